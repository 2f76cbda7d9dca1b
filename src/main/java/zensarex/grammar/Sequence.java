/*
 * Holds the ordered terms of one alternative and generates the nested if-chain that parses them.
 * check validates the terms and splices non-repeated composed terms inline, and firstsAtLevel
 * supplies lookahead symbols. generateFirstOn emits leading code plus the opening test of the
 * first real term, and generateNextOn emits the rest with matching else-throw closings.
 * manageReturn, manageWhile, check and removeSeparatedTerms replace the terms array in place,
 * while removeComposed, removeMulti and newFromRemoveMulti build new sequences.
 */
package zensarex.grammar;

public class Sequence extends GeneratorBase{
	Term[] terms;
	
	public Sequence() {
		super();
	}

	public Sequence(Term[] terms) {
		super();
		this.terms = terms;
	}

	public void check(){
		int i;
		// The text is captured before any splicing, so error messages show the sequence as
		// written.
		String localString = toString();
		
		for (i=0;i<terms.length;i++){
			terms[i].check();
			if (terms[i].isComposed()){
				ComposedTerm composed = (ComposedTerm)terms[i];
				if (composed.repeatMode == Term.REPEAT_NONE){
					int length = composed.sequence.terms.length;
					// For terms [a, [b c], d], the array becomes [a, b, c, d], whose length is 3 +
					// 2 - 1 = 4.
					Term[] newTerms = new Term[terms.length+length-1];
					System.arraycopy(terms,0,newTerms,0,i);
					System.arraycopy(composed.sequence.terms,0,newTerms,i,length);
					System.arraycopy(terms,i+1,newTerms,length+i,terms.length-(i+1));
					terms = newTerms;
				}
			}
		}
		
		//Verifier la syntaxe pour alternative Vide
		int terminalTerms = 0;
		// Counts code terms despite its name; a sequence made only of code must be declared as an
		// explicit empty alternative.
		for (i=0;i<terms.length;i++){
			if (terms[i].isCode())
				terminalTerms ++;
		}
		if (terminalTerms == terms.length)
			throw new GrammarException(localString+" : Empty alternative must be declared with <empty>");
		
	}
	
	/**
	 * Reports the error name of the first non-code term; for ordinary sequences, check guarantees
	 * such a term exists.
	 */
	public String errorName(RuleScope scope) {
		return terms[firstNotCodeTermIndex()].errorName(scope);
	}
	
	/**
	 * Returns -1 when every term may match empty, which mayResultToEmpty relies on.
	 */
	public int firstNonePotentialEmptyTermIndex(RuleScope scope) {
		for (int i=0;i<terms.length;i++){
			if (!terms[i].mayResultToEmpty(scope))
				return i;
		}
		return -1;
	}
	//returns the index of the term 'first' to this sequence
	public int firstNotCodeTermIndex(){
		int i;
		for (i=0;(i<terms.length) && terms[i].isCode();i++){};
		return i;
	}
	
	/**
	 * Merges firsts from the first non-code term through the first term that must consume input,
	 * because each optional term before it may be skipped.
	 */
	public String[] firstsAtLevel(int level, RuleScope scope) {
		int firstNotCode = firstNotCodeTermIndex();
		int firstNonPotentialEmpty = firstNonePotentialEmptyTermIndex(scope);
		String[][] allLevels = new String[firstNonPotentialEmpty-firstNotCode+1][];
		for (int i=firstNotCode;i<=firstNonPotentialEmpty;i++){
			allLevels[i-firstNotCode] = terms[i].firstsAtLevel(level,scope);
		}
		return merge(allLevels);
	}

	public void generateFirstOn(RuleScope scope, StringBuffer out, int indentLevel){

		int firstNotCode = firstNotCodeTermIndex();
		for (int i=0;i<firstNotCode;i++){
			terms[i].generateOn(scope,out,indentLevel);
		}
		
		//On genere le firsts du premier element
		terms[firstNotCode].generateFirstOn(scope,out,indentLevel);
	}
	
