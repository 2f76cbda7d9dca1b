/*
 * Builds, as one string, the Java source of a parser class from an array of Rule objects. Settings
 * come from the public fields, set directly or through initGrammar, which reads option lines such
 * as alias, import or errorLevel. generate checks the rules, canonizes their alternatives and
 * builds a RuleTable. It then writes the header, the class declaration, every rule's code, the
 * shared helper members and the closing brace, and unless noExternalClasses is set, the supporting
 * top-level types. meta builds a fixed grammar by hand, and metaSource returns a grammar as text.
 */
package zensarex.grammar;

import java.util.Hashtable;
import java.util.StringTokenizer;

// génère, sous forme de chaîne de caractères, le code source Java d'un parser à partir d'un tableau de règles de grammaire
public class ParserGenerator extends GeneratorBase {
	/**
	 * Null after the default constructor. check, canonize, errorName, the error-table code,
	 * toString and the API option all index it without a null test, so it must be set before any
	 * of them runs.
	 */
	Rule[] rules;

	//***********generation tuning******
	public String classname; // le nom de la classe à générer (defaut : GeneratedParser)
	public String pack; // le nom du pkg dans lequel sera placé la classe à générer (optionnel)
	/**
	 * Each entry becomes one "import x;" line, in array order; every import option line read by
	 * initGrammar appends one entry.
	 */
	public String[] imports; // les imports à écrire dans le fichier source généré (optionnel)
	public String superclass; // le nom de la superclasse de la classe à générer (optionnel)
	/**
	 * Filled from "alias name alias" lines; Hashtable.put means a later line for the same terminal
	 * replaces the earlier alias.
	 */
	public Hashtable terminalAliases; // une table associant un nom de terminal symbol à son alias (remplie par initGrammar)
	/**
	 * Passed to firstsAtLevel for every rule; the correction table and getCorrectionsFor are
	 * emitted only when it is zero or more.
	 */
	public int errorLevel = -1; // le niveau de recherche des corrections d'erreurs (négatif : pas de table de corrections)
	/**
	 * When true, generate stops right after the class's closing brace, so the speed clues, the
	 * RuleTable output and the ParseException class are all left out.
	 */
	public boolean noExternalClasses; // si vrai, les classes/interfaces externes ne sont pas générées

	/**
	 * Leaves rules null; only the class name default and an empty alias table are set here.
	 */
	public ParserGenerator()
		{
		classname = "GeneratedParser";
		terminalAliases = new Hashtable();
		}

	/**
	 * Keeps the caller's array itself, so canonize and initGrammar's API option later change the
	 * Rule objects the caller also holds.
	 */
	public ParserGenerator(Rule[] rules) // un générateur initialisé directement depuis un tableau de regles de grammaire
		{
		this();
		this.rules = rules;
		}

	/**
	 * Canonizes in place. generate calls it only after check succeeds and before it builds the
	 * RuleTable.
	 */
	public void canonize()
		{
		for (int i=0;i<rules.length;i++)
			rules[i].alternatives.canonize();
		}


	/**
	 * Compares every rule with every earlier one, so n rules cost about n*n/2 comparisons. Three
	 * rules all named "a" print three messages: (1,0), (2,0) and (2,1). It keeps going after a
	 * failure so that all problems are printed in one run. A null ruleName throws a
	 * NullPointerException.
	 */
	public boolean check() // check chaque regle et l'unicité des noms de regles
		{
		boolean result = true;
		for (int i=0; i<rules.length; i++)
			{
			if (!rules[i].check()) result = false;
			for (int j = 0; j<i; j++)
				if (rules[i].ruleName.equals(rules[j].ruleName))
					{
					System.out.println("Duplicate rule name : "+rules[i].ruleName);
					result =false;
					}
			}
		return result;
		}

