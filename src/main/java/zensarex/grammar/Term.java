/*
 * Base class for the pieces of a sequence, with a repeat mode (none, zero-or-more or one-or-more)
 * and a multiple flag. By default a term generates nothing, and every kind test such as isTerminal
 * answers false. The copy methods return a changed clone and leave this term untouched.
 */
package zensarex.grammar;

public abstract class Term extends GeneratorBase implements Cloneable {
	int repeatMode;
	boolean multiple = false;
	static final int
		REPEAT_NONE = 1,
		REPEAT_ZERO_OR_MORE = 2,
		REPEAT_ONE_OR_MORE = 3;

	
	public Term() {
		repeatMode = REPEAT_NONE;
	}

	public void check() {
	}
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares any referenced fields with this term.
	 * Only its repeat mode and multiple flag are changed.
	 */
	public Term copyMultiOrNull() {
		Term term;
		try {
			term = (Term)clone();
		} catch (CloneNotSupportedException exception) {
			return this; // Never reached.
		}
		term.repeatMode = REPEAT_ZERO_OR_MORE;
		term.multiple = true;
		return term;
	}
	
	/**
	 * Only the repeat mode is reset; the multiple flag is copied unchanged.
	 */
	public Term copyNoMulti() {
		Term term;
		try {
			term = (Term)clone();
		} catch (CloneNotSupportedException exception) {
			return this; // Never reached.
		}
		term.repeatMode = REPEAT_NONE;
		return term;
	}

	public abstract String[] firstsAtLevel(int index, RuleScope ruleScope);

	public void generateFirstOn(RuleScope ruleScope, StringBuffer s, int indent) {
		generateOn(ruleScope, s, indent);
	}

	public void generateOn(RuleScope ruleScope, StringBuffer s, int indent) {
	}

	public String getProcessName() { return ""; }
	
	public boolean isCode() {
		return false;
	}
	
	public boolean isComposed() {
		return false;
	}

	public boolean isNotATerminal() {
		return false;
	}

	public boolean isSeparedTerms() {
		return false;
	}

	public boolean isTerminal() {
		return false;
	}

	/**
	 * Only zero-or-more counts as possibly empty; one-or-more and no repeat both require at least
	 * one match.
	 */
	public boolean mayResultToEmpty(RuleScope ruleScope) {
		return repeatMode==REPEAT_ZERO_OR_MORE;
	}

	public boolean alreadyClosed(RuleScope ruleScope) {
		return mayResultToEmpty(ruleScope); 
	}

	public String testValue(RuleScope ruleScope) {
		return "null"; // default value
	}
	
	public void toString(StringBuffer s) {
		toStringTerm(s);
		switch (repeatMode) {
			case REPEAT_ZERO_OR_MORE: s.append("*"); break;
			case REPEAT_ONE_OR_MORE: s.append("+");break;
		}
	}
	public abstract void toStringTerm(StringBuffer s);
}