	/**
	 * Each term after the first real one is indented one level deeper per preceding
	 * token-consuming term, so it sits inside the if opened by the last consuming term. The second
	 * pass closes those ifs from the innermost outward. Each closing gets an else that throws
	 * ParseException with the term's error name, unless the term is code or alreadyClosed.
	 */
	public void generateNextOn(RuleScope scope, StringBuffer out, int indentLevel){
		
		int[] indentLevels = new int[terms.length];
		int terminalTerms = 0;
		int firstNotCodeTermIndex = firstNotCodeTermIndex();
		for (int i = firstNotCodeTermIndex+1;i<terms.length;i++){

			// For example, with terms [A, B, C] all consuming, B is emitted at indentLevel+1 and C
			// at indentLevel+2.
			terms[i].generateOn(scope,out,indentLevels[i] = indentLevel+1+terminalTerms);
			//On incremente le niveau d'indentation seulement
			//si l'element genere consomme un token
			//l'element Generate peut ne pas consommer un token et
			//ne pas etre du code
			//par exemple semantic ou alternative vide
			if ((!terms[i].isCode()) && (!terms[i].mayResultToEmpty(scope)))
				terminalTerms ++;
		}

		for (int i=terms.length-1;i>firstNotCodeTermIndex;i--){
			if ((!terms[i].isCode()) && (!terms[i].alreadyClosed(scope))){
				appendIndent(out,indentLevels[i]);out.append("}");
				appendIndent(out,indentLevels[i]);out.append("else {");
				appendIndent(out,indentLevels[i]+1);out.append("throw new ParseException(new String[]{\"");out.append(terms[i].errorName(scope));out.append("\"});}");
			}
		}

	}
	
	
	/**
	 * Index of the first non-repeated composed term, or -1 if there is none.
	 */
	public int hasFakeComposed(){
		int i;
		for (i=0;i<terms.length;i++){
			if ((terms[i].isComposed())
			&& (terms[i].repeatMode == Term.REPEAT_NONE))
				return i;
		}
		return -1;
	}
	public boolean isEmptyAlternative() {
		return false;
	}

	/**
	 * Appends a default return when the last term is not code, or when its code contains none of
	 * the return spellings checked. An object-typed rule returns a new instance, using {} for
	 * array types: Expr[] gives "return new Expr[]{};" and Expr gives "return new Expr();".
	 * Numeric and char rule types return 1.
	 */
	public void manageReturn(RuleScope scope){
		boolean needAddReturn;
		int length;
		length = terms.length;
		
		if (length > 0){
			if (!terms[length-1].isCode())
				needAddReturn = true;
			else{
				String s = ((CodeTerm)terms[length-1]).code;
				if ((s.indexOf("return.") == -1) && (s.indexOf("return ") == -1) && (s.indexOf("return(") == -1) && (s.indexOf("return\"")== -1))
				needAddReturn = true;
				else
				needAddReturn = false;
			}
		}else
			needAddReturn = true;
			
		if (needAddReturn){
			Term[] newTerms = new Term[length+1];
			System.arraycopy(terms,0,newTerms,0,length);
			terms = newTerms;
			
			String str;
			if (scope.isObjectType(str = scope.getRuleType(scope.scopeName))){
				
				str = "return "+"new "+str;
				if ((str.length() > 0) && (str.charAt(str.length() - 1) == ']'))
					str = str+"{};";
				else
					str = str+"();";
			} else
				str = "return "+" 1;";
			
			terms[length] = new CodeTerm();
			((CodeTerm)terms[length]).code = str;			
		}
	}
		
	/**
	 * Appends code terms so that each loop pass increments the parent's counter and pushes each
	 * named value. With no names, only a one-or-more group gets an increment, for its zero check,
	 * and false is returned. For names a and b with counter c, the appended terms are ++c;
	 * pushArrayElement(a); ++c; pushArrayElement(b);.
	 */
	public boolean manageWhile(RuleScope scope,ComposedTerm parent,String parentRepeatCounter){
		String[] localNames = parent.getAllProcessNames();
		Term[] newTerms;
		int length = terms.length;

		if (localNames.length == 0){
			if (parent.repeatMode == Term.REPEAT_ONE_OR_MORE){
				newTerms = new Term[length+1];
				System.arraycopy(terms,0,newTerms,0,length);
				terms = newTerms;
				terms[length] = new CodeTerm();
				((CodeTerm)terms[length]).code = "++"+parentRepeatCounter+";";
			}
			return false;
		}
		
		newTerms = new Term[length+2*localNames.length];
		System.arraycopy(terms,0,newTerms,0,length);
		terms = newTerms;
		for (int i=0;i<localNames.length;i++){

			//->generate
			StringBuffer temp = new StringBuffer();
			temp.append("++").append(parentRepeatCounter).append(';');
			terms[length+2*i] = new CodeTerm();					
			((CodeTerm)terms[length+2*i]).code = temp.toString();
		
			//->generate
			temp = new StringBuffer();
			temp.append("pushArrayElement(").append(localNames[i]).append(");");
			terms[length+2*i+1] = new CodeTerm();
			((CodeTerm)terms[length+2*i+1]).code = temp.toString();					
		}
		return true;
	}

	public boolean mayResultToEmpty(RuleScope scope) {
		return (firstNonePotentialEmptyTermIndex(scope) < 0);
	}

