/*
 * Turns a reference to another grammar rule into Java source that calls that rule's parse method
 * and stores the result in a local that the RuleScope declares. A plain reference becomes a test
 * of the call's result against a failure value: null for object rule types, 0 otherwise. The test
 * is left out when the rule may match empty. A repeated reference becomes a loop that pushes each
 * result on the generated parser's array stack and then copies them into a typed array. Blocks
 * opened by generateFirstOn, generateOn and generateIteration are left for the caller to close.
 */
package zensarex.grammar;

public class NonTerminal extends Term 
{
		String ruleName;
		String code;
	////////////////////
	///// RULETERM /////
	////////////////////
	public NonTerminal() {}

	public NonTerminal(String name)
	{ 
		ruleName=name;
	}

	/**
	 * An empty remain leaves code null, so the generated call gets no arguments.
	 */
	public NonTerminal(String name, String remain){ ruleName=name; if(remain.length()>0) code = remain; }
	
	/**
	 * Error name of this term
	 */
	public /*virtual*/ String errorName(RuleScope sc)
	{ 
		return ruleName;
	}
	
	/**
	 * Overriding of firstsAtLevel
	 */
	public /*virtual*/ String[] firstsAtLevel(int level, RuleScope sc)
	{
		// Lowers the level by one for each rule entered, so deeper rule references are looked up
		// at a smaller level.
		return sc.getRule(ruleName).firstsAtLevel(level-1);
	}
	
	/**
	 *  Overriding of generateFirstOn()
	 */
	public /*virtual Term*/ void generateFirstOn(RuleScope sc, StringBuffer sb, int level) 
	{
		// The generated if block is left open; the caller's sequence code goes inside it and
		// closes it.
		String tempName = sc.addLocal(getProcessName(), sc.getRuleType(ruleName));
		
		appendIndent(sb, level);
		sb.append("if ((");
		sb.append(tempName);
		sb.append(" = ");
		sb.append(ruleName);
		sb.append("(");
		if(code != null) sb.append(code);
		sb.append(")) != " + testValue(sc) + "){");
	}
	
	/**
	 *  Generation of a repeated non terminal
	 */
	public /*virtual Term*/ void generateIteration(StringBuffer sb, RuleScope sc, int level) 
	{
		final String tempName = sc.addLocal(ruleName, sc.getRuleType(ruleName));
		final String arrayName = sc.addLocal(getProcessName(), sc.getRuleType(ruleName));
		final String repeatName = sc.addLocal(sc.repeatCounterWithId(), "int");
		
		
		// When multiple is set, one element is already held in tempName, so the counter starts at
		// 1 and that element is pushed before the first call.
		if(multiple) {
			appendIndent(sb, level); // need of initialisation
			sb.append(repeatName).append(" = ").append(1).append(";");
				
			pushArrayElement(sb, level, tempName);
		}
		   else if(repeatMode == REPEAT_ZERO_OR_MORE) { 
			appendIndent(sb, level);
			sb.append(arrayName).append(" = null; ");
		} 
				
		appendIndent(sb, level);
		sb.append("if ((");
		sb.append(tempName);
		sb.append(" = ");
		sb.append(ruleName); 
		sb.append("(");
		if(code != null) sb.append(code);
		sb.append(")) != " + testValue(sc) + "){");
		
		// Counts the element just found, plus the one pushed earlier when multiple is set, so one
		// match with multiple set gives 2.
		appendIndent(sb, level + 1);
		sb.append(repeatName);
		if(multiple) sb.append(" = ").append(2);
		else sb.append(" = ").append(1);
		sb.append(";");

		pushArrayElement(sb, level + 1, tempName); // add first apparition
		
		appendIndent(sb, level + 1);
		sb.append("while((");
		sb.append(tempName).append(" = ").append(ruleName);
		sb.append("(").append(code != null ? code : "").append(")) != " + testValue(sc) + "){");
		
		pushArrayElementIncr(sb, level + 2, tempName, repeatName); // add next apparition

		// This brace closes the while loop and is appended with no new line or indent.
		sb.append("}"); // matches "while (
		
		// For zero-or-more without multiple, the array is built inside the if and the if is closed
		// here, so arrayName stays null when nothing matched. For one-or-more, the array is built
		// inside the if, and that if is left open for the caller.
		if(repeatMode == REPEAT_ZERO_OR_MORE) {
			if(multiple) sb.append("}"); // matches previous add element
			createArrayOfElements(sb, level + (!multiple ? 1 : 0), arrayName, repeatName, sc.getRuleType(ruleName));
			if(!multiple) sb.append("}"); // matches null value
		} else createArrayOfElements(sb, level + 1, arrayName, repeatName, sc.getRuleType(ruleName));
	}
	
	/**
 	 * Overriding of generateOn()
	 */
	public /*virtual Term*/ void generateOn(RuleScope sc, StringBuffer sb, int level) 
	{ 
		if(repeatMode == REPEAT_NONE) 
		{
			String tempName = sc.addLocal(getProcessName(), sc.getRuleType(ruleName));
			
			appendIndent(sb, level);
			
			// When the rule may match empty, its result is only assigned and never tested, so no
			// block is opened.
			if(!mayResultToEmpty(sc)) 
			{
				sb.append("if ((");
				sb.append(tempName);
				sb.append(" = ");
				sb.append(ruleName);
				sb.append("(");
				if(code != null) sb.append(code);
				sb.append(")) != " + testValue(sc) + "){"); //not mayResultToEmpty
			} else {
				sb.append(tempName);
				sb.append(" = ");
				sb.append(ruleName);
				sb.append("("); 
				if(code != null) sb.append(code);
				sb.append(");"); //mayResultToEmpty
			}
		} else generateIteration(sb, sc, level);
	}

	/**
	 *  Overriding of getProcess name
	 */	
	public /*virtual*/ String getProcessName()
	{
		// A repeated reference to rule expr is stored in a local named expr_array.
		return (repeatMode == REPEAT_NONE ? ruleName : ruleName + ARRAY_POSTFIX);
	}
	
	/**
	 *  Overriding of isNotATerminal
	 */
	public /*virtual*/ boolean isNotATerminal() { return true; }
	/**
	 *  Overriding of mayResultToEmpty
	 */
	public /*virtual*/ boolean mayResultToEmpty(RuleScope sc)
	{
		return (super.mayResultToEmpty(sc) || sc.mayResultToEmpty(this));
	}
	///////////////////////////////////////////
	///////////////// debug  //////////////////
	///////////////////////////////////////////
	
	/**
 	 *  Overriding of toString()
	 */
	public /*virtual*/ void toStringTerm(StringBuffer sb) 
	{
		sb.append(ruleName);
		if(code != null){
			sb.append("( ");
			sb.append(code);
			sb.append(" )");
		}
	}
	
	/**
	 *  Overriding of testValue
	 */
	public /*virtual*/ String testValue(RuleScope sc){ return (sc.isObjectType(sc.getRuleType(ruleName)) ? "null" : "0"); }
}
