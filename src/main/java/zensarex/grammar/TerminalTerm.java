/*
 * Stands for a quoted terminal token and emits the if-tests that match it in the generated parser.
 * Both generate methods open an if-block with a brace and leave it to the caller to close. The
 * token is written through its alias from the scope.
 */
package zensarex.grammar;

public class TerminalTerm extends Term {
	String value;
	private String reverseAlias;

	public TerminalTerm() {
	}

	public TerminalTerm(String value) {
		this.value = value;	
	}
	
	public void check() {
		if (repeatMode!=REPEAT_NONE)
			throw new GrammarException(toString() + ": Terminal have NO repeat mode.");
	}

	/**
	 * The first lookup result is cached. A null result is not cached, so the lookup runs again on
	 * each later call.
	 */
	public String errorName(RuleScope ruleScope) {
		if (reverseAlias!=null)
			return reverseAlias;
		else
			return reverseAlias = ruleScope.terminalReverseAliasFor(value);
	}
	
	public String[] firstsAtLevel(int index, RuleScope ruleScope) {
		return new String[]{ value };
	}

	/**
	 * Unlike generateOn, this emits a getTokenType test rather than getAndConsumeTokenType.
	 */
	public void generateFirstOn(RuleScope ruleScope, StringBuffer s, int indent) {
		appendIndent(s, indent);
		s.append("if (getTokenType(");
		s.append(ruleScope.terminalAliasFor(value));
		s.append(")){");
	}
	
	public void generateOn(RuleScope ruleScope, StringBuffer s, int indent) {
		appendIndent(s, indent);
		s.append("if (getAndConsumeTokenType(");
		s.append(ruleScope.terminalAliasFor(value));
		s.append(")){");
	}

	public boolean isTerminal() {
		return true;
	}

	/**
	 * Overrides the "null" default of Term with "0".
	 */
	public String testValue(RuleScope ruleScope) {
		return "0";
	}
	
	public void toStringTerm(StringBuffer s) {
		s.append("'");
		s.append(value);
		s.append("'");
	}
}