	/**
	 * Uses the first rule only, so an empty rules array throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public String errorName(RuleScope ruleScope) // délègue à la première regle
		{
		return rules[0].errorName(ruleScope);
		}

// *****************generation method***************************************************

	public String generate()
		{
		// An inconsistent grammar yields a source text holding only a comment rather than an
		// exception; the details have already gone to System.out from check.
		if (!check())
			{
			System.out.println("Generation failure due to grammar inconsistencies");
			return "//generation failure...check and correct the grammar (error messages in System.out)";
			}
		// Canonizing first means that the RuleTable built next and every later generation step see
		// the canonized alternatives.
		canonize();
		RuleTable ruleTable = new RuleTable(this);
		// Every line in the generated text is separated by '\r' alone, not '\n'.
		StringBuffer result = new StringBuffer();
		//*************generate entete du fichier
		if (pack!=null)
			result.append("package ").append(pack).append(";\r");
		if (imports != null)
			for (int i = 0; i < imports.length; i++) //generate les imports
				result.append("import ").append(imports[i]).append(";\r");
		//*************generate la déclaration de classe
		result.append("public class ").append(classname);
		if (superclass!=null)
			result.append(" extends ").append(superclass);
		// The class always implements TerminalSymbols, whatever superclass is set.
		result.append(" implements ").append("TerminalSymbols {\r");
		//*************generate le corps des sources
		if (rules!=null)
			{
			// Every scope is built before any rule is generated, so the code for one rule can use
			// the scope of a rule declared after it.
			for (int i = 0; i< rules.length; i++) // construit l'environnement scope de chaque regle
				rules[i].buildScope(ruleTable);
			for (int i = 0; i< rules.length; i++) // generate le corps du parser
				{
				// A tab count of 1 indents rule code as members of the class.
				rules[i].generateOn(ruleTable,result,1);
				result.append("\r");
				}
			}
		// The shared helpers come after all rule code and still inside the class body.
		generateOn(ruleTable,result,0); //le reste du corps de la classe
		//************generate les classes/interface externes
		result.append("\r}"); // la fermeture de la définition de la classe
		if (!noExternalClasses)
			{
			result.append("\r\r\r//external needed classes/interfaces");
			generateSuppliesOn(ruleTable,result,0); //les classes/interfaces externes
			}
		return result.toString();
		}

	/**
	 * GrammarException must be unchecked, since generate declares nothing; here it is turned into
	 * the same comment-only failure text that generate returns for a failed check.
	 */
	public String generateAPI()
		{
		try
			{return generate();}
		catch (GrammarException e)
			{
			System.out.println("\rGeneration Error : ");
			System.out.println(e.getMessage());
			return "//generation failure...check and correct the grammar (error messages in System.out)";
			}
		}

	/**
	 * Writes only Java comment lines. The opening banner appears once, before the first optimized
	 * rule, and the closing banner appears only if at least one rule was optimized; with no
	 * optimized rules nothing is appended.
	 */
	public void generateCluesForOptimalSpeed(StringBuffer result)
		{
		boolean commentWritten =false;
		for (int i=0; i<rules.length; i++)
			if (rules[i].alternatives.hasBeenOptimized)
				{
				if (!commentWritten)
					{
					result.append("\r\r//****for beter performance, TokenTypes from a line must have (as much as possible) contiguous values******");
					commentWritten=true;
					}
				result.append("\r// ").append(rules[i].alternatives.involvedTokenTypesInOptimizedGeneration(rules[i].ruleScope));
				}
		if (commentWritten)
			result.append("\r//*****************************Try to best tune the TerminalSymbols fields according to these lines********\r ");
		}

