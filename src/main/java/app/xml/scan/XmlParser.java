/*
 * Builds a document tree from a byte array by recursive descent over token types read from an
 * XmlScanner. parseXmlDocument enters parseDocument, which reads optional whitespace, an optional
 * XML declaration, one root element, trailing whitespace and end of input. parseElement recurses
 * through parseElementBody, parseContents and parseContent for nested children. A one-token
 * lookahead in pendingToken is shared by accept and expect, and a growable object stack collects
 * attributes and contents before each list is copied into an exactly sized array. Elements are
 * reported to a TagAnalyser as they open and close.
 */
package app.xml.scan;

import app.binary.Encoding;
import app.xml.tree.node.Attribute;
import app.xml.tree.node.AttributeValue;
import app.xml.tree.node.CharData;
import app.xml.tree.node.Content;
import app.xml.tree.node.Document;
import app.xml.tree.node.Element;
import app.xml.tree.node.EmptyElement;
import app.xml.tree.node.NonEmptyElement;
import app.xml.tree.node.Prolog;
import app.xml.tree.node.TextNode;
import app.xml.tree.node.XmlDecl;

/**
 * Syntax errors surface as ParseException carrying the names of the expected tokens.
 */
public class XmlParser implements Parsable {

    public XmlScanner scanner;
    public TagAnalyser analyser;
    /**
     * Token type read ahead by accept but not yet matched; -1 means none is held, so the next
     * check asks the scanner.
     */
    private int pendingToken = -1;
    /**
     * Shared marker returned when there is no XML declaration; parseDocument compares against it
     * by identity and gives the Document a null prolog instead.
     */
    private static Prolog emptyProlog = new Prolog(-1, -1, null);

    /**
     * Work stack for the attributes and contents of all open levels, with top indexing the last
     * used slot (-1 when empty). Each level pops exactly the n items it pushed before returning,
     * so an inner element's items never interleave with its parent's.
     */
    private Object[] stack = new Object[100];
    private int top = -1;

    public XmlParser(Encoding encoding, byte[] array) {
        this.scanner = new XmlScanner(encoding, array);
        this.analyser = new TagAnalyser();
    }

    /**
     * A null result from parseDocument becomes a ParseException naming "<" as the expected token.
     */
    public Document parseXmlDocument() {
        Document doc = parseDocument();
        if (doc == null) {
            throw new ParseException(new String[]{"<"});
        }
        return doc;
    }

    private Document parseDocument() {
        Prolog prolog;
        Element element;

        // The two branches differ only in whether whitespace came first; either way the
        // declaration is optional, since parseProlog returns the marker rather than null.
        if (accept(0)) { // leading whitespace
            // skip any further whitespace
            boolean exist = true;
            while (exist) {
                if (accept(0)) {
                    // do nothing
                } else {
                    exist = false;
                }
            }

            prolog = parseProlog(); // XmlDecl?
            exist = true;
            while (exist) {
                if (accept(0)) {
                    // do nothing
                } else {
                    exist = false;
                }
            }

            if ((element = parseElement()) != null) {
                // skip trailing whitespace
                exist = true;
                while (exist) {
                    if (accept(0)) {
                        // do nothing
                    } else {
                        exist = false;
                    }
                }

                // expect consumes the token left pending by the failed whitespace accept and must
                // see end of input, so anything after the root element is an error.
                if (expect(1)) { // end of input
                    // The document spans from offset 0 to the scanner's last stop position.
                    return new Document(0, scanner.stop(), prolog == emptyProlog ? null : prolog, element);
                } else {
                    throw new ParseException(new String[]{"EOF"});
                }
            }
            else {
                throw new ParseException(new String[]{"xmlElement"});
            }
        }
        else if ((prolog = parseProlog()) != null) {
            // skip whitespace after the prolog
            boolean exist = true;
            while (exist) {
                if (accept(0)) {
                    // do nothing
                } else {
                    exist = false;
                }
            }

            if ((element = parseElement()) != null) {
                // skip trailing whitespace
                exist = true;
                while (exist) {
                    if (accept(0)) {
                        // do nothing
                    } else {
                        exist = false;
                    }
                }

                if (expect(1)) { // end of input
                    return new Document(0, scanner.stop(), prolog == emptyProlog ? null : prolog, element);
                } else {
                    throw new ParseException(new String[]{"EOF"});
                }
            }
            else {
                throw new ParseException(new String[]{"xmlElement"});
            }
        }

        return null;
    }

