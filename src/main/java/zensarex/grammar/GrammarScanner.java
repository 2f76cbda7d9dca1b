package zensarex.grammar;

/**
 * Scanner of the grammar notation: identifiers, the punctuation [ ] = ; | { } ( ) + *,
 * 'terminals' between single quotes and #code# pieces, white space skipped.
 */
public
class GrammarScanner implements TokenTypes {

private char[] source;
private int position = 0;
/**
 *	where the last token began
 */
public int start;
private int textStart, textStop;

	public GrammarScanner(char[] source) { this.source = source; }

	/**
	 *	Next token type, its text kept for getIdentifier, getTerminal and getCode
	 */
	public int getTokenType()
	{
		while (position < source.length && Character.isWhitespace(source[position])) position++;
		start = position;
		// At end of input, start points at the last character, or 0 for an empty source, so the
		// caret lands on existing text.
		if (position >= source.length) { start = Math.max(source.length - 1, 0); return TokenTypeEOF; }
		char c = source[position++];
		switch (c) {
			case '[' : return TokenTypeLeftBraket;
			case ']' : return TokenTypeRightBraket;
			case '=' : return TokenTypeAssignment;
			case ';' : return TokenTypeSemiColon;
			case '|' : return TokenTypeBitwiseOr;
			case '{' : return TokenTypeLeftBrace;
			case '}' : return TokenTypeRightBrace;
			case '(' : return TokenTypeLeftParenthesis;
			case ')' : return TokenTypeRightParenthesis;
			case '+' : return TokenTypePlus;
			case '*' : return TokenTypeMultiply;
			// The text excludes the quotes. An unterminated terminal or code throws, naming the
			// missing closing character.
			case '\'' : scanUpTo('\''); return TokenTypeTerminal;
			case '#' : scanUpTo('#'); return TokenTypecode;
		}
		// Any other character that cannot start a Java identifier is rejected.
		if (!Character.isJavaIdentifierStart(c)) throw new ParseException(new String[] { "a token", });
		textStart = start;
		while (position < source.length && Character.isJavaIdentifierPart(source[position])) position++;
		textStop = position;
		return TokenTypeIdentifier;
	}

	private void scanUpTo(char end)
	{
		textStart = position;
		while (position < source.length && source[position] != end) position++;
		if (position >= source.length) throw new ParseException(new String[] { String.valueOf(end), });
		// textStop is the closing character, and position moves past it. For 'ab' at 0, textStart
		// is 1, textStop is 3, and the text is "ab".
		textStop = position++;
	}

	/**
	 * Only the last identifier, terminal or code sets the text. Punctuation leaves it, so after
	 * punctuation the previous text is returned.
	 */
	private String text() { return new String(source, textStart, textStop - textStart); }

	public String getIdentifier() { return text(); }

	public String getTerminal() { return text(); }

	public String getCode() { return text(); }

	/**
	 *	The line of the source where the last token began, a caret under the token
	 */
	public String toStringError()
	{
		// Line bounds stop at \n or \r, so CRLF and CR endings both work.
		int lineStart = start, lineStop = start;
		while (lineStart > 0 && source[lineStart - 1] != '\n' && source[lineStart - 1] != '\r') lineStart--;
		while (lineStop < source.length && source[lineStop] != '\n' && source[lineStop] != '\r') lineStop++;
		StringBuffer sb = new StringBuffer(new String(source, lineStart, lineStop - lineStart)).append('\n');
		// Tabs are copied so the caret lines up under tab-indented text.
		for (int i = lineStart; i < start; i++) sb.append(source[i] == '\t' ? '\t' : ' ');
		return sb.append('^').toString();
	}

} // class GrammarScanner