	/**
	 * Emits the ParseException class. Its braces reach past this if, so the correction table and
	 * getCorrectionsFor exist only when errorLevel is zero or more; the errors field and
	 * constructor are always present.
	 */
	public void generateErrorRecovering(StringBuffer result)
		{
		result.append("\r\r");
		result.append("\rclass ParseException extends java.lang.RuntimeException {");
		result.append("\r\tpublic String[] errors;");
		if (errorLevel>=0)
			{
			result.append("\r\t//rulename terminal terminal terminal ....");
			result.append("\r\tpublic static String[][] mostLikelyCorrections = new String[][]{");
			for (int i=0; i< rules.length; i++)
				{
				// Each table row is the rule name followed by its terminals at errorLevel; rules
				// with none get no row. The trailing commas left after elements and rows are legal
				// in Java array initializers.
				String[] firsts = rules[i].firstsAtLevel(errorLevel);
				if (firsts.length > 0)
					{
					result.append("\r\t\t{\"").append(rules[i].ruleName).append("\" , ");
					for (int j=0; j<firsts.length; j++)
						result.append("\"").append(firsts[j]).append("\" , ");
					result.append("},");
					}
				}
			result.append("};");
		// The generated method makes two passes. The first finds each error's row and totals the
		// output size; the second copies. Example: table {{"expr","a","b"}} and errors
		// {"expr","x"} give errorIndex {0,-1} and size 2+1=3, so the result is {"a","b","x"}.
		result.append("\r\tpublic String[] getCorrectionsFor(String[] errors){");
		result.append("\r\t\tint[] errorIndex = new int[errors.length];");
		result.append("\r\t\tint size = 0;");
		result.append("\r\t\tfor (int i=0;i<errors.length;i++)");
		result.append("\r\t\t{\tint index=mostLikelyCorrections.length;");
		// Rows are scanned from last to first, so if two rows share a name the later one wins.
		// break keeps index at zero or above, so index<0 afterwards means no row matched.
		result.append("\r\t\t\tlabel: for (;--index>=0;)");
		result.append("\r\t\t\t{\tif (mostLikelyCorrections[index][0].equals(errors[i]))");
		result.append("\r\t\t\t\t{\terrorIndex[i]=index;");
		result.append("\r\t\t\t\t\tsize += mostLikelyCorrections[index].length-1;");
		result.append("\r\t\t\t\t\tbreak label;}}");
		// An error without a row counts for one slot and is copied through unchanged in the second
		// pass.
		result.append("\r\t\t\tif (index<0)");
		result.append("\r\t\t\t{\terrorIndex[i] = -1;\t");
		result.append("\r\t\t\t\tsize++;}}");
		result.append("\r\t\tString[] result = new String[size];");
		result.append("\r\t\tint ptr = 0;");
		result.append("\r\t\tfor (int i=0;i<errors.length;i++)");
		result.append("\r\t\t{\tif (errorIndex[i]<0)");
		result.append("\r\t\t\t{\tresult[ptr++] = errors[i]; }");
		result.append("\r\t\t\telse");
		result.append("\r\t\t\t{\tString[] corrections = mostLikelyCorrections[errorIndex[i]];\t");
		result.append("\r\t\t\t\tSystem.arraycopy(corrections,1,result,ptr,corrections.length-1);");
		result.append("\r\t\t\t\tptr += corrections.length-1;}}");
		result.append("\r\t\treturn result;");
		result.append("\r\t}");
			}
		result.append("\r\tpublic ParseException(String[] errors) { ");
		result.append("\r\t\tthis.errors = errors;}");
		result.append("\r}");
		}

	/**
	 * The emitted helpers read tokenType and scanner, which this text does not declare; the
	 * tokenType line is emitted commented out, so the generated class compiles only if its
	 * superclass supplies them or that line is uncommented. The array stack starts with 100 slots
	 * and an empty pointer of -1.
	 */
	public void generateOn(RuleTable ruleTable, StringBuffer result, int tabCount) //generation du corps commun à tout parser
		{
		result.append("\r\r\t//private int tokenType = -1; //uncomment if not defined in superclass");
		result.append(getAndConsumeTokenTypeSource());
		result.append(getTokenTypeSource());
		result.append("\r\r\tprivate Object[] arraysStack = new Object[100];");
		result.append("\r\tprivate int arraysStackPtr = -1;");
		result.append(pushArrayElement());
		}

	public void generateSuppliesOn(RuleTable ruleTable, StringBuffer result, int tabCount) //generation des classes/interfaces externes
		{
		generateCluesForOptimalSpeed(result);
		ruleTable.generateOn(result);
		generateErrorRecovering(result);
		}



	/**
	 * In the emitted method, a negative tokenType means no token is held back. In that case one
	 * token is read from the scanner and compared, and it is consumed whether it matches or not.
	 * Otherwise the held token is compared and released, so it is consumed either way too.
	 */
	public String getAndConsumeTokenTypeSource()
		{

		return "\r\tprivate boolean getAndConsumeTokenType(int test){"+
			"\r\t\tif(tokenType < 0) { // go fetch the next one"+
			"\r\t\t\treturn test == scanner.getTokenType();}"+
			"\r\t\telse {"+
			"\r\t\t\tint result = tokenType;"+
			"\r\t\t\ttokenType = -1;"+
			"\r\t\t\treturn test == result;}"+
			"\r\t}";
		}

	/**
	 * In the emitted method, a fetched token is stored in tokenType and released only on a match.
	 * Example: held 5, test 3 returns false and 5 stays; test 5 then returns true and tokenType
	 * goes back to -1.
	 */
	public String getTokenTypeSource()
		{
		return
		"\r\tprivate boolean getTokenType(int test){"+
		"\r\t\tif(tokenType < 0) { // go fetch the next one"+
		"\r\t\t\ttokenType = scanner.getTokenType();}"+
		"\r\t\tif (test==tokenType){"+
		"\r\t\t\ttokenType = -1;"+
		"\r\t\t\treturn true;}"+
		"\r\t\treturn false;\r\t}";
		}

