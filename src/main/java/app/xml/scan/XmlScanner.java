package app.xml.scan;

import app.binary.Encoding;
import app.xml.tree.scan.XmlException;

import java.nio.charset.StandardCharsets;

/**
 * Scanner of XML documents. Token types: 0 white space or comment, 1 end of input, 2 &lt;?xml, 3 ?&gt;,
 * 4 &lt;name, 5 &gt;, 6 &lt;/name, 7 /&gt;, 8 character data, 9 =. Inside a tag, white space is skipped
 * and attributes are read with scanTokenName and scanTokenAttValue.
 */
public class XmlScanner {

    /**
     * The document, decoded from UTF-8.
     */
    public char[] source;
    private Encoding encoding;
    private int position;
    private int start, stop;
    /**
     * True from the start of a tag to its >, /> or ?>; it decides whether white space is skipped
     * and which tokens are read.
     */
    private boolean inTag;
    private char[] lastToken;

    public XmlScanner(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        // Decoded whole, so every position here is a char index in source, not a byte offset.
        this.source = new String(bytes, StandardCharsets.UTF_8).toCharArray();
    }

    /**
     * @return the first index of the last token in source
     */
    public int start() {
        return start;
    }

    /**
     * @return the last index of the last token in source, inclusive
     */
    public int stop() {
        return stop;
    }

    /**
     * @return the interned name of the last start or end tag, or the last white space
     */
    public char[] lastToken() {
        return lastToken;
    }

    /**
     * @return the chars of the last character data
     */
    public char[] getCharData() {
        // stop is inclusive, hence the +1.
        char[] chars = new char[stop - start + 1];
        System.arraycopy(source, start, chars, 0, chars.length);
        return chars;
    }

    public int getTokenType() {
        // Inside a tag white space is skipped, never returned as a token.
        if (inTag)
            skipWhiteSpace();
        start = position;
        if (position >= source.length) { // placed on the last char that is not white space
            for (start = source.length; --start > 0 && Character.isWhitespace(source[start]);)
                ;
            // On an empty source start and stop end at -1; on one made only of white space, at 0.
            stop = start;
            return 1;
        }
        int type = inTag ? tagToken() : contentToken();
        // stop is the last char consumed, inclusive.
        stop = position - 1;
        return type;
    }

    private int tagToken() {
        if (startsWith(">")) {
            position++;
            inTag = false;
            return 5;
        } else if (startsWith("/>") || startsWith("?>")) {
            position += 2;
            inTag = false;
            // Both tokens are two chars long, so their first char tells them apart.
            return source[start] == '/' ? 7 : 3;
        } else if (startsWith("=")) {
            position++;
            return 9;
        }
        // A name is an error here too; attribute names are read with scanTokenName.
        throw new XmlException("Unexpected character '" + source[position] + "' in a tag.", position, position);
    }

    private int contentToken() {
        // Comments and <?xml are tested before "<", or they would be scanned as start tags and
        // fail for lack of a name.
        if (startsWith("<!--")) {
            int end = indexOf("-->", position + 4);
            if (end < 0)
                throw new XmlException("Unclosed comment.", start, start + 3);
            // position lands just past "-->", and the whole comment, delimiters included, is
            // interned.
            position = end + 3;
            lastToken = intern(start, position);
            return 0;
        } else if (startsWith("<?xml")) {
            position += 5;
            inTag = true;
            return 2;
        } else if (startsWith("<")) {
            boolean endTag = startsWith("</");
            position += endTag ? 2 : 1;
            int nameStart = position;
            if (!scanName())
                throw new XmlException("Name expected after '" + new String(source, start, position - start) + "'.", start, position < source.length ? position : start);
            lastToken = intern(nameStart, position);
            inTag = true;
            return endTag ? 6 : 4;
        }
        boolean blank = true;
        // Character data runs to the next '<' or the end; only a run made wholly of white space is
        // interned and typed 0.
        while (position < source.length && source[position] != '<')
            blank &= Character.isWhitespace(source[position++]);
        if (blank)
            lastToken = intern(start, position);
        return blank ? 0 : 8;
    }

    /**
     * @return the interned name of the attribute that follows in the tag, or null when none does
     */
    public char[] scanTokenName() {
        skipWhiteSpace();
        int nameStart = position;
        if (!scanName())
            return null;
        // start and stop move only when a name is found; on null, position stays past the skipped
        // white space.
        start = nameStart;
        stop = position - 1;
        return intern(nameStart, position);
    }

    /**
     * @return the chars between the quotes of the attribute value that follows
     */
    public char[] scanTokenAttValue() {
        skipWhiteSpace();
        start = position;
        if (position >= source.length || (source[position] != '"' && source[position] != '\''))
            throw new XmlException("Quoted attribute value expected.", start, position < source.length ? position : start - 1);
        // The closing quote must match the opening one, so the other kind may appear inside.
        int end = indexOf(String.valueOf(source[position]), position + 1);
        if (end < 0)
            throw new XmlException("Unclosed attribute value.", start, start);
        position = end + 1;
        // start and stop take in the quotes, the value does not: "ab" at 10 gives start 10, stop
        // 13 and a value of length 2.
        stop = end;
        char[] value = new char[end - start - 1];
        System.arraycopy(source, start + 1, value, 0, value.length);
        return value;
    }

    private boolean scanName() {
        // A name starts with a letter, '_' or ':' and goes on with letters, digits or one of
        // "_:-.".
        if (position >= source.length || !(Character.isLetter(source[position]) || source[position] == '_' || source[position] == ':'))
            return false;
        while (position < source.length && (Character.isLetterOrDigit(source[position]) || "_:-.".indexOf(source[position]) >= 0))
            position++;
        return true;
    }

    private void skipWhiteSpace() {
        while (position < source.length && Character.isWhitespace(source[position]))
            position++;
    }

    private boolean startsWith(String text) {
        // True only when text starts exactly at position; false when too few chars are left.
        return indexOf(text, position) == position;
    }

    private int indexOf(String text, int from) {
        // last is the final index where text still fits, so the inner loop never reads past
        // source.
        int last = source.length - text.length();
        next: for (int i = from; i <= last; i++) {
            for (int j = text.length(); --j >= 0;)
                if (source[i + j] != text.charAt(j))
                    continue next;
            return i;
        }
        return -1;
    }

    private char[] intern(int from, int to) {
        // Interned through the shared Encoding, so names compare with == against other symbols of
        // that table.
        return encoding.getCharArray(source, from, to - from);
    }
}