    private Prolog parseProlog() {
        XmlDecl xmlDecl;

        if ((xmlDecl = parseXmlDecl()) != null) {
            // The prolog covers the declaration from its start to the scanner's current stop.
            return new Prolog(xmlDecl.start, scanner.stop(), xmlDecl);
        }
        else {
            return emptyProlog;
        }
    }

    private XmlDecl parseXmlDecl() {
        Attribute[] attributes;
        Attribute attr;

        if (accept(2)) { // start of the xml declaration
            int start = scanner.start();

            // Attributes are pushed until parseAttribute finds no name; n then counts how many to
            // pop.
            int n = 0;
            boolean exist = true;
            while (exist) {
                if ((attr = parseAttribute()) != null) {
                    ++n;
                    push(attr);
                } else {
                    exist = false;
                }
            }

            if (n > 0) {
                attributes = new Attribute[n];
                // Popping lowers top by n and copies the n slots above it. Example: with top at 4
                // and n 3, top becomes 1 and slots 2 to 4 are copied in push order.
                top -= n;
                System.arraycopy(stack, top + 1, attributes, 0, n);
            }
            else {
                attributes = new Attribute[0];
            }

            if (expect(3)) { // end of the xml declaration
                return new XmlDecl(start, scanner.stop(), attributes);
            }
            else {
                throw new ParseException(new String[]{"EndXmlDecl"});
            }
        }
        else {
            return null;
        }
    }

    private Element parseElement() {
        if (accept(4)) { // start tag
            // NonEmptyElement or EmptyElement
            int start = scanner.start();
            // Start offset and name come from the start tag token just accepted.
            char[] name = scanner.lastToken();
            Attribute[] attributes;
            Attribute attr;

            int n = 0;
            boolean exist = true;
            while (exist) {
                if ((attr = parseAttribute()) != null) {
                    ++n;
                    push(attr);
                } else {
                    exist = false;
                }
            }

            if (n > 0) {
                attributes = new Attribute[n];
                top -= n;
                System.arraycopy(stack, top + 1, attributes, 0, n);
            }
            else {
                attributes = new Attribute[0];
            }

            Element e;
            if ((e = parseElementBody(start, name, attributes)) != null) {
                return e;
            }
            else {
                // A start tag followed by neither '>' nor '/>' is an error.
                throw new ParseException(new String[]{"xmlElementEmptyOrNot"});
            }
        }
        else {
            return null;
        }
    }

    private Element parseElementBody(int start, char[] identifier, Attribute[] attributes) {
        if (accept(5)) {
            // >
            NonEmptyElement nonEmptyElement = new NonEmptyElement(start, scanner.stop(), identifier, attributes);
            // The element is registered with the analyser before its children are parsed, so
            // nested elements are pushed above it.
            analyser.pushElement(nonEmptyElement);

            Content[] contents;

            contents = parseContents();

            // closeElement
            if (expect(6)) { // end tag
                // parseContents stops on a token it cannot use, and the expect(6) above consumes
                // that pending token as the end tag. The analyser receives the end tag's start and
                // name.
                analyser.popElement(scanner.start(), scanner.lastToken());

                if (expect(5)) {
                    // Contents are attached only once the closing '>' has been matched.
                    nonEmptyElement.contents = contents;
                    return nonEmptyElement;
                }
                else {
                    throw new ParseException(new String[]{">"});
                }
            }
            else {
                throw new ParseException(new String[]{"EndElementName"});
            }
        }
        else if (accept(7)) {
            // />
            EmptyElement emptyElement = new EmptyElement(start, scanner.stop(), identifier, attributes);
            // An empty element is opened and closed at once, keeping the analyser's pushes and
            // pops paired.
            analyser.pushElement(emptyElement);
            analyser.popEmptyElement();
            return emptyElement;
        }
        else {
            return null;
        }
    }

