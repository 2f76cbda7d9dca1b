/*
 * Parses a small UTF-8 document with XmlParser into a Document tree, then replays it through an
 * XmlGenerator subclass. The subclass writes each callback into a string, so the walk order can be
 * compared. The second test feeds in faulty sources and prints the resulting error through
 * ErrorCollector. It checks the message, the one-based line and the caret row under the faulty
 * token.
 */
package app.xml.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.binary.Encoding;
import app.xml.tree.XmlGenerator;
import app.xml.tree.node.Attribute;
import app.xml.tree.node.CharData;
import app.xml.tree.node.Document;
import app.xml.tree.node.EmptyElement;
import app.xml.tree.node.NonEmptyElement;
import app.xml.tree.node.Prolog;
import app.xml.tree.node.TextNode;
import app.xml.tree.scan.XmlException;
import app.xml.tree.scan.XmlStructureException;
import diagnostic.generic.error.ErrorCollector;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class XmlParserTest {

    /**
     * Each override appends a token. The element overrides call super, so the generator goes on
     * into attributes and children between the opening and closing tokens.
     */
    static class Recorder extends XmlGenerator {
        StringBuilder walk = new StringBuilder();

        public void generateXmlProlog(Prolog prolog) {
            walk.append("prolog(").append(prolog.xmlDecl.attributes.length).append(") ");
        }

        public void generateXmlElement(NonEmptyElement element) {
            walk.append('<').append(element.elementName).append("> ");
            super.generateXmlElement(element);
            walk.append("</").append(element.elementName).append("> ");
        }

        public void generateXmlEmptyElement(EmptyElement element) {
            walk.append('<').append(element.elementName).append("/> ");
            super.generateXmlEmptyElement(element);
        }

        public void generateXmlAttribute(Attribute attribute) {
            walk.append(attribute.name).append('=').append(attribute.value.chars).append(' ');
        }

        public void generateXmlCharData(CharData charData) {
            walk.append('[').append(new String(charData.rawData).trim()).append("] ");
        }

        /**
         * Comments whose text is blank after trimming are left out of the walk.
         */
        public void generateXmlComment(TextNode comment) {
            if (new String(comment.chars).trim().length() > 0)
                walk.append(comment.chars).append(' ');
        }
    }

    @Test
    public void parsesADocumentIntoTheTreeTheGeneratorWalks() throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<panel name=\"main\" size='2'>\n  hello <!-- note -->\n  <button/>\n  <group id=\"g\"><b></b></group>\n</panel>\n";
        Encoding symbols = new Encoding();
        XmlParser parser = new XmlParser(symbols, xml.getBytes("UTF-8"));
        Document document = parser.parseXmlDocument();
        Recorder recorder = new Recorder();
        document.generateUsing(recorder);
        assertEquals("prolog(1) <panel> name=main size=2 [hello] <!-- note --> <button/> <group> id=g <b> </b> </group> </panel> ",
                recorder.walk.toString());
        // The parser stores names through the Encoding symbol table, so asking it again for
        // "panel" yields the very same char array.
        assertSame(symbols.getCharArray("panel".toCharArray(), 0, 5), document.element.elementName);
        Attribute size = document.element.attributes[1];
        // Start and stop are inclusive byte offsets into the source. With ASCII input they index
        // the String directly, and the value's range leaves out the quotes.
        assertEquals("size='2'", xml.substring(size.start, size.stop + 1));
        assertEquals("2", xml.substring(size.value.start, size.value.stop + 1));
        // The document stops at its final '>', the character before the trailing newline, hence
        // the length minus 2.
        assertEquals(xml.length() - 2, document.stop);
    }

    /** Parses as DUIKParser does, reporting the error through an ErrorCollector. */
    static String errorsOf(String xml) throws Exception {
        XmlParser parser = new XmlParser(new Encoding(), xml.getBytes("UTF-8"));
        ErrorCollector collector = new ErrorCollector();
        try {
            parser.parseXmlDocument();
        } catch (ParseException e) {
            // A ParseException is given the range of the scanner's current token before it is
            // reported, so the caret falls where scanning stopped.
            e.start = parser.scanner.start();
            e.stop = parser.scanner.stop();
            collector.addErrorOnSource(parser.scanner.source, "panel.xml", e);
        } catch (XmlException e) {
            collector.addErrorOnSource(parser.scanner.source, "panel.xml", e);
        } catch (XmlStructureException e) {
            collector.addErrorOnSource(parser.scanner.source, "panel.xml", e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // outputError must report an error in every case. Carriage returns are then stripped, so
        // the expected text uses plain "\n".
        assertTrue(collector.outputError(new PrintStream(out)));
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    public void reportsEachErrorWithItsLineAndACaret() throws Exception {
        assertEquals("1 : XML structure error :\n</c> does not close <b>.\n(line 3 of panel.xml)\n </c>\n ^^^\n",
                errorsOf("<a>\n <b>\n </c>\n</a>"));
        assertEquals("1 : XML syntax error :\nExpected =.\n(line 2 of panel.xml)\n <b name/>\n        ^^\n",
                errorsOf("<a>\r\n <b name/>\r\n</a>"));
        assertEquals("1 : XML error :\nUnclosed comment.\n(line 2 of panel.xml)\n <!-- open\n ^^^^\n",
                errorsOf("<a>\n <!-- open\n</a>"));
        assertEquals("1 : XML error :\nUnclosed attribute value.\n(line 1 of panel.xml)\n<a x=\"1/>\n     ^\n",
                errorsOf("<a x=\"1/>"));
        assertEquals("1 : XML error :\nUnexpected character '&' in a tag.\n(line 1 of panel.xml)\n<a & />\n   ^\n",
                errorsOf("<a & />"));
        // A second root element is rejected, with the carets under its "<b".
        assertEquals("1 : XML syntax error :\nExpected EOF.\n(line 2 of panel.xml)\n<b/>\n^^\n",
                errorsOf("<a/>\n<b/>"));
    }
}
