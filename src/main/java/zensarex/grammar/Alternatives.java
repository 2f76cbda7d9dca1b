package zensarex.grammar;

public
class Alternatives
	extends GeneratorBase
{
Sequence[] alternatives;
public boolean hasBeenOptimized = false;
TerminalTerm[] optimizedTerminals;
				////////////////////////////////////////
				///////////    LOGIC PART   ////////////
				////////////////////////////////////////
	public Alternatives() {}
	/**
	 *		Constructor : Create a first set of alternatives
	 */
	public Alternatives(Sequence[] seqTab)
	{
		// Each sequence that contains a non-terminal named "empty" is wrapped in an
		// EmptyAlternative recording the index of the first such term. Other sequences are kept as
		// they are, and the order never changes.
		alternatives = new Sequence[seqTab.length];
		//mark as empty alternative
		for(int i=0;i<seqTab.length;i++) {
			Sequence current = seqTab[i];
			boolean markAsEmpty = false;
			int emptyAlternativePosition=0;
			// The break leaves the index on the first "empty" term. When there is none, the index
			// is not used.
			for(; emptyAlternativePosition<current.terms.length ; emptyAlternativePosition++) 
			{
				Term s = current.terms[emptyAlternativePosition];
				if(s.isNotATerminal() && ((NonTerminal)s).ruleName.equals("empty"))
				{
					markAsEmpty = true;
					break;
				}
			}
			if(markAsEmpty) alternatives[i] = new EmptyAlternative(current, emptyAlternativePosition);
			else alternatives[i] = current;
		}
	}
	/**
	 *		Constructor : Create a first set of alternatives
	 */
	public Alternatives(Sequence a, Sequence[] b)
	{
		Sequence[] c;
		
		// Alternative a always comes first, followed by b in its own order. A null b gives a
		// single alternative.
		if(b == null) c = new Sequence[]{a};
		else {
			c = new Sequence[1+b.length];
			System.arraycopy(b, 0, c, 1, b.length);
			c[0] = a;
		}
		//mark as empty alternative
		alternatives = new Sequence[c.length];
		for(int i=0;i<c.length;i++) {
			Sequence a1 = c[i];
			boolean markAsEmpty = false;
			int emptyAlternativePosition=0;
			for(;emptyAlternativePosition<a1.terms.length ; emptyAlternativePosition++) 
			{
				Term s = a1.terms[emptyAlternativePosition];
				if(s.isNotATerminal() && ((NonTerminal)s).ruleName.equals("empty"))
				{
					markAsEmpty = true;
					break;
				}
			}
			if(markAsEmpty) alternatives[i] = new EmptyAlternative(a1, emptyAlternativePosition);
			else alternatives[i] = a1;
		}
	}
	
	
	/**
	 *		Check whether the last first is empty and all generated firsts
	 * are only Terminals --eg alternatives that only contains a lexical rule
	 */
	public boolean allAlternativesStartWithOneTerminalExceptLastOne() 
	{
		boolean startWithoutObjectType = true;
		// The last alternative is never tested. The scan stops at the first empty alternative and
		// keeps the previous result, so zero or one alternatives return true.
		for(int i = 0;i<alternatives.length-1;i++)
		{
			Sequence s = alternatives[i];
			if(s.isEmptyAlternative()) break;
			startWithoutObjectType = s.startWithATerminal();
			if(!startWithoutObjectType)
				break;
		}
		return startWithoutObjectType;
	}
	
	/**
	 *		Distributivity of Alternative and multiplicirity's operator to avoid
	 * keeping alternatives in next level and avoid possible opérations as testing,
	 * popping testing and declaring variables if it's useless :
	 * the grammar : ( n | m | o )
	 *      becomes one : n | m | o
	 */
	public void canonize()
	{   
		int i = 0;
		int nbSequences = 0;
		// The length is re-read on every pass because the array may grow. i only advances when the
		// current sequence needed no rewrite, so a rewritten sequence is examined again.
		for(;i<(nbSequences = alternatives.length);)
		{
			Sequence current = alternatives[i];
			current.removeSeparatedTerms();
			if(current.startWithMultiOrNull()){
				// The array grows by one slot. For example, [A*, B] becomes [A without the
				// multiplicity, the new empty alternative, B].
				Sequence[] d = new Sequence[nbSequences+1];
				System.arraycopy(alternatives, 0, d, 0, i);
				// The tail is shifted right by one to free slot i+1.
				if(i < (nbSequences - 1)) System.arraycopy(alternatives, i+1, d, i+2, nbSequences - i - 1);
				d[i] = current.removeMulti();
				d[i + 1] = current.newFromRemoveMulti(); // add the empty alternative
				alternatives = d;
			} 
			else if(current.startWithMulti()) alternatives[i] = current.removeMulti(); // i stay constant if i changed
			else if(current.hasFakeComposed() >= 0) alternatives[i] = current.removeComposed(); //i stay constant if i changed
			else ++i;
		}
	}
	/**
	 *		Check 
	 */
	public void check() 
	{
		for(int i = 0;i<alternatives.length;i++) alternatives[i].check();
	}
	/**
	 *		Error name of the first alternative
	 */
	public /*virtual*/ String errorName(RuleScope sc)
	{ 
		return alternatives[0].errorName(sc);
	}
	/**
	 *  First sets
	 */
	public /*virtual*/ String[] firstsAtLevel(int level, RuleScope sc)
	{
		// A negative level stops recursion through self-referencing rules, since each NonTerminal
		// passes level-1.
		if(level < 0) return new String[0]; //CIRCULARITY BLOCK
		String[][] s= new String[alternatives.length][];
		for(int i = 0; i< s.length; i++) s[i] = alternatives[i].firstsAtLevel(level, sc);
		return merge(s);
	}
				/////////////////////////////////////////
				////////////   CODE GENERATOR   /////////
				/////////////////////////////////////////
	/**
	 *  Generation of alternatives
	 */
	public /*virtual*/ void generateOn(RuleScope sc, StringBuffer sb, int level){ 
		// A lone empty alternative opens no if/else block; only its following terms are generated.
		if(alternatives.length == 1 && alternatives[0].isEmptyAlternative()) 
		{
			alternatives[0].generateNextOn(sc, sb, level + 1);
			return;
		}
		// performance 
		if(alternatives.length > 3 && allAlternativesStartWithOneTerminalExceptLastOne())
		{
			generateOptimizedChoice(sc, sb, level);
			return;
		}
		Sequence currentSequence = null;
		// random alternatives generation
		int i = 0;
		// Each alternative is nested one level deeper, inside the else of the previous one.
		for(;i < alternatives.length; ++i)
		{	
			currentSequence = alternatives[i];
			currentSequence.generateFirstOn(sc, sb, level + 1 + i);
			currentSequence.manageReturn(sc);
			currentSequence.generateNextOn(sc, sb, level + 1 + i);
			// Alternatives after one that may be empty are never generated.
			if(currentSequence.mayResultToEmpty(sc)) break;// if empty alternative is just met, generation must be stoped
			if(i < (alternatives.length - 1)) 
			{ 
				appendIndent(sb, level + 1 + i);
				sb.append("}");
				
				appendIndent(sb, level + i + 1);
				sb.append("else {");
			}
		}
		boolean alternativeMayResultToEmpty = currentSequence.mayResultToEmpty(sc);
		
		// One closing brace is emitted per block opened above. With 3 alternatives and none empty,
		// braces are emitted at level+3, level+2 and level+1. If the second may be empty, only one
		// brace is emitted, at level+1.
		if(i == alternatives.length) i = alternatives.length - 1;
		for(;i - (alternativeMayResultToEmpty ? 1 : 0) >= 0;--i)
		{
			appendIndent(sb, level + 1 + i - (alternativeMayResultToEmpty ? 1 : 0));
			sb.append("}");
		}
	}
	/**
	 *  Generation of alternatives with optimization
	 */
	public void generateOptimizedChoice(RuleScope sc, StringBuffer sb, int level)
	{ 
		// This flag allows involvedTokenTypesInOptimizedGeneration to read optimizedTerminals.
		hasBeenOptimized = true;
		int nbDistinctFirsts;
		boolean startWithOptionnal = false, startWithNonTerminal = false;
		optimizedTerminals = new TerminalTerm[alternatives.length];
		// Leading terminals are collected until the first empty alternative or the first one not
		// starting with a terminal. That alternative is counted too.
		for(nbDistinctFirsts = 0; nbDistinctFirsts < alternatives.length; nbDistinctFirsts++)
		{
			if(alternatives[nbDistinctFirsts].isEmptyAlternative()) 
			{
				startWithOptionnal = true;
				nbDistinctFirsts++;
				break;
			}
			else if(!alternatives[nbDistinctFirsts].startWithATerminal()) //Object type => optionnalGeneration
			{
				startWithNonTerminal = true;
				nbDistinctFirsts++;
				break;
			}
			else optimizedTerminals[nbDistinctFirsts] = (TerminalTerm)(alternatives[nbDistinctFirsts].terms[0]);
		}
		// nbDistinctFirsts becomes the index of the last handled alternative. For example, with 5
		// alternatives where the 5th is empty, the cases are 0..3 and the default is 4.
		nbDistinctFirsts--;
		
		appendIndent(sb, level + 1);
		// The generated parser uses the same -1 meaning "no token read ahead" as GrammarParser.
		sb.append("if(tokenType < 0) { tokenType = scanner.getTokenType();}");
		
		appendIndent(sb, level + 1);
		sb.append("switch(tokenType){");
		
		//generation of Terminals
		for(int i = 0;i<=nbDistinctFirsts;i++)
		{
			appendIndent(sb, level + 2);
			if(i == nbDistinctFirsts && (startWithOptionnal || startWithNonTerminal))
			{
				sb.append("default : ");
				// For a non-terminal, generateFirstOn opens an if block, which is closed by the
				// brace emitted at the level+3 closing brace below.
				if(startWithNonTerminal) alternatives[i].generateFirstOn(sc, sb, level + 3);
			} else {
				sb.append("case ");
				sb.append(sc.terminalAliasFor(optimizedTerminals[i].value));
				// Setting -1 consumes the matched token in the generated code.
				sb.append(" : tokenType = -1;");
			}
			alternatives[i].manageReturn(sc);       
			alternatives[i].generateNextOn(sc, sb, level + 3);
		}
		//generation of empty alternative
		if(!startWithOptionnal) 
		{
			if(startWithNonTerminal == false)
			{
				appendIndent(sb, level + 2);
				sb.append("default : return ");
			} else {
				appendIndent(sb, level + 3);
				sb.append("}");
				
				appendIndent(sb, level + 3); 
				sb.append("return ");
			}
			// The no-match result is null for object rule types and 0 otherwise.
			if(sc.isObjectType(sc.getRuleType(sc.scopeName))) sb.append("null;");
			else sb.append("0;");
		}
		
		appendIndent(sb, level + 1);
		sb.append("}"); //end of switch( )
	}
	/**
	 *  Optimized choises involved in generation
	 */
	public String involvedTokenTypesInOptimizedGeneration(RuleScope sc)
	{
		StringBuffer sb = new StringBuffer();
		// The scan stops at the first null entry. Two spaces are still appended before stopping.
		for(int i=0;i<optimizedTerminals.length; i++)
		{
			sb.append("  ");
			if(optimizedTerminals[i] == null) break;
			else sb.append(sc.terminalAliasFor(optimizedTerminals[i].value));
		}
		return sb.toString();
	}
	/**
	 * Whether one of the alternatives may result to empty
	 */
	public /*virtual*/ boolean mayResultToEmpty(RuleScope sc)
	{
		boolean emptyFound = false;
		for(int i = alternatives.length; i-- > 0;) if(alternatives[i].mayResultToEmpty(sc)) { emptyFound = true; break; }
		return emptyFound;
	}
				/////////////////////////////////////////
				///////////////    TO STRING   //////////
				/////////////////////////////////////////
	public /*virtual*/ void toString(StringBuffer sb)
	{
		for(int i = 0;i<alternatives.length;i++)
		{
			// "\r" is the line break, matching appendIndent.
			if(i != 0) sb.append("\r\t| ");
			alternatives[i].toString(sb);
		}
	}
} // class Alternatives
