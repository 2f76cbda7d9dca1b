package zensarex.grammar;

public
class GrammarParser implements TokenTypes {

public GrammarScanner scanner;
/**
 * -1 means no token has been read ahead. A value of 0 or more is a token read but not yet
 * consumed.
 */
public int tokenType = -1;
/*
 *  Alias for terminal symbols, used in exception error feed back
 */
public static final String[] aliases= {
	"TokenTypeEOF","EOF", 
	"TokenTypeIdentifier","Identifier",
	"TokenTypeLeftBraket","[",
	"TokenTypeRightBraket","]",
	"TokenTypeAssignment","=",
	"TokenTypeSemiColon",";",
	"TokenTypeBitwiseOr","|",
	"TokenTypeLeftBrace","{",
	"TokenTypeTerminal","Terminal",
	"TokenTypeRightBrace","}",
	"TokenTypecode","code",
	"TokenTypeLeftParenthesis","(",
	"TokenTypeRightParenthesis",")",
	"TokenTypePlus","+",
	"TokenTypeMultiply","*",
};
///////////////////////////////////////////////////////////////
///////////////////// STACK OPERATORS /////////////////////////
///////////////////////////////////////////////////////////////
private Object[] stack = new Object[100];
/**
 * -1 means empty. Each rule pops exactly the items it pushed, and nested rules push and pop above
 * them, so each block stays contiguous.
 */
private int   stackTop = -1;

	/**
	 *	Creation ...
	 */
	public GrammarParser(char[] source){ scanner=new GrammarScanner(source); }
	
	/**
	 *		grammar
	 *							::= production { production }
	 *							| 
	 */
	public ParserGenerator grammar () 
	{ 
		// Alternative : production
		Rule val0=parseProduction();
		// The grammar is one or more productions followed by EOF. Input that is only EOF gives a
		// ParserGenerator with null children, and anything else gives null.
		if(val0!=null) { 
			int nbChildren0=1;
			pushItem(val0);
			Rule val1;
			// { <production> }
			if((val1=parseProduction())!=null) 
			{
				nbChildren0=2; pushItem(val1);
				Rule val2;
				while((val2=parseProduction())!=null) 
				{
					nbChildren0++;pushItem(val2);
				}
			}
			/* The stack is filled with one ParserGenerator */
			Rule[] children0=new Rule[nbChildren0];
			// This pops the productions pushed in this call, keeping their order.
			stackTop -= nbChildren0;
			System.arraycopy(stack, stackTop+1, children0, 0, nbChildren0);
			// nothing follows parsing grammar, ensure EOF
			if(acceptToken(TokenTypeEOF)) return new ParserGenerator(children0);
			else throw new ParseException(new String[] { "EOF", });
		}
		// Alternative : <epsilon>
		Rule[] children1=null; 
		if(tryToken(TokenTypeEOF)) return new ParserGenerator(children1);
		//    
		// Errors found at the beginning of grammar
		//
		return null;
	}
	
	/**
	 *		production
	 *							::= Identifier { "[" "]" } Identifier code "=" alternatives ";"
	 */
	private Rule parseProduction()
	{ 
		// ruleName
		if(tryToken(TokenTypeIdentifier))
		{
			String name = scanner.getIdentifier();
			// ( "[" "]" )
			int nbBracket = 0;
			// This counts "[]" pairs after the rule name. A "[" without "]" throws.
			boolean state = true;
			while(state)
			{
				if(tryToken(TokenTypeLeftBraket))
				{
					if(acceptToken(TokenTypeRightBraket)) nbBracket++;
					else throw new ParseException(new String[] { "]",});
				}
				else state = false;
			}
			String type;
			String conv;
			Alternatives definitions;
			// Identifier
			if(acceptToken(TokenTypeIdentifier))
			{
				type = scanner.getIdentifier();
				// The code part is optional; parseCode returns "" when it is absent.
				conv = parseCode();
				// "="
				if(acceptToken(TokenTypeAssignment))
				{
					// alternatives
					if((definitions=parseAlternatives())!=null)
					{
						// ";"
						if(acceptToken(TokenTypeSemiColon)) return new Rule(name,nbBracket,type,conv,definitions);
						else throw new ParseException(new String[] { ";",});
					}
					else throw new ParseException(new String[] { "production",});
				}
				else throw new ParseException(new String[] { "=",});
			}
			else throw new ParseException(new String[] { "Identifier",});
		}
		// Returns null to ensure grammar to finalize on EOF
		//
		return null;
	}
	
	/**
	 *		alternatives
	 *							::= sequence { "|" sequence }
	 */
	private Alternatives parseAlternatives ()
	{
		// sequence
			Sequence val;
			if((val=parseSequence())!=null) {
			int nbChildren=1;
			// The first sequence is pushed before the loop, and later ones stack above it.
			pushItem(val);
			boolean state = true;
			while(state)
			{
				// "|"
				if(tryToken(TokenTypeBitwiseOr))
				{
					// sequence
					Sequence val1;
					if((val1=parseSequence())!=null) 
					{
						pushItem(val1); nbChildren++;
					}
					else throw new ParseException(new String[] { "alternative",});
				}
				else state = false;
			}
			Sequence[] seqTab = new Sequence[nbChildren];
			// This pops exactly nbChildren sequences, in source order.
			stackTop -= nbChildren;
			System.arraycopy(stack, stackTop+1, seqTab, 0, nbChildren);
			return new Alternatives(seqTab); 
		}
		else return null; 
	}
	