	/**
	 * The emitted method grows the stack by catching the failed store. By then arraysStackPtr has
	 * already been incremented to the old length. Example: length 100 and pointer 99 give pointer
	 * 100; the store fails, 100 elements are copied into a new 200-slot array, and o goes into
	 * slot 100.
	 */
	public String pushArrayElement()
		{
		return
			"\r\tprivate void pushArrayElement(Object o){" +
			"\r\t\ttry{ arraysStack[++arraysStackPtr] = o; }" +
			"\r\t\tcatch(ArrayIndexOutOfBoundsException e){" +
			"\r\t\t\tSystem.arraycopy(arraysStack, 0, arraysStack = new Object[arraysStackPtr*2], 0, arraysStackPtr);" +
			"\r\t\t\tarraysStack[arraysStackPtr] = o;" +
			"\r\t\t}" +
			"\r\t}";
		}

	// ********************* initialisation methods *************************************************************************

	public void initGrammar()
		{
		// With no argument, the grammar settings are just the Java operator aliases.
		initGrammar(javaLanguageAliases().toCharArray());
		}

	/**
	 * A null source, or one with no non-empty line, falls back to the Java aliases instead of
	 * applying nothing.
	 */
	public void initGrammar(char[] source) // découpe la source en lignes non vides puis interprète chaque ligne comme une option
		{
		if (source==null)
			{
			initGrammar();
			return;
			}
		// The extra '\n' ends the last line, so text without a final line break still produces
		// that line.
		char[] source2 = new char[source.length +1];
		System.arraycopy(source,0,source2,0,source2.length -1);
		source2[source2.length-1]='\n'; // termine la dernière ligne
		// The list starts with 100 slots and doubles when full. As in the generated push helper,
		// the pointer already equals the old length when the store fails, so all old entries are
		// copied and the new string goes into that slot.
		String[] arrayOfStrings = new String[100];
		int charStringPointer = -1;
		int currentChar = 0;
		// Both '\r' and '\n' end a line, so "\r\n" produces an empty piece between them, which the
		// length test below drops.
		for (int i=0; i<source2.length; i++)
			{
			if ((source2[i]=='\r') ||
				(source2[i]=='\n'))
				{
				char[] currentCharString = new char[i-currentChar];
				System.arraycopy(source2,currentChar,currentCharString,0,i-currentChar);
				currentChar = i+1;
				boolean hasNlOrCr = false;
				for (int j=0; j<currentCharString.length; j++)
					if((currentCharString[j]=='\r') ||
						(currentCharString[j]=='\n'))
						{
						hasNlOrCr = true;
						break;
						}
				if (hasNlOrCr==false)
					if (currentCharString.length!=0) //dont care des lignes vides!!!
						try{arrayOfStrings[++charStringPointer]=new String(currentCharString);}
						catch(ArrayIndexOutOfBoundsException ex)
							{
							System.arraycopy(arrayOfStrings,0,arrayOfStrings=new String[charStringPointer * 2],0,charStringPointer);
							arrayOfStrings[charStringPointer] = new String(currentCharString);
							}
				}
			}
		if (charStringPointer<0)
			{
			initGrammar();
			return;
			}
		// Trims the list to the exact number of lines collected before they are read as options.
		String[] source3 = new String[charStringPointer+1];
		System.arraycopy(arrayOfStrings,0,source3,0,charStringPointer+1);
		initGrammar(source3);
		}

