package app.binary;

/**
 * Utilities on char arrays.
 */
public class CharUtil {

	/**
	 * Returns the pieces of text between the separators, empty ones kept.
	 */
	public static char[][] slices(char[] text, char separator) {
		// There is one more slice than separators: "a,,b" split on ',' gives three slices, the
		// middle one empty.
		int count = 1;
		for (int i = text.length; --i >= 0;)
			if (text[i] == separator)
				count++;
		char[][] slices = new char[count][];
		int start = 0, slice = -1;
		// Running i up to text.length closes the last slice, which no separator ends.
		for (int i = 0; i <= text.length; i++) {
			if (i == text.length || text[i] == separator) {
				System.arraycopy(text, start, slices[++slice] = new char[i - start], 0, i - start);
				start = i + 1;
			}
		}
		return slices;
	}

	/**
	 * Replaces in place each occurrence of from by to.
	 */
	public static void hardReplace(char[] text, char from, char to) {
		for (int i = text.length; --i >= 0;)
			if (text[i] == from)
				text[i] = to;
	}
}
