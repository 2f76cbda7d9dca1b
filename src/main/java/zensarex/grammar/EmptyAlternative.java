/*
 * Represents a sequence alternative that matches no input. It has no first symbols and generates
 * no opening test. Its next pass emits its code terms after making sure a return statement is
 * among them.
 */
package zensarex.grammar;

public class EmptyAlternative extends Sequence{

	public EmptyAlternative() {
		super();
	}
	
	/**
	 * Copies every term except the one at indexOfEmpty; for terms [a, b, c] and index 1, the
	 * result is [a, c].
	 */
	public EmptyAlternative(Sequence sequence,int indexOfEmpty) {
		//remove el indexOfEmpty
		int length;
		terms = new Term[(length = sequence.terms.length) - 1];
		System.arraycopy(sequence.terms,0,terms,0,indexOfEmpty);
		System.arraycopy(sequence.terms,indexOfEmpty+1,terms,indexOfEmpty,length - indexOfEmpty - 1);
	}
	
	public void check(){
		int i;
		for (i=0;i<terms.length;i++){
			if (!terms[i].isCode())
				throw new GrammarException(toString()+" : 'empty' alternatives are only made of codes and one <empty>");
		}
	}

	public String[] firstsAtLevel(int level,RuleScope scope) {
		return new String[0];
	}

	public void generateFirstOn(RuleScope scope, StringBuffer out, int indentLevel) {
		//do nothing
	}

	public void generateNextOn(RuleScope scope, StringBuffer out, int indentLevel) {
		
		//il se charge lui meme de mettre un return
		manageReturn(scope);
		
		// manageReturn may append a return code term, so it must run before this loop emits the
		// terms.
		for (int i=0;i<terms.length;i++){
			terms[i].generateOn(scope,out,indentLevel);
		}
	}

	public boolean isEmptyAlternative() {
		return true;
	} 
	public boolean mayResultToEmpty(RuleScope scope) {
		return true;
	}
	

	public boolean startWithComposed(){
		return false;
	}

	public boolean startWithMulti(){
		return false;
	}

	public boolean startWithMultiOrNull(){
		return false;
	}
	
	public void toString(StringBuffer buf){
		buf.append(" empty ");
		super.toString(buf);
		return;
	}
}