	/**
	 * Each line is split on spaces and tabs, and its first word selects the option. Tokens beyond
	 * those an option uses are ignored, an option missing its arguments is skipped without a
	 * message, and any other first word prints "Bad option". Later superclass, parserName and
	 * package lines override earlier ones, while import lines accumulate.
	 */
	public void initGrammar(String[] source)
		{
		String[] tokens;
		line: for (int i=0; i<source.length; i++)
			{ // one line at a time
			String currentLine =source[i];
			StringTokenizer lets = new StringTokenizer(currentLine," \t");
			tokens = new String[lets.countTokens()];
			int indexJ = -1;
			while (lets.hasMoreTokens())
				{
				indexJ++;
				tokens[indexJ] = lets.nextToken();
				}
			if (tokens.length>0)
				{
				String token = tokens[0];
				if (token.equals("alias"))
					{
					if (tokens.length>=3)
						terminalAliases.put(tokens[1],tokens[2]);
					}
				else if (token.equals("superclass"))
					{
					if (tokens.length>=2)
						superclass = tokens[1];
					}
				else if (token.equals("parserName"))
					{
					if (tokens.length>=2)
						classname = tokens[1];
					}
				else if (token.equals("import"))
					{
					if (tokens.length>=2)
						if (imports==null)
							imports = new String[]{tokens[1]};
						else
							{
							// The imports array grows by exactly one slot per import line, keeping
							// the earlier order.
							int length = imports.length;
							System.arraycopy(imports,0,imports=new String[length+1],0,length);
							imports[length]= tokens[1];
							}
					}
				else if (token.equals("package"))
					{
					if (tokens.length>=2)
						pack = tokens[1];
					}
				else if (token.equals("errorLevel"))
					{
					// A value that is not an integer throws NumberFormatException, which this
					// method does not catch.
					if (tokens.length>=2)
						errorLevel = (new Integer(tokens[1])).intValue();
					}
				else if (token.equals("API"))
					{
					if (tokens.length>=2)
						{
						String ruleName = tokens [1];
						// Searches from the last rule backward and marks only the last rule with
						// that name. An unknown name is ignored without a message, and continue
						// line moves straight to the next option line.
						int j = rules.length;
						while (--j>=0)
							if (rules[j].ruleName.equals(ruleName))
								{
								rules[j].isAnAPI=true;
								continue line;
								}
						}
					}
				else if (token.equals("noExternalClasses"))
					noExternalClasses = true;
				else
					System.out.println("Bad option : "+token);
				}
			}
		}

	/**
	 * One "alias symbol name" option per '\r'-separated line, in the form initGrammar(char[])
	 * splits. The padding spaces vanish because the tokenizer treats runs of spaces as a single
	 * separator.
	 */
	public static String javaLanguageAliases()
		{
		return "alias <   LowerThan \r"+
		"alias <=  LowerThanOrEqual \r"+
		"alias >   GreaterThan \r"+
		"alias >=  GreaterThanOrEqual \r"+
		"alias ==  Equal \r"+
		"alias !=  NotEqual \r"+
		"alias +   Plus \r"+
		"alias -   Minus \r"+
		"alias *   Multiply \r"+
		"alias /   Divide \r"+
		"alias %   Remainder \r"+
		"alias ++  Incr \r"+
		"alias --  Decr \r"+
		"alias <<  LeftShift \r"+
		"alias >>  RightShift \r"+
		"alias >>> UnsignedRightShift \r"+
		"alias ~   BitwiseComplement \r"+
		"alias &   BitwiseAnd \r"+
		"alias |   BitwiseOr \r"+
		"alias ^   BitwiseXor \r"+
		"alias ?   Question \r"+
		"alias :   Colon \r"+
		"alias =   Assignment \r"+
		"alias !   Not \r"+
		"alias &&  And \r"+
		"alias ||  Or \r"+
		"alias +=  AssignmentPlus \r"+
		"alias -=  AssignmentMinus \r"+
		"alias *=  AssignmentMultiply \r"+
		"alias /=  AssignmentDivide \r"+
		"alias &=  AssignmentBitwiseAnd \r"+
		"alias |=  AssignmentBitwiseOr \r"+
		"alias ^=  AssignmentBitwiseXor \r"+
		"alias %=  AssignmentRemainder \r"+
		"alias <<= AssignmentLeftShift \r"+
		"alias >>= AssignmentRightShift \r"+
		"alias >>>= AssignemntUnsignedRigthShift \r"+
		"alias (   LeftParenthesis \r"+
		"alias )   RightParenthesis \r"+
		"alias ;   SemiColon \r"+
		"alias {   LeftBrace \r"+
		"alias }   RightBrace \r"+
		"alias [   LeftBraket \r"+
		"alias ]   RightBraket \r"+
		"alias .   Dot \r"+
		"alias ,   Coma ";
		}