	/**
	 *		sequence
	 *							::= levelled-term { levelled-term }
	 */
	private Sequence parseSequence ()
	{
		// Alternative : levelledTerm
		Term val0;
		if((val0=parseLevelledTerm())!=null) { 
			int nbChildren0=1;
			pushItem(val0);
			Term val1;
			if((val1=parseLevelledTerm())!=null) 
			{
				nbChildren0=2; pushItem(val1);
				Term val2;
				while((val2=parseLevelledTerm())!=null) 
				{
					nbChildren0++;pushItem(val2);
				}
			}
			/* The stack is filled with one Sequence */
			Term[] children0=new Term[nbChildren0];
			stackTop -= nbChildren0;
			System.arraycopy(stack, stackTop+1, children0, 0, nbChildren0);
			return new Sequence(children0);
		}
		else return null;	
	}
	
	/**
	 *		simple-term
	 *							::= | Terminal
	 *							| Identifier code
	 *							| "{" Identifier code Terminal "}"
	 *							| "[" sequence "]"
	 *							| code
	 *							| <epsilon>
	 */
	private Term parseTerm()
	{ 
		// An unmatched token stays in tokenType and null is returned, so the caller ends its
		// sequence without losing the token.
		if(tokenType<0) tokenType=scanner.getTokenType();  // no next symbol, therefore call scanner
		switch(tokenType) {
				// production with Identifier code    
			case TokenTypeIdentifier : 
				{
							// The token is consumed before its identifier text is read.
							tokenType=-1;
					String name = scanner.getIdentifier(); 
					String code = parseCode();
					return new NonTerminal(name, code);   // rule nonTerminal
				}
				// code                   
			case TokenTypecode : tokenType=-1; return new CodeTerm(scanner.getCode());
				// Terminal 
			case TokenTypeTerminal : 
				tokenType=-1; 
				return new TerminalTerm(scanner.getTerminal());// rule terminalToken
				// '{' Identifier code Terminal '}'
			case TokenTypeLeftBrace : 
				{
							tokenType=-1; 
					// Identifier
					if(acceptToken(TokenTypeIdentifier))
					{
						String name = scanner.getIdentifier(); 
						String code = parseCode();
						// Terminal
						if(acceptToken(TokenTypeTerminal))
						{
							String token = scanner.getTerminal();
							// '}'
							if(acceptToken(TokenTypeRightBrace))
							{
								return new SeparatedTerm(name, code, token);
							}
							else throw new ParseException(new String[] { "}",});
						}
						else throw new ParseException(new String[] { "Terminal",});
					}
					else throw new ParseException(new String[] { "Identifier",});
				}
				// '[' sequence ']'
			case TokenTypeLeftBraket : 
				{
							tokenType=-1;
					// sequence
					Sequence seq;
					if((seq=parseSequence())!=null) {
						// ']'
						if(acceptToken(TokenTypeRightBraket))
						{
							return new ComposedTerm(seq);
						}
						else throw new ParseException(new String[] { "]",});
					}
					else throw new ParseException(new String[] { "alternative",});
				}
			default :
				/* Alternative : <epsilon> */
				return null;
		}
	}
	
	/**
	 *		code
	 *							::= "(" 'any string' ")"
	 *							
	 */
	private String parseCode()
	{
		// "("
		if(tryToken(TokenTypeLeftParenthesis))
		{
			// code
			if(acceptToken(TokenTypecode))
			{
				String script = scanner.getCode();
				// ")"
				if(acceptToken(TokenTypeRightParenthesis))
				{
					return script;
				}
				else throw new ParseException(new String[] { ")",});
			}
			else throw new ParseException(new String[] { "code",});
		}
		// "" means no code. NonTerminal stores it as null.
		return "";
	}
	
	/**
	 *		repetition-level
	 *							::= * | + | <epsilon>
	 */
	private int parseRepetitionLevel()
	{
			// repetition marks
			if(tryToken(TokenTypePlus))
			{
				return Term.REPEAT_ONE_OR_MORE;
			}
			else {
				if(tryToken(TokenTypeMultiply))
				{
					return Term.REPEAT_ZERO_OR_MORE;
				}
				else {
					return Term.REPEAT_NONE;  // no repeat mode
				}
			}
	}
	
	/**
	 *		levelledTerm
	 *							::= simple-term repetition-level
	 */
	private Term parseLevelledTerm()
	{
		// simple-term
		Term s;
		if((s=parseTerm())!=null) {  
			// The repetition mark applies to the term just parsed.
			s.repeatMode = parseRepetitionLevel();
			return s;
		}
		else return null;
	}
	
	//////////////////////////////////
	///////        UTILS       ///////
	//////////////////////////////////
	
	/**
	 *	Condition par jeton de classe attendue
	 */
	private boolean acceptToken(int type)
	{
		// The token is always consumed, even on a mismatch. The callers throw on a mismatch.
		type = (tokenType>=0 ? tokenType : scanner.getTokenType()) - type;
		tokenType = -1; // return has been used, call scanner on next symbol
		return (type==0);
	}
	
	/**
	 *	Condition par jeton de classe attendue
	 */
	private boolean tryToken(int type)
	{
		// The token is consumed only on a match; otherwise it is kept for the next test.
		type = (tokenType>=0 ? tokenType : (tokenType=scanner.getTokenType())) - type;
		if(type==0) tokenType = -1; // return has been used, call scanner on next symbol
		return (type==0);
	}
	
	/**
	 *	Put an Object on top of stack, resize if needed. The stack may be reused
	 * up to a level defined by stackTop.
	 */
	private void pushItem(Object item)
	{
		// On overflow, stackTop is already incremented. For example, with 100 slots, stackTop
		// becomes 100, the array grows to 200, 100 items are copied and the item is stored at
		// index 100.
		try { stack[++stackTop] = item; }
		catch(ArrayIndexOutOfBoundsException e) {
			System.arraycopy(stack, 0, stack = new Object[stackTop*2], 0, stackTop);
			stack[stackTop] = item;
		}
	}

} //class GrammarParser