    private Content[] parseContents() {
        Content content;
        Content[] contents;

        if ((content = parseContent()) != null) {
            int n = 0;
            ++n;
            push(content); // first mandatory content

            boolean exist = true;
            while (exist) {
                if ((content = parseContent()) != null) {
                    ++n;
                    push(content);
                } else {
                    exist = false;
                }
            }

            // Pops exactly the n contents pushed in this call, leaving any outer level's items
            // below top untouched.
            contents = new Content[n];
            top -= n;
            System.arraycopy(stack, top + 1, contents, 0, n);
            return contents;
        }
        else {
            // An element with nothing between its tags gets an empty array, not null.
            return new Content[0];
        }
    }

    private Content parseContent() {
        // Alternatives are tried in order: character data, a child element, then whitespace. When
        // none matches, the failed accept leaves the token pending for the caller's end tag check.
        if (accept(8)) {
            // char data
            return new CharData(scanner.start(), scanner.stop(), scanner.getCharData());
        } else {
            Element e;
            if ((e = parseElement()) != null) {
                // child element
                return e;
            } else {

                if (accept(0)) {
                    // whitespace
                    return new TextNode(scanner.start(), scanner.stop(), scanner.lastToken());
                } else {
                    return null;
                }

            }
        }
    }

    private Attribute parseAttribute() {
        char[] identifier;

        // The name is scanned directly from the scanner rather than through accept; null means no
        // further attribute.
        identifier = scanner.scanTokenName();
        if (identifier != null) {
            int start = scanner.start();

            if (accept(9)) { // = symbol
                char [] value;

                value = scanner.scanTokenAttValue();

                // The attribute spans from its name to the end of the value, while the value's own
                // range is narrowed by one position at each end, e.g. a value token from 20 to 25
                // gives 21 to 24.
                return new Attribute(start, scanner.stop(), identifier, new AttributeValue(scanner.start() + 1, scanner.stop() - 1, value)); // exclude quote
            }
            else {
                // A name without a following '=' is an error.
                throw new ParseException(new String[]{"="});
            }
        }

        return null;
    }

    /**
     * Checks the next token against the given type, consuming a pending token if there is one.
     */
    private boolean expect(int tokenType) {
        int type;

        if (pendingToken < 0) {
            // With nothing pending, a fresh token is read from the scanner; in both paths the
            // token is consumed whether or not it matches.
            return tokenType == scanner.getTokenType();
        }

        type = pendingToken;
        pendingToken = -1;

        return (tokenType == type);
    }

    /**
     * Consumes the next token if it has the given type; otherwise keeps it pending for the next check.
     */
    private boolean accept(int tokenType) {
        if (pendingToken < 0) {
            // On a mismatch the token stays pending, so a chain of accept calls tests several
            // alternatives against one scanned token.
            pendingToken = scanner.getTokenType();
        }

        if (tokenType == pendingToken) {
            pendingToken = -1;
            return true;
        }

        return false;
    }

    /**
     * Pushes an item on the work stack, doubling the stack when it is full.
     */
    private void push(Object itm) {
        try {
            stack[++top] = itm;
        }
        catch (ArrayIndexOutOfBoundsException e) { // grow
            // When the store fails, top has already advanced to the old length, so it is both the
            // count to copy and half the new capacity. Example: the 101st push makes top 100,
            // copies slots 0 to 99 into a 200-slot array and stores at index 100.
            System.arraycopy(stack, 0, stack = new Object[top * 2], 0, top);
            stack[top] = itm;
        }
    }

}