	/**
	 * Builds seven rules by hand: grammar, rule, production, alternative, term, mode and
	 * termWithMode. Each rule holds an Alternatives whose sequences are arrays of terms, with
	 * NonTerminal, TerminalTerm, CodeTerm and ComposedTerm as the pieces. A term's position in its
	 * array, not the order of the assignments, fixes where it falls in the sequence.
	 */
	public static ParserGenerator meta()
		{
		// construit directement, à la main, les regles de la méta-grammaire
		ParserGenerator result = new ParserGenerator();
		result.rules = new Rule[7];

//		 Grammar grammar = 
		(result.rules[0] = new Rule()).ruleName="grammar";
		result.rules[0].type="Grammar";
		result.rules[0].alternatives = new Alternatives();
		result.rules[0].alternatives.alternatives = new Sequence[1];
		result.rules[0].alternatives.alternatives[0] = new Sequence();
		result.rules[0].alternatives.alternatives[0].terms = new Term[3];
//			rule* 'EOF' 
		((NonTerminal) (result.rules[0].alternatives.alternatives[0].terms[0] = new NonTerminal())).ruleName = "rule";
		// Zero or more rule terms, then EOF; the closing code term builds the result from the
		// collected rule values.
		result.rules[0].alternatives.alternatives[0].terms[0].repeatMode = Term.REPEAT_ZERO_OR_MORE;
		((TerminalTerm) (result.rules[0].alternatives.alternatives[0].terms[1] = new TerminalTerm())).value = "EOF";
//			#return new Grammar(rule_array);#
		((CodeTerm) (result.rules[0].alternatives.alternatives[0].terms[2] = new CodeTerm())).code ="return new Grammar(rule_array);";

//		Rule rule = 
		(result.rules[1] = new Rule()).ruleName="rule";
		result.rules[1].type="Rule";
		result.rules[1].alternatives = new Alternatives();
		result.rules[1].alternatives.alternatives = new Sequence[1];
		result.rules[1].alternatives.alternatives[0] = new Sequence();
		result.rules[1].alternatives.alternatives[0].terms = new Term[9];
//			#String type; String ruleName;# 
		((CodeTerm) (result.rules[1].alternatives.alternatives[0].terms[0] = new CodeTerm())).code = "String type; String ruleName;";
//			'Identifier'
 		((TerminalTerm) (result.rules[1].alternatives.alternatives[0].terms[1] = new TerminalTerm())).value = "Identifier";
//			#type = scanner.getIdentifier();#
 		((CodeTerm) (result.rules[1].alternatives.alternatives[0].terms[2] = new CodeTerm())).code ="type = scanner.getIdentifier();";
//			'Identifier'
		((TerminalTerm) (result.rules[1].alternatives.alternatives[0].terms[3] = new TerminalTerm())).value = "Identifier";
//			#ruleName = scanner.getIdentifier();#
		((CodeTerm) (result.rules[1].alternatives.alternatives[0].terms[4] = new CodeTerm())).code ="ruleName = scanner.getIdentifier();";
//			'=' 
		((TerminalTerm) (result.rules[1].alternatives.alternatives[0].terms[5] = new TerminalTerm())).value = "=";
//			production
		((NonTerminal) (result.rules[1].alternatives.alternatives[0].terms[6] = new NonTerminal())).ruleName = "production";
//			';' 
		((TerminalTerm) (result.rules[1].alternatives.alternatives[0].terms[7] = new TerminalTerm())).value = ";";
//			#return new Rule(type,ruleName,production);#
		((CodeTerm) (result.rules[1].alternatives.alternatives[0].terms[8] = new CodeTerm())).code= "return new Rule(type,ruleName,production);";

//		Production production = 
		(result.rules[2] = new Rule()).ruleName="production";
		result.rules[2].type="Production";
		result.rules[2].alternatives = new Alternatives();
		result.rules[2].alternatives.alternatives = new Sequence[1];
		result.rules[2].alternatives.alternatives[0] = new Sequence();
		result.rules[2].alternatives.alternatives[0].terms = new Term[4];
//			alternative
		((NonTerminal) (result.rules[2].alternatives.alternatives[0].terms[0] = new NonTerminal())).ruleName = "alternative";
//			#Alternative first = alternative;#
		((CodeTerm) (result.rules[2].alternatives.alternatives[0].terms[1] = new CodeTerm())).code ="Alternative first = alternative;";
//			#return new Production(first,alternative_array);#
  		((CodeTerm) (result.rules[2].alternatives.alternatives[0].terms[3] = new CodeTerm())).code ="return new Production(first,alternative_array);";
//			repeated ( '|' alternative )
		ComposedTerm alternative = (ComposedTerm) (result.rules[2].alternatives.alternatives[0].terms[2] = new ComposedTerm());
		// The repeated group is the nested two-term sequence '|' alternative, assigned to slot 2
		// after slot 3 has already been filled.
		alternative.repeatMode = Term.REPEAT_ZERO_OR_MORE;
		alternative.sequence = new Sequence();
		alternative.sequence.terms = new Term[2];
//			alternative
		((NonTerminal) (alternative.sequence.terms[1] = new NonTerminal())).ruleName = "alternative";
//			'|'
		((TerminalTerm) (alternative.sequence.terms[0] = new TerminalTerm())).value = "|";


//		Alternative alternative = 
		(result.rules[3] = new Rule()).ruleName="alternative";
		result.rules[3].type="Alternative";
		result.rules[3].alternatives = new Alternatives();
		result.rules[3].alternatives.alternatives = new Sequence[1];
		result.rules[3].alternatives.alternatives[0] = new Sequence();
		result.rules[3].alternatives.alternatives[0].terms = new Term[2];
//			termWithMode+
		((NonTerminal) (result.rules[3].alternatives.alternatives[0].terms[0] = new NonTerminal())).ruleName = "termWithMode";
		// One or more termWithMode terms make up an alternative.
		result.rules[3].alternatives.alternatives[0].terms[0].repeatMode = Term.REPEAT_ONE_OR_MORE;
//			#return new Alternative(termWithMode_array);#
		((CodeTerm) (result.rules[3].alternatives.alternatives[0].terms[1] = new CodeTerm())).code ="return new Alternative(termWithMode_array);";

//		Term term = 
		(result.rules[4] = new Rule()).ruleName="term";
		result.rules[4].type="Term";
		result.rules[4].alternatives = new Alternatives();
		// Four alternatives, which are a parenthesized alternative, a terminal name in angle
		// brackets, a code token and a bare identifier.
		result.rules[4].alternatives.alternatives = new Sequence[4];
//			'(' alternative ')' 
		result.rules[4].alternatives.alternatives[0] = new Sequence();
		result.rules[4].alternatives.alternatives[0].terms = new Term[4];
		((TerminalTerm) (result.rules[4].alternatives.alternatives[0].terms[0] = new TerminalTerm())).value = "(";
		((NonTerminal) (result.rules[4].alternatives.alternatives[0].terms[1] = new NonTerminal())).ruleName = "alternative"; 
		((TerminalTerm) (result.rules[4].alternatives.alternatives[0].terms[2] = new TerminalTerm())).value = ")";
		((CodeTerm) (result.rules[4].alternatives.alternatives[0].terms[3] = new CodeTerm())).code = "return new ComposedTerm(alternative);";

//			| '<' 'Identifier'
		result.rules[4].alternatives.alternatives[1] = new Sequence();
		result.rules[4].alternatives.alternatives[1].terms = new Term[5];
		((TerminalTerm) (result.rules[4].alternatives.alternatives[1].terms[0] = new TerminalTerm())).value = "<";
		((TerminalTerm) (result.rules[4].alternatives.alternatives[1].terms[1] = new TerminalTerm())).value = "Identifier";
//			#String terminalName = scanner.getIdentifier();#
		((CodeTerm) (result.rules[4].alternatives.alternatives[1].terms[2] = new CodeTerm())).code ="String terminalName = scanner.getIdentifier();";
//			'>' 
		((TerminalTerm) (result.rules[4].alternatives.alternatives[1].terms[3] = new TerminalTerm())).value = ">";
//			#return new Terminal(terminalName);#
  		((CodeTerm) (result.rules[4].alternatives.alternatives[1].terms[4] = new CodeTerm())).code ="return new Terminal(terminalName);";

//			| 'code' 
		result.rules[4].alternatives.alternatives[2] = new Sequence();
		result.rules[4].alternatives.alternatives[2].terms = new Term[2];
		((TerminalTerm) (result.rules[4].alternatives.alternatives[2].terms[0] = new TerminalTerm())).value = "code";
//			#return new Code(scanner.getCode());#
		((CodeTerm) (result.rules[4].alternatives.alternatives[2].terms[1] = new CodeTerm())).code ="return new Code(scanner.getCode());";
//			| 'Identifier' 
		result.rules[4].alternatives.alternatives[3] = new Sequence();
		result.rules[4].alternatives.alternatives[3].terms = new Term[2];
		((TerminalTerm) (result.rules[4].alternatives.alternatives[3].terms[0] = new TerminalTerm())).value = "Identifier";
//			#return new NotATerminal(scanner.getIdentifier());#
		((CodeTerm) (result.rules[4].alternatives.alternatives[3].terms[1] = new CodeTerm())).code ="return new NotATerminal(scanner.getIdentifier());";

//		int mode = 
		(result.rules[5] = new Rule()).ruleName="mode";
		result.rules[5].type="int";
		result.rules[5].alternatives = new Alternatives();
		result.rules[5].alternatives.alternatives = new Sequence[3];
//			'+' 
		result.rules[5].alternatives.alternatives[0] = new Sequence();
		result.rules[5].alternatives.alternatives[0].terms = new Term[2];
		((TerminalTerm) (result.rules[5].alternatives.alternatives[0].terms[0] = new TerminalTerm())).value = "+";
//			#return Term.Multi;#
		((CodeTerm) (result.rules[5].alternatives.alternatives[0].terms[1] = new CodeTerm())).code ="return Term.Multi;";
//			| '*' 
		result.rules[5].alternatives.alternatives[1] = new Sequence();
		result.rules[5].alternatives.alternatives[1].terms = new Term[2];
		((TerminalTerm) (result.rules[5].alternatives.alternatives[1].terms[0] = new TerminalTerm())).value = "*";
//			#return Term.MultiOrNull;#
		((CodeTerm) (result.rules[5].alternatives.alternatives[1].terms[1] = new CodeTerm())).code ="return Term.MultiOrNull;";
//			<nothing>
		result.rules[5].alternatives.alternatives[2] = new EmptyAlternative();
		result.rules[5].alternatives.alternatives[2].terms = new Term[1];
		((CodeTerm) (result.rules[5].alternatives.alternatives[2].terms[0] = new CodeTerm())).code ="return Term.NoRepeat;";

//		Term termWithMode = 
		(result.rules[6] = new Rule()).ruleName="termWithMode";
		result.rules[6].type="Term";
		result.rules[6].alternatives = new Alternatives();
		result.rules[6].alternatives.alternatives = new Sequence[1];
		result.rules[6].alternatives.alternatives[0] = new Sequence();
		result.rules[6].alternatives.alternatives[0].terms = new Term[3];
//			term mode 
		((NonTerminal) (result.rules[6].alternatives.alternatives[0].terms[0] = new NonTerminal())).ruleName = "term";
		((NonTerminal) (result.rules[6].alternatives.alternatives[0].terms[1] = new NonTerminal())).ruleName = "mode";
//			#term.mode=mode; return term;#
		((CodeTerm) (result.rules[6].alternatives.alternatives[0].terms[2] = new CodeTerm())).code="term.mode=mode; return term;";
		return result;
		}

