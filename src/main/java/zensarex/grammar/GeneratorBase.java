package zensarex.grammar;

public abstract class GeneratorBase implements GeneratorConstants
{
					/////////////////////////////////////////////
					/////////////// UTIL METHODS ////////////////
					/////////////////////////////////////////////

	/**
	 * Create the type of an 1 dimension more array from another type.
	 * Keeping already given array dimensions
	 */
	public static final String createArrayType(String type, String dim)
	{
		// The new dimension is inserted before any existing "[]" pairs. For example, "int[]" with
		// dim "n" gives "int[n][]".
		char[] rawType = type.toCharArray();
		int pos = rawType.length;
		// get poss of first type array addition
		if(pos > 0) while(rawType[pos - 1] == ']') pos -= 2;
		char[] type1 = new char[pos];
		System.arraycopy(rawType, 0, type1, 0, pos);
		char[] type2 = new char[rawType.length - pos];
		System.arraycopy(rawType, pos, type2, 0, type2.length);
		return new String(type1) + "[" + dim + "]" + new String(type2);
	}
	/**
	 *		Tabulation
	 */
	void appendIndent(StringBuffer sb, int level)
	{
			// A lone '\r' serves as the line break in the generated text.
			sb.append('\r');
			for(;level > 0; --level) sb.append('\t');
	}
	/**
	 * Add an element in add array field
	 */
	public void pushArrayElementIncr(StringBuffer sb, int level, String element, String repeatName)
	{
		appendIndent(sb, level);
		sb.append("++").append(repeatName).append(';');
		pushArrayElement(sb, level, element);
	}
	/**
	 * Add an element in add array field
	 */
	public void pushArrayElement(StringBuffer sb, int level, String element)
	{
		appendIndent(sb, level);
		sb.append("pushArrayElement(").append(element).append(");");
	}
	
	/**
	 * Create the array of the pushed elements
	 */
	public void createArrayOfElements(StringBuffer sb, int level, String element, String repeatName, String type)
	{
		appendIndent(sb, level);
		// In the generated code, repeatName elements are popped from arraysStack, whose pointer
		// names the top element, hence the +1. For example, a pointer of 9 with 3 elements copies
		// slots 7..9 and leaves the pointer at 6.
		sb.append("System.arraycopy(arraysStack, (arraysStackPtr-=");
		sb.append(repeatName);
		sb.append(")+1,");
		sb.append(element);
		sb.append("= new ").append(createArrayType(type, repeatName)).append(",0,");
		sb.append(repeatName).append(");");
	}
	
	/**
	 * A function to generate the error name for this term
	 */
	public abstract String errorName(RuleScope sc);
	
	/**
	 *		mayResultToEmpty
	 */
	public boolean mayResultToEmpty(RuleScope sc){ return false; }
	
	/**
	 * Used for the merge of firstSets 
	 */
	public static String[] merge(String[][] a)
	{
		int nbFirsts=0;
		int i = a.length;
		// Sets are concatenated in order; duplicates are kept.
		for(;--i >= 0;) nbFirsts+=a[i].length;
		
		String[] h= new String[nbFirsts]; 
		
		nbFirsts=0;
		for(i=0;i<a.length; ++i) {
			System.arraycopy(a[i], 0,h, nbFirsts, a[i].length);
			nbFirsts+=a[i].length;
		}
		
		return h;
	}
	
	/**
	 *  To string
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		toString(sb);
		return sb.toString();
	}
	
	/**
	 *  To string
	 */
	public abstract void toString(StringBuffer sb); 

} // class GeneratorBase
