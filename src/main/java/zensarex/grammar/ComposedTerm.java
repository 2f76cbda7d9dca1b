/*
 * Models a bracketed group of terms that may be repeated, and generates the while loop that parses
 * its repetitions. check validates repeated groups. getAllProcessNames and getProcessName derive
 * the variable name the group fills, and smartType picks the element type of the array built from
 * the repetitions. generateOn has the inner Sequence append counter and push code through
 * manageWhile, then emits the loop body, the nested closing tests and the final array or error.
 * Process names and the smart type are cached on first computation, so later changes to the inner
 * terms are not reflected in them.
 */
package zensarex.grammar;

public class ComposedTerm extends Term{
	Sequence sequence;
	int index = -1;

	//caches for process names and smart type
	private String processNameCache;
	private String[] processNamesCache;
	private String smartTypeCache;
				
	public ComposedTerm() {
		super();
	}

	public ComposedTerm(Sequence sequence){
		this.sequence = sequence;
	}
	
	public void check(){
		int i,j;
		
		if ((repeatMode != REPEAT_NONE) && (sequence.isEmptyAlternative()))
			throw new GrammarException(toString()+": ComposedTerm may not be made of an 'empty' alternative.");

		//a repeated ComposedTerm may not hold two terms with the same name
		if ((repeatMode != REPEAT_NONE)){
			// Pairwise scan over the collected names: for example, names {a, b, a} fail at i=0,
			// j=2.
			String[] names = getAllProcessNames();
			for (i=0;i<names.length;i++)
			for (j=i+1;j<names.length;j++){
				if (names[i].equals(names[j]))
					throw new GrammarException(toString()+": ComposedTerm may not have terms that share the same name.");
			}
		}
	}
	
	/**
	 * Returns one type for the whole group. If every named term carries the same process name, it
	 * is that rule's declared type. A composed term, two different names, or no names at all give
	 * "Object". The result is stored in smartTypeCache, which smartType also reads.
	 */
	public String computeSmartType(RuleScope scope){
	
		Term[] terms;
		String stringType = null;

		if (smartTypeCache!=null)
			return smartTypeCache;
	
		terms = sequence.terms;
		Term term;
		String processName;
		// The loop also stops at the first null entry.
		for (int i=0;(i<terms.length) && ((term=terms[i]) != null);i++){
			//returns Object if there is a composed term in it
			if (term.isComposed())
				return smartTypeCache = "Object";
			if ((processName = term.getProcessName()).length() != 0){
				if (stringType==null)
					stringType=processName;
				else if (!stringType.equals(processName))
					return smartTypeCache = "Object";
			}
		}
		if (stringType == null)
			//the object will be an array of Object
			return smartTypeCache = "Object";
		// For example, two terms both named expr give getRuleType("expr"), such as "Expr[]" for a
		// rule with one dimension.
		return smartTypeCache = scope.getRuleType(stringType) ;
	}
	
	public String errorName(RuleScope scope) {
		return sequence.errorName(scope);
	}
	
	/**
	 * Index of the first term that is neither code nor repeated zero-or-more times, or -1 if there
	 * is none. One-or-more terms count as required here.
	 */
	public int firstNonePotentialRepeatOrNullTermIndex(){
		int i;
		Term[] terms = sequence.terms;
		for (i=0;i<terms.length;i++){
			if ((terms[i].repeatMode != REPEAT_ZERO_OR_MORE)
			&& (!terms[i].isCode()))
				return i;
		}
		return -1;
	}
	
	/**
	 * Merges firsts from each term up to and including the first required term, because any term
	 * before it may be skipped. When firstRNTIndex is -1 the array has length zero and nothing is
	 * merged.
	 */
	public String[] firstsAtLevel(int level, RuleScope scope) {
		Term[] terms = sequence.terms;
		int firstRNTIndex = firstNonePotentialRepeatOrNullTermIndex();
		String[][] allFirsts = new String[firstRNTIndex+1][];
		for (int i=0;i<=firstRNTIndex;i++){
			allFirsts[i] = terms[i].firstsAtLevel(level,scope);
		}
		return merge(allFirsts);
	}

