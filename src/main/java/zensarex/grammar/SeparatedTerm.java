/*
 * Represents a list written { component 'sep' }, meaning one component followed by any number of
 * separator-component pairs. The generator takes the two halves separately: firstTerm gives the
 * component, and secondTerm gives a zero-or-more repeat of the sequence of separator and
 * component. The repetition is built in, so check rejects any repeat mode given explicitly.
 */
package zensarex.grammar;

public class SeparatedTerm extends Term {
	public NonTerminal notATerminal;
	public String terminalName;
	
	public SeparatedTerm(
		String ruleName,
		String component,
		String terminal) {
		notATerminal = new NonTerminal(ruleName, component);
		this.terminalName = terminal;
	}
	
	public void check() {
		if (repeatMode!=REPEAT_NONE)
			throw new GrammarException(toString() + ": the repeat mode is forbidden while it is implicit.");
	}

	public String errorName(RuleScope ruleScope) {
		return "dummy";
	}
	
	public String[] firstsAtLevel(int index, RuleScope ruleScope) {
		return new String[0];
	}

	public Term firstTerm() {
		return notATerminal; 
	}
	public boolean isSeparedTerms() {
		return true;
	}
	
	/**
	 * A new composed term is built on each call, so callers do not share one instance.
	 */
	public Term secondTerm() {
		Sequence sequence = new Sequence(new Term[]{new TerminalTerm(terminalName), notATerminal});
		ComposedTerm composed = new ComposedTerm(sequence);
		composed.repeatMode = REPEAT_ZERO_OR_MORE;
		composed.multiple = true;
		return composed; 
	}

	public void toStringTerm(StringBuffer s) {
		s.append("{");
		notATerminal.toStringTerm(s);
		s.append(" '");
		s.append(terminalName);
		s.append("' }");
	}
}
