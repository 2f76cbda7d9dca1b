/*
 * Represents an embedded code fragment in a grammar sequence. It matches no tokens and supplies no
 * first symbols. It is emitted verbatim, after indentation, into the generated parser.
 */
package zensarex.grammar;

public class CodeTerm extends Term{
	String code;
	
	public CodeTerm() {
		super();
	}
	public CodeTerm(String s) {
		super();
		code = s;
	}

	public String errorName(RuleScope scope) {
		return "code";
	}
	
	public String[] firstsAtLevel(int level, RuleScope scope) {
		return new String[0];
	}

	public void generateOn(RuleScope scope, StringBuffer out, int indentLevel){
		appendIndent(out,indentLevel);
		out.append(code);
	}

	public boolean isCode(){
		return true;
	}

	public boolean mayResultToEmpty(RuleScope scope) {
		return true;
	}

	/**
	 * Prints the fragment between '#' marks, followed by a carriage return and a tab.
	 */
	public void toStringTerm(StringBuffer buf){
		buf.append('#');
		buf.append(code);
		buf.append('#');
		buf.append('\r');
		buf.append('\t');

	}
}