	/**
	 * Emits nothing for a non-repeated group, which Sequence.check splices into its parent
	 * instead. Otherwise it declares a boolean loop flag and possibly an int counter, then loops
	 * while the flag holds. It ends by turning the pushed elements into an array, or by throwing
	 * ParseException when a one-or-more group matched nothing.
	 */
	public void generateOn(RuleScope scope, StringBuffer out, int indentLevel){
	
		if (repeatMode == REPEAT_NONE)
			return;
		String processName = getProcessName();
		
		String repeatMarkWithId = scope.repeatMarkWithId();
		String repeatCounterWithId = scope.repeatCounterWithId();

		appendIndent(out,indentLevel);
		scope.addLocal(repeatMarkWithId,"boolean");
		out.append(repeatMarkWithId);
		out.append(" = true;");
		// manageWhile must run before the body is emitted: it appends the counter increment and
		// pushArrayElement code terms to the inner sequence, and reports whether there are named
		// values to collect. Calling generateOn twice on the same term appends these code terms
		// again.
		boolean manageWhile = sequence.manageWhile(scope,this,repeatCounterWithId);
		// The counter serves both the one-or-more zero check and the sizing of collected arrays.
		if ((repeatMode == REPEAT_ONE_OR_MORE) || (manageWhile)){
			scope.addLocal(repeatCounterWithId,"int");
			appendIndent(out,indentLevel);
			out.append(repeatCounterWithId).append(" = 0;");
		}
		if (manageWhile){
			scope.addLocal(processName,smartType(scope));
			if (multiple){
				String[] names = getAllProcessNames();
				for (int i=0;i<names.length;i++)
					pushArrayElementIncr(out,indentLevel,names[i],repeatCounterWithId);
			}
		}

		appendIndent(out,indentLevel);
		out.append("while (");
		out.append(repeatMarkWithId);
		out.append("){");

		Term[] terms = sequence.terms;
		int firstNotCodeTermIndex = sequence.firstNotCodeTermIndex();
		for (int i=0;i<firstNotCodeTermIndex;i++){
			terms[i].generateOn(scope,out,indentLevel+1);
		}

		// A non-repeated first term emits only its opening test, so generateNextOn can nest the
		// rest inside it; a repeated first term emits its whole loop itself.
		if (terms[firstNotCodeTermIndex].repeatMode == REPEAT_NONE)
			terms[firstNotCodeTermIndex].generateFirstOn(scope,out,indentLevel+1);
		else
			terms[firstNotCodeTermIndex].generateOn(scope,out,indentLevel+1);
			
		// A zero-or-more first term opens no enclosing block, so the remaining terms are not
		// indented an extra level.
		sequence.generateNextOn(scope,out,indentLevel+(terms[firstNotCodeTermIndex].repeatMode == REPEAT_ZERO_OR_MORE?0:1));

		//Closes
		int firstRNTIndex = firstNonePotentialRepeatOrNullTermIndex();
		
		// When the first term is required, its else branch clears the flag and ends the loop.
		// Otherwise each leading non-code term gets an if comparing its variable with testValue,
		// nested one level deeper per index. The innermost statement clears the flag only when
		// every compared variable equals its test value.
		if (firstRNTIndex == 0){
			out.append("}");
			appendIndent(out,indentLevel+1);out.append("else");
			appendIndent(out,indentLevel+2);out.append(repeatMarkWithId);out.append(" = false ;}");
		} else {
			for (int i=0;i<=firstRNTIndex;i++){
				if (!terms[i].isCode()){
					appendIndent(out,indentLevel+1+i);
					out.append("if (").append(terms[i].getProcessName()).append(" == "+terms[i].testValue(scope)+")");
				}
			}
			appendIndent(out,indentLevel+2+firstRNTIndex);
			out.append(repeatMarkWithId);
			out.append(" = false ;}");
		}
		
		// A one-or-more group fails with the group's error name if the counter is still zero after
		// the loop.
		if (repeatMode == REPEAT_ONE_OR_MORE){
			
			appendIndent(out,indentLevel);
			out.append("if (");
			out.append(repeatCounterWithId);
			out.append(" == 0)");
			appendIndent(out,indentLevel+1);
			out.append("throw new ParseException(new String[]{\"");out.append(errorName(scope));out.append("\"});");
			if (manageWhile){
				appendIndent(out,indentLevel);
				out.append("else {");
				createArrayOfElements(out,indentLevel+1,processName,repeatCounterWithId,smartType(scope));
				appendIndent(out,indentLevel);
				out.append("}");
			}
		} else if (manageWhile){
			//REPEAT ZERO OR MORE
			//Array of Something
			if (!multiple){
				appendIndent(out,indentLevel);
				out.append("if (");
				out.append(repeatCounterWithId);
				out.append(" > 0)");
				out.append("{");
				createArrayOfElements(out,indentLevel+1,processName,repeatCounterWithId,smartType(scope));
				appendIndent(out,indentLevel);
				out.append("}");
				out.append("else {");
				appendIndent(out,indentLevel+1);
				out.append(processName);out.append(" = "+"null;}");			
			} else
				createArrayOfElements(out,indentLevel,processName,repeatCounterWithId,smartType(scope));
		}
	}
	
