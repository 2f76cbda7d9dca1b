/*
 * Indexes grammar rules by name, resolves their declared types, and assigns sequential integer ids
 * to terminal token names as they are requested. terminalAliasFor registers each terminal on first
 * use, so generateOn must run after all terminals have been requested. generateOn then emits the
 * TerminalSymbols constants and an Aliases array indexed by those ids. ruleScope hands out scopes
 * that point back to this table.
 */
package zensarex.grammar;

import java.util.Enumeration;
import java.util.Hashtable;

public class RuleTable implements GeneratorConstants{
	Hashtable rules;
	Hashtable terminals;
	/**
	 * Maps a grammar terminal to its alias. Only the ParserGenerator constructor sets it, so the
	 * no-argument constructor leaves it null.
	 */
	Hashtable terminalAliases;
	
	/**
	 * Starts at -1 so the first id issued by newId is 0, which lines up with the indices of
	 * generateOn's uniqueId array.
	 */
	int idCounter = -1;
	
	
	public RuleTable(){
		rules = new Hashtable();
		terminals = new Hashtable();
	}
	
	public RuleTable(ParserGenerator parserGenerator){
		this();	//calls the other constructor

		int i;

		//We make the Rule into a Hashtable
		Rule[] tempRules;
		if ((tempRules = parserGenerator.rules) == null)
		return;
		
		// Iterates from last to first, so with duplicate names the earlier rule in the array is
		// put last and wins, after a message is printed.
		for (i=tempRules.length;i-->0;){
			if (rules.get(tempRules[i].ruleName) != null)
				System.out.println("Duplicate Rule Name : "+tempRules[i].ruleName);

			rules.put(tempRules[i].ruleName,tempRules[i]);
		}
		terminalAliases = parserGenerator.terminalAliases;
	}

	public void generateOn(StringBuffer out){
		int i;
    	// Ids run from 0 to size-1 through newId, so each id fills one slot and the names come out
    	// ordered by id.
    	String[] uniqueId = new String[terminals.size()];
		out.append("\r\tinterface TerminalSymbols {");
		Enumeration enumeration = terminals.keys();
		while (enumeration.hasMoreElements()){
			String key = (String)(enumeration.nextElement());
			String value = (String)(terminals.get(key));
			out.append("\r\t\t public static final int ");
			out.append(key);
			out.append(" = ");
			out.append(value);
			out.append(";");
			uniqueId[(Integer.valueOf(value)).intValue()] = key;
		}
		out.append("\r\r\t}");
		
		out.append("\rinterface Aliases {");
		out.append("\r\tpublic static final String[] allAliases = new String[]{");
		for (i=0;i<uniqueId.length;i++){
			if (i != 0)
				out.append(",");
			out.append("\r\t\t\"");out.append(uniqueId[i]);out.append("\"");
			
			// Emits the first alias whose prefixed value equals this token name, or otherwise the
			// token name with TOKEN_TYPE_NAME stripped. Hashtable order decides which alias wins
			// when several map to the same terminal.
			Enumeration enumeration2 = terminalAliases.keys();
			boolean found = false;
			while (enumeration2.hasMoreElements()) {
				String alias = (String)enumeration2.nextElement();
				if ((TOKEN_TYPE_NAME+terminalAliases.get(alias)).equals(uniqueId[i])){
					out.append(",\"");
					out.append(alias);
					out.append("\"");
					found = true;
					break;
				}
			}
			if (!found){
				out.append(",\"");
				out.append(uniqueId[i].substring(TOKEN_TYPE_NAME.length()));
				out.append("\"");
			}
		}
		out.append("};\r}");
		
	}
	
	public Rule getRule(String ruleName){
		return (Rule)rules.get(ruleName);
	}
	
	/**
	 * Appends [] once per dimension, so type Expr with dimensions 2 gives Expr[][]. An unknown
	 * rule prints a message and falls back to Object.
	 */
	public String getRuleType(String ruleName){
		Rule rule;
		if ((rule = getRule(ruleName))==null){
			System.out.println("There is no rule "+ruleName);
			return "Object";
		}
		else {
			String type = rule.type;
			for (int i=1;i<=rule.dimensions;i++)
				type = type+"[]";
			return type;
		}
		
	}
	
	public boolean isObjectType(String type){
		//false for the numeric and char primitive types
		if (type.equals("byte"))
			return false;
		if (type.equals("short"))
			return false;
		if (type.equals("int"))
			return false;
		if (type.equals("long"))
			return false;
		if (type.equals("char"))
			return false;
		if (type.equals("float"))
			return false;
		if (type.equals("double"))
			return false;
		return true;
	}

	
	public String newId(){
		//next sequential id
		return String.valueOf(++idCounter);
	}
	
	public RuleScope ruleScope(Rule rule){
		RuleScope scope = new RuleScope();
		scope.grammar = this;
		scope.scopeName = rule.ruleName;
		return scope;
	}


	/**
	 * Prefixes the alias, or the terminal itself when it has none, with TOKEN_TYPE_NAME, and
	 * registers the result with a new id on first sight; for example, terminal plus aliased as
	 * PLUS becomes TOKEN_TYPE_NAME+"PLUS".
	 */
	public String terminalAliasFor(String terminal){
		String aliasName;
		if ((aliasName = (String)terminalAliases.get(terminal)) == null)
			aliasName = terminal;
		aliasName = TOKEN_TYPE_NAME+aliasName;
		
		if ((terminals.get(aliasName) == null))
			terminals.put(aliasName,newId());
		return aliasName;
	}
	
	/**
	 * Linear reverse lookup that returns the first key whose alias equals the argument, or the
	 * argument unchanged when none does.
	 */
	public String terminalReverseAliasFor(String terminalAlias){
		Enumeration enumeration = terminalAliases.keys();
		while (enumeration.hasMoreElements()){
			String key = (String)enumeration.nextElement();
			if (((String)terminalAliases.get(key)).equals(terminalAlias))
				return key;
		}
		return terminalAlias;
	}
}