	/**
	 * Builds the remainder after the first real term: a leading code term that resets that term's
	 * variable to null, or blank code when it has no name, followed by the terms after it. Terms
	 * before the first real term are dropped. The result is an EmptyAlternative when the remainder
	 * holds only code.
	 */
	public Sequence newFromRemoveMulti(){
		int firstNotCodeTermIndex = firstNotCodeTermIndex();
		Sequence sequence;
		CodeTerm codeTerm;
		boolean isEmpty = true;
		Term[] newTerms = new Term[terms.length-firstNotCodeTermIndex];
		for (int i=firstNotCodeTermIndex+1;i<terms.length;i++){
			if (!terms[i].isCode())
				isEmpty=false;
			newTerms[i-firstNotCodeTermIndex] = terms[i];
		}
		if (isEmpty)
			sequence = new EmptyAlternative();
		else
			sequence = new Sequence();
			
		sequence.terms = newTerms;
		//le premier terme de sequence est un code qui vide la multiValue
		newTerms[0] = codeTerm = new CodeTerm();
		StringBuffer aCode = new StringBuffer();
		String s = terms[firstNotCodeTermIndex].getProcessName();
		if (s.length() > 0){
			aCode.append(s);
			aCode.append(" = null;");
		}else {
			aCode.append("  ");
		}
		codeTerm.code = aCode.toString();
		return sequence;
	}
	
	//Supprime la premiere composedTerm qui a un repeatMode egal a 1
	//et la remplace par ses termes
	public Sequence removeComposed(){
		Sequence sequence = new Sequence();
		Term[] newTerms;
		// Callers must first make sure hasFakeComposed() is not -1, because the index is used
		// directly.
		int composedIndex = hasFakeComposed();
		ComposedTerm composed = (ComposedTerm)terms[composedIndex];
		sequence.terms = newTerms = new Term[terms.length+composed.sequence.terms.length-1];
		System.arraycopy(terms,0,newTerms,0,composedIndex);
		System.arraycopy(composed.sequence.terms,0,newTerms,composedIndex,composed.sequence.terms.length);
		System.arraycopy(terms,composedIndex+1,newTerms,composedIndex+composed.sequence.terms.length,terms.length-composedIndex-1);
		return sequence;
	}
	
	//returns a copy where the first non-code term is split into
	//its no-multi copy followed by its multi-or-null copy
	public Sequence removeMulti(){
		Sequence sequence = new Sequence();
		// The array is one slot larger because the first real term is replaced by two copies;
		// leading code terms keep their positions.
		Term[] newTerms = new Term[terms.length + 1];
		sequence.terms = newTerms;
		int firstNotCode = firstNotCodeTermIndex();
		System.arraycopy(terms,0,newTerms,0,firstNotCode);
		newTerms[firstNotCode] = terms[firstNotCode].copyNoMulti();				//on pose un noMulti
		newTerms[firstNotCode+1] = terms[firstNotCode].copyMultiOrNull();			//on pose son multiOrNull
		System.arraycopy(terms,firstNotCode+1,newTerms,firstNotCode+2,terms.length-firstNotCode-1);
		return sequence;
	}
	
	/**
	 * Replaces each separated term by its first and second parts and recurses into composed terms.
	 * The buffer is twice as long because each term yields at most two entries, and it is then
	 * trimmed to j+1.
	 */
	public void removeSeparatedTerms(){
		Term term;
		int j = -1;
		Term[] newTerms = new Term[terms.length*2];
		for (int i=0;i<terms.length;i++){
			if ((term=terms[i]).isSeparedTerms()){
				newTerms[++j] = ((SeparatedTerm)term).firstTerm();
				newTerms[++j] = ((SeparatedTerm)term).secondTerm();
			} else {
				if (term.isComposed())
					((ComposedTerm)term).removeSeparatedTerms();
				newTerms[++j] = term;
			}
		}
		System.arraycopy(newTerms,0,terms = new Term[j+1],0,j+1);
	}
	
	public boolean startWithATerminal(){
		//this sequence start directly with a ATerminal
		return (terms[0] instanceof TerminalTerm);
	}
	
	/**
	 * Indexes the first non-code term, so at least one must exist.
	 */
	public boolean startWithMulti(){
		return (terms[firstNotCodeTermIndex()].repeatMode == Term.REPEAT_ONE_OR_MORE);
	}
	
	public boolean startWithMultiOrNull(){
		return (terms[firstNotCodeTermIndex()].repeatMode == Term.REPEAT_ZERO_OR_MORE);
	}
		
	/**
	 * Stops at a null slot, so a partly filled array prints only its leading terms.
	 */
	public void toString(StringBuffer buf){
		for (int i=0;i<terms.length;i++){
			if (i!=0)
				buf.append(" ");
			if (terms[i] == null)
				break;
			terms[i].toString(buf);
		}
	}

	
}