	/**
	 * The names array is allocated at full length, then trimmed to the j names found, keeping term
	 * order; other terms contribute no name.
	 */
	public String[] getAllProcessNames(){
		int j;
		if (processNamesCache != null)
			return processNamesCache;
			
		Term[] terms = sequence.terms;
		String[] names = new String[terms.length];
		j=0;
		Term term;
		for (int i=0;i<terms.length;i++){
			if ((term = terms[i]).isComposed() || term.isNotATerminal())
				names[j++] = term.getProcessName();
		}
		System.arraycopy(names, 0, names = new String[j], 0, j);
		return processNamesCache = names;
	}
	
	/**
	 * Joins the names with '_' and appends ARRAY_POSTFIX for repeated groups; for example, names a
	 * and b in a repeated group give "a_b" plus the postfix. A group with no names gets the empty
	 * string, which computeSmartType treats as unnamed.
	 */
	public String getProcessName() {
		if (processNameCache != null)
			return processNameCache;
			
		int j;
		//string buffer to accumulate strings
		StringBuffer sb = new StringBuffer();

		String[] names = getAllProcessNames();
		if (names.length == 0){
			return processNameCache = "";
		}
		for (j=0;j<names.length;j++){
			if (j>0)
				sb.append('_');
			sb.append(names[j]);
		}
		if (repeatMode != REPEAT_NONE)
			sb.append(ARRAY_POSTFIX);
		return processNameCache = sb.toString();
	}

	public boolean isComposed(){
		return true;
	}

	/**
	 * A zero-or-more group can always match nothing; otherwise the answer comes from the inner
	 * sequence.
	 */
	public boolean mayResultToEmpty(RuleScope scope) {
		if (repeatMode == REPEAT_ZERO_OR_MORE)
			return true;
		return sequence.mayResultToEmpty(scope);
	}
	
	/**
	 * One-or-more groups emit their own zero check and error in generateOn, so
	 * Sequence.generateNextOn adds no else-throw for them.
	 */
	public boolean alreadyClosed(RuleScope scope) {
		return ((super.alreadyClosed(scope)) || (repeatMode==REPEAT_ONE_OR_MORE));
	}
	
	public void removeSeparatedTerms(){
		sequence.removeSeparatedTerms();
	}
	
	/**
	 * Validates, then returns computeSmartType's result. When that result is "Object", every
	 * non-code, non-terminal term must share one testValue, and a term whose test value differs
	 * throws GrammarException. Because computeSmartType fills smartTypeCache, this validation runs
	 * only on the first call.
	 */
	public String smartType(RuleScope scope){
		
		if (smartTypeCache != null)
			return smartTypeCache;
		
		String smartType = computeSmartType(scope);
		if (smartType.equals("Object")){
			String oldTestValue = null;
			Term term;
			Term[] terms = sequence.terms;
			for (int i=0;(i<terms.length) && ((term=terms[i]) != null);i++){
				if ((!term.isCode()) && (!term.isTerminal())){
					if (oldTestValue==null)
						oldTestValue = term.testValue(scope);
					else if (!oldTestValue.equals(term.testValue(scope)))
						throw new GrammarException(toString()+" : in a composed term, base-types cannot be mixed with reference-types, nor with other base-types.");
				}
			}
		}
		return smartType;
	}
	
	public void toStringTerm(StringBuffer buf){
		buf.append('[');
		sequence.toString(buf);
		buf.append(']');
	}
}
