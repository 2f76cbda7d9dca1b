/*
 * Reads a whole description stream, parses it as XML with the shared symbol table, then walks the
 * resulting tree through the generator callbacks to register aliases with the owning front panel
 * parser. The step field works as a small state machine: the root element moves it from START to
 * DUIK, and a non-empty alias moves it to ALIAS while its children are visited and then back, so
 * attribute elements are accepted only inside an alias. The name, value and attribute set of the
 * current alias are held in fields between generateAlias and commitAlias. Every problem, XML scan
 * failures included, goes through report, which ties it to this file's source text and name.
 */
package ej.duik.parser;

import app.binary.FileUtils;
import app.xml.scan.ParseException;
import app.xml.scan.XmlParser;
import app.xml.tree.XmlGenerator;
import app.xml.tree.node.Attribute;
import app.xml.tree.node.CharData;
import app.xml.tree.node.Document;
import app.xml.tree.node.Element;
import app.xml.tree.node.EmptyElement;
import app.xml.tree.node.NonEmptyElement;
import app.xml.tree.scan.XmlException;
import app.xml.tree.scan.XmlStructureException;
import diagnostic.generic.error.MilitsaError;
import ej.duik.parser.error.ParserError;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a description file named by a &lt;description&gt; element: a &lt;frontpanel&gt; root holding
 * &lt;alias&gt;es and their &lt;attribute&gt;s, added to the aliases of the front panel parser. Its errors are
 * reported against the description file.
 */
public class DUIKDescParser extends XmlGenerator {
	private final DUIKParser parser;
	private final String fileName;
	private final InputStream input;
	private char[] source;
	/**
	 * Compared by identity with the DUIKParser step constants; it decides which element is allowed
	 * at the current nesting.
	 */
	private ParserStep currentStep;

	// in-progress parsing of an alias
	private char[] aliasName;
	private char[] aliasValue;
	private Attributes aliasAttributes;

	public DUIKDescParser(DUIKParser parser, String fileName, InputStream input) {
		this.parser = parser;
		this.fileName = fileName;
		this.input = input;
	}

	public void parse() throws IOException {
		// Names are interned in the shared symbol table, which is why element and attribute names
		// can be compared with == against the DUIKParser tag and attribute constants further down.
		XmlParser xmlParser = new XmlParser(DUIKParser.symbolTable, FileUtils.fullRead(this.input));
		// Kept so that errors are positioned in the description text rather than in the front
		// panel that named it.
		this.source = xmlParser.scanner.source;
		this.currentStep = DUIKParser.STEP_START;
		Document document;
		try {
			document = xmlParser.parseXmlDocument();
		} catch (XmlException e) {
			report(e);
			return;
		} catch (ParseException e) {
			// The scanner's current token span is copied into the exception so the report points
			// at where scanning stopped.
			e.start = xmlParser.scanner.start();
			e.stop = xmlParser.scanner.stop();
			report(e);
			return;
		} catch (XmlStructureException e) {
			report(e);
			return;
		}
		// Reached only when the document parsed; the callbacks below then run in document order.
		document.generateUsing(this);
	}

	@Override
	public void generateXmlElement(NonEmptyElement element) {
		char[] elementName = element.elementName;
		// A second root, or a root nested inside an alias, fails the step check and falls to the
		// nested-element error.
		if (elementName == DUIKParser.rootTag && this.currentStep == DUIKParser.STEP_START) {
			this.currentStep = DUIKParser.STEP_DUIK;
			super.generateXmlElement(element);
		} else if (elementName == DUIKParser.tag_alias && this.currentStep == DUIKParser.STEP_DUIK) {
			this.currentStep = DUIKParser.STEP_ALIAS;
			// The alias fields are set before the children are visited, so nested attribute
			// elements add to this alias's Attributes; the commit waits until every child has been
			// handled.
			generateAlias(element);
			super.generateXmlElement(element);
			commitAlias();
			this.currentStep = DUIKParser.STEP_DUIK;
		} else {
			report(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
		}
	}

	@Override
	public void generateXmlEmptyElement(EmptyElement element) {
		char[] elementName = element.elementName;
		if (elementName == DUIKParser.rootTag && this.currentStep == DUIKParser.STEP_START) {
			// An empty root holds no aliases, so nothing is done and the step stays at START.
			return;
		} else if (elementName == DUIKParser.tag_alias && this.currentStep == DUIKParser.STEP_DUIK) {
			// An empty alias has no attribute children, so it is committed with an empty
			// Attributes set.
			generateAlias(element);
			commitAlias();
		} else if (elementName == DUIKParser.tag_attribute && this.currentStep == DUIKParser.STEP_ALIAS) {
			char[][] values = attributeValues(element, DUIKParser.attr_name, DUIKParser.attr_optional);
			if (values[0] == null) {
				report(new ParserError().missMandatoryAttribute(DUIKParser.attr_name, elementName, element.start, element.stop));
				return;
			}
			// Optional is true only when the optional attribute is present and reads as true
			// ignoring case; any other text, such as yes, gives false.
			this.aliasAttributes.addAttribute(values[0], values[1] != null && Boolean.parseBoolean(new String(values[1])));
		} else {
			report(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
		}
	}

	@Override
	public void generateXmlCharData(CharData charData) {
		// Text content anywhere in the description is reported as unsupported.
		report(new ParserError().unsupported("char data", charData.start, charData.stop));
	}

	private void generateAlias(Element element) {
		char[][] values = attributeValues(element, DUIKParser.attr_name, DUIKParser.attr_value);
		// aliasName is cleared and a fresh Attributes created before the checks, so attribute
		// children of an alias that lacks its name or value still have a set to add to.
		this.aliasName = null;
		this.aliasAttributes = new Attributes();
		// Only the first missing attribute is reported: a missing name returns before the value is
		// checked.
		for (int i = 0; i < 2; i++) {
			if (values[i] == null) {
				report(new ParserError().missMandatoryAttribute(i == 0 ? DUIKParser.attr_name : DUIKParser.attr_value,
						element.elementName, element.start, element.stop));
				return;
			}
		}
		this.aliasName = values[0];
		this.aliasValue = values[1];
	}

	private void commitAlias() {
		this.parser.getAliases().addAlias(this.aliasName, this.aliasValue, this.aliasAttributes);
	}

	// the values of the two attributes named, null when missing; the other attributes are reported
	private char[][] attributeValues(Element element, char[] first, char[] second) {
		char[][] values = new char[2][];
		Attribute[] attributes = element.attributes;
		// Scans from the last attribute backward, so if a name repeats the earliest occurrence is
		// written last and wins; an attribute other than the two named is reported without
		// stopping the scan.
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			if (att.name == first) {
				values[0] = att.value.chars;
			} else if (att.name == second) {
				values[1] = att.value.chars;
			} else {
				report(new ParserError().unknownAttribute(att.name, att.start, att.stop));
			}
		}
		return values;
	}

	private void report(MilitsaError error) {
		this.parser.addErrorOnSource(error, this.source, this.fileName);
	}
}
