/*
 * Holds the per-rule model used during generation: a table from local variable names to their Java
 * types, plus a counter that makes generated names unique. Grammar-wide questions are passed on to
 * the grammar field, which the constructor does not set, so it must be assigned before those
 * methods are called.
 */
package zensarex.grammar;

import java.util.Hashtable;

/*
A RuleScope is the model in which the content of a rule is represented. 
*/
class RuleScope implements GeneratorConstants {
	Hashtable locals;
	RuleTable grammar;
	String scopeName;
	int counter = -1; // First return value will be 0 
	
	public RuleScope() {
		locals = new Hashtable();	
	}

	/**
	 * A name ending in ARRAY_POSTFIX gets an array type. Adding the same name again replaces the
	 * earlier type.
	 */
	public String addLocal(String name, String type) {
		if (name.endsWith(ARRAY_POSTFIX))
			type += "[]";
		locals.put(name, type);
		return name;
	}
	
	public Rule getRule(String ruleName) {
		return grammar.getRule(ruleName);
	}


	public String getRuleType(String ruleName) {
		return grammar.getRuleType(ruleName);
	}


	public boolean isObjectType(String type) {
		return grammar.isObjectType(type);
	}

	public boolean mayResultToEmpty(NonTerminal nonTerminal) {
		Rule rule = grammar.getRule(nonTerminal.ruleName);
		// A rule name the grammar does not know is treated as never empty.
		if (rule == null)
			return false;
		return rule.mayResultToEmpty(rule.ruleScope);
	}

	/**
	 * repeatCounterWithId and repeatMarkWithId share this counter, so their ids never clash: the
	 * first call gives 0, the next gives 1, and so on.
	 */
	public String newId() {
		return String.valueOf(++counter);	
		}
	
	public String repeatCounterWithId() {
		return COUNTER + newId();
	}

	public String repeatMarkWithId() {
		return REPEAT + newId();
	}

	public String terminalAliasFor(String s) {
		return grammar.terminalAliasFor(s);
	}
	
	public String terminalReverseAliasFor(String name) {
		return grammar.terminalReverseAliasFor(name);
	}

	public String typeFor(String name) {
		return (String)locals.get(name);
	}	
}