	/**
	 * Describes its grammar in the same text notation, with array dimensions, arguments and
	 * separated terms that the rules built by meta do not contain, so the two grammars are not
	 * interchangeable.
	 */
	public static String metaSource()
		{
		return "Grammar grammar = \r"+
			"\trule* 'EOF' #return new Grammar(rule_array);# ; \r"+
			"Rule rule = \r"+
			"\t #String type; String ruleName;# \r"+
			"\t 'Identifier' #type = scanner.getIdentifier();# \r"+
			"\t #int dim = 0;# \r"+
			"\t [ '[' ']' #dim++;#] * \r"+
			"\t 'Identifier' #ruleName = scanner.getIdentifier();# \r"+
			"\t arguments\t '=' production ';' #return new Rule(type,dim,ruleName,arguments,production);# ; \r"+
			"Production production = \r"+
			"\t{ alternative '|' } #return new Production(alternative_array);# ; \r"+
			"Alternative alternative = \r"+
			"\ttermWithMode+ #return new Alternative(termWithMode_array);# ; \r"+
			"Term term = \r"+
			"\t'[' alternative ']' #return new ComposedTerm(alternative);# \r"+
			"\t| '{' 'Identifier' #String id=scanner.getIdentifier();# \r"+
			"\t\targuments 'Terminal' #String t=scanner.getTerminal();# '}' #return new SeparatedTerms(id,arguments,t);# \r"+
			"\t| 'Terminal' #return new Terminal(scanner.getTerminal());# \r"+
			"\t| 'code' #return new Code(scanner.getCode());#\r"+
			"\t| 'Identifier' #String id=scanner.getIdentifier();# \r"+
			"\t   arguments #return new NotATerminal(id,arguments);# ; \r"+
			"String arguments = \r"+
			"\t'(' 'code' #String result = scanner.getCode();# ')' #return result;# \r"+
			"\t| empty #return \"\" ;# ; \r"+
			"int mode = \r"+
			"\t'+' #return Term.Multi;# \r"+
			"\t| '*' #return Term.MultiOrNull;# \r"+
			"\t|  empty #return Term.NoRepeat;# ; \r"+
			"Term termWithMode = \r"+
			"\tterm mode #term.mode=mode; return term;# ; ";
		}

// ************************display/write methods ****************************************
	@Override
	public void toString(StringBuffer buf)	{
		// Each rule prints itself into the shared buffer, followed by a '\r'.
		for (int i=0; i< rules.length; i++)
			{rules[i].toString(buf);
			buf.append("\r");
			}
		}
}
