/*
 * Turns a front-panel XML resource into a Device. generate reads the resource through the class
 * loader, and an XmlParser builds a tree that calls back generateXmlElement and
 * generateXmlEmptyElement for each element. Those callbacks follow a small state machine held in
 * currentStep (start, root, alias, device, head, body). They reject elements that appear in the
 * wrong place and dispatch to per-tag methods. Alias definitions map tag names to Java classes and
 * their allowed attributes, and body elements are then created through those aliases by reflection
 * and set up by calling matching setters. The fields device, container and the alias buffers are
 * shared state changed along the tree walk, and most problems are reported to the
 * ParserErrorHandler rather than thrown, so parsing goes on past them.
 */
package ej.duik.parser;

import app.xml.tree.XmlGenerator;
import app.xml.tree.node.Attribute;
import app.xml.tree.node.AttributeValue;
import app.xml.tree.node.CharData;
import app.xml.tree.node.Document;
import app.xml.tree.node.Element;
import app.xml.tree.node.EmptyElement;
import app.xml.tree.node.NonEmptyElement;
import app.xml.tree.node.Prolog;
import app.xml.tree.node.TextNode;
import app.xml.scan.ParseException;
import app.xml.tree.scan.XmlException;
import app.xml.scan.XmlParser;
import app.xml.tree.scan.XmlStructureException;
import app.binary.Encoding;

import ej.duik.Color;
import ej.duik.Container;
import ej.duik.Device;
import ej.duik.DisplayExtensionClassIsWrongTypeException;
import ej.duik.IllegalAttributeValueException;
import ej.duik.IllegalSyntaxException;
import ej.duik.KeyboardListener;
import ej.duik.ListenerClassIsWrongTypeException;
import ej.duik.MissMandatoryAttributeException;
import ej.duik.UnableToLoadDisplayExtensionClassException;
import ej.duik.UnableToLoadListenerClassException;
import ej.duik.VisualObject;
import ej.duik.generator.DUIKGenerator;
import ej.duik.parser.error.ParserError;
import ej.duik.parser.error.ParserErrorMessages;
import ej.duik.parser.error.ParserErrorMessagesConstants;
import ej.duik.platform.Image;
import ej.duik.platform.ImmutableImage;
import ej.duik.platform.Platform;
import ej.duik.preview.PreviewRobot;

import diagnostic.generic.error.MilitsaError;
import diagnostic.generic.error.ParserErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

/**
 * Parses a front panel XML description and builds the corresponding {@link Device}.
 */
public class DUIKParser extends XmlGenerator implements DUIKGenerator {
	/**
	 * Name of the property specifying the front panel file name.
	 */
	public static final String ParserXMLFileProperty = "ej.duik.parser.xml";
	
	/**
	 * Name of a properties resource read by resolveFileName when the system property is unset or
	 * empty; FRONT_PANEL_FILE_NAME_PROPERTY_NAME is the key looked up in it.
	 */
	public static final String FRONT_PANEL_FILE_NAME_PROPERTIES_FILE_NAME = "front-panel-file-name.properties"; 
	public static final String FRONT_PANEL_FILE_NAME_PROPERTY_NAME = "front-panel-file-name"; 

	/**
	 * Any root attribute value starting with this prefix is reported as a deprecated namespace by
	 * generateDuik, and parsing continues.
	 */
	private static final String LEGACY_NAMESPACE		= "http://www.vendor.example";

	//<editor-fold defaultstate="collapsed" desc=" Debugging ">
	private static final boolean debugEnabled = false;
	//</editor-fold>

	public static char[] rootTag, tag_robot, tag_alias, tag_attribute;

	/**
	 * Tag and attribute names are held as interned arrays so the dispatch code can compare them
	 * with == against names produced by the XmlParser, which is built on the same symbolTable.
	 */
	private static char[] tagDescription, tagDevice, tagHead, tagBody, tagInit, tagContainer, tagKeyboard;
	public static char[] attr_optional, attr_name, attr_value;
	private static char[] attrFile, attrId, attrX, attrY, attrWidth, attrHeight, attrSkin, attrBackground, attrClass;

	/**
	 * Shared interning table; it must stay declared above the static block, because static
	 * initializers run in textual order and toInternedChars reads it.
	 */
	public static Encoding symbolTable = new Encoding();

	//<editor-fold defaultstate="collapsed" desc=" Parser stuff ">
	private ParserErrorHandler errorHandler;

	static {
		// Each name is interned once at class load; a name added here is only recognised by the ==
		// checks if it is interned the same way.
		rootTag = toInternedChars("frontpanel");
		tag_robot = toInternedChars("robot");
		tag_alias = toInternedChars("alias");
		tag_attribute = toInternedChars("attribute");
		tagDescription = toInternedChars("description");
		tagDevice = toInternedChars("device");
		tagHead = toInternedChars("head");
		tagBody = toInternedChars("body");
		tagInit = toInternedChars("init");
		tagContainer = toInternedChars("container");
		tagKeyboard = toInternedChars("keyboard");
		attr_optional = toInternedChars("optional");
		attrFile = toInternedChars("file");
		attr_name = toInternedChars("name");
		attr_value = toInternedChars("value");
		attrId = toInternedChars("id");
		attrX = toInternedChars("x");
		attrY = toInternedChars("y");
		attrWidth = toInternedChars("width");
		attrHeight = toInternedChars("height");
		attrSkin = toInternedChars("skin");
		attrBackground = toInternedChars("background");
		attrClass = toInternedChars("class");
	}

	/**
	 * Parser states compared by identity; each instance is only a distinct marker. The step goes
	 * from START to DUIK on the root element, from DUIK to ALIAS or DEVICE, from DEVICE to HEAD or
	 * BODY, and back up when those elements close.
	 */
	public static final ParserStep STEP_START = new ParserStep();
	public static final ParserStep STEP_DUIK = new ParserStep();
	private static final ParserStep STEP_DEVICE = new ParserStep();
	public static final ParserStep STEP_ALIAS = new ParserStep();
	private static final ParserStep STEP_HEAD = new ParserStep();
	private static final ParserStep STEP_BODY = new ParserStep();

	/**
	 * Current state of the element walk; parseDocument resets it to STEP_START.
	 */
	private ParserStep currentStep;

	/**
	 * Parses the specified file during the {@link #generate()} call. It should not be null.
	 */
	private String sourceFileName;

	//
	// in-progress document being parsed
	//
	private char[] source;
	/**
	 * Alias table rebuilt for each parse; it maps tag names to class names and declared
	 * attributes.
	 */
	private Aliases aliases;
	/**
	 * Device being built; it stays null until a valid device element has been handled.
	 */
	private Device device;
	/**
	 * Container that new visual objects are added to; the element callbacks save and restore it,
	 * so a nested container only collects its own children.
	 */
	private Container container;

	// in-progress parsing of an alias
	private char[] aliasName;
	/**
	 * aliasName, aliasValue and aliasAttributes hold one alias while it passes from generateAlias
	 * through its nested attribute elements to commitAlias.
	 */
	private char[] aliasValue;
	private Attributes aliasAttributes;

	/**
	 * Class named by the robot element; getPreviewRobot creates instances of it when asked.
	 */
	Class previewClass;

	/*
	 * The classLoader to be used to load classes
	 */
	public ClassLoader classLoader;

	// Stack of loaded description file names
	private String[] descFileStack;
	/**
	 * Index of the top entry in descFileStack, -1 when empty; pushDescFile grows it.
	 */
	private int descFileIndex;

	/**
	 * Consulted by generateInit to check init class names.
	 */
	private final ClassChecker classChecker;

	/**
	 * Creates a DUIKParser which generates on the given <code>errorHandler</code> when this parser detects syntactical
	 * or structural errors. It will parse the file specified by the property {@value #ParserXMLFileProperty}.
	 * 
	 * @param errorHandler the error handler to use.
	 * @throws RuntimeException if the property {@value #ParserXMLFileProperty} is not defined.
	 */
	public DUIKParser(ParserErrorHandler errorHandler) {
		// Delegates with this class's own loader, then stops when neither the system property nor
		// the properties resource named a file: the error is reported and also thrown, so no
		// parser without a source file is returned.
		this(DUIKParser.class.getClassLoader(), errorHandler);
		if (this.sourceFileName == null) {
			errorHandler.add(new ParserError().missXMLFileProperty());
			throw new RuntimeException(ParserErrorMessages.messages[ParserErrorMessagesConstants.MISS_XML_FILE_PROPERTY]);
		}
	}
	
	/**
	 * Creates a DUIKParser which generates on the given <code>errorHandler</code> when this parser detects syntactical
	 * or structural errors. It will parse the file specified by the property {@value #ParserXMLFileProperty}.
	 * 
	 * @param classLoader the class loader to use to fetch DUIK and MicroUI classes
	 * @param errorHandler the error handler to use
	 */
	private DUIKParser(ClassLoader classLoader, ParserErrorHandler errorHandler) {
		// Resolves the file name before construction and installs AlwaysExistsClassChecker as the
		// checker for init elements.
		this(DUIKParser.resolveFileName(classLoader), classLoader, errorHandler, new AlwaysExistsClassChecker());
	}

	public DUIKParser(String sourceFileName, ClassLoader classLoader, ParserErrorHandler errorHandler, ClassChecker classChecker) {
		this.classLoader = classLoader;
		// Room for two description files; pushDescFile doubles it when full.
		this.descFileStack = new String[2];
		this.descFileIndex = -1;
		this.sourceFileName = sourceFileName;
		this.errorHandler = errorHandler;
		this.classChecker = classChecker;
	}

	/*
	 * Resolve the file name of this XML description using either the {@link #ParserXMLFileProperty} system property or
	 * the {@value #FRONT_PANEL_FILE_NAME_PROPERTIES_FILE_NAME} properties file
	 */
	private static String resolveFileName(ClassLoader classLoader) {
		// First try if any system property is set
		String property = System.getProperty(DUIKParser.ParserXMLFileProperty);
		// A system property that is set but empty counts as unset and falls through to the
		// properties resource.
		if (property == null || property.isEmpty()) {
			// Then check if properties file exists to get the property key
			InputStream is = classLoader.getResourceAsStream(FRONT_PANEL_FILE_NAME_PROPERTIES_FILE_NAME);
			// No properties resource means null is returned, which the public constructor turns
			// into an error.
			if (is == null) {
				return null;
			}

			Properties properties = new Properties();
			try {
				properties.load(is);
				// getProperty returns null when the key is missing, which ends the same way as a
				// missing resource.
				return properties.getProperty(FRONT_PANEL_FILE_NAME_PROPERTY_NAME);
			} catch (IOException e) {
				return null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return property;
	}

	//</editor-fold>

	@Override
	public Device generate() {
		// readResource has already reported the failure when it returns null.
		byte[] desc = readResource(this.sourceFileName);
		if (desc == null) {
			return null;
		}
		parseDocument(desc);
		// May still be null if the device element was missing or invalid; the reasons are in the
		// error handler.
		return this.device;
	}

	public Aliases getAliases() {
		return this.aliases;
	}

	public Device getDevice() {
		return this.device;
	}

	/**
	 * Creates a preview robot previously specified by a call to {@link #generateRobot(Element)}.
	 * 
	 * @return null when any failure occurred.
	 */
	public PreviewRobot getPreviewRobot() {
		// No robot element was accepted, so there is nothing to create.
		if (this.previewClass == null) {
			return null;
		}
		try {
			// Creates a new instance on each call through the no-argument constructor. Any
			// failure, including a class that is not a PreviewRobot, is reported at position 0 and
			// null is returned.
			return (PreviewRobot) this.previewClass.newInstance();
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemory(this.previewClass.getName().toCharArray(), 0, 0));
		} catch (Throwable t) {
			addErrorOnSource(new ParserError().cannotLoadClass(this.previewClass.getName().toCharArray(), 0, 0));
		}
		return null;
	}

	/**
	 * Reads and retrieves all bytes from the specified file.
	 * 
	 * @param fileName the name of the resource to read
	 * @return the content of the resource, or null when it could not be read
	 */
	private byte[] readResource(String fileName) {
		// A missing resource gives null here, so the first use of is throws NullPointerException,
		// which the catch below reports as a load failure.
		InputStream is = this.classLoader.getResourceAsStream(fileName);
		byte[] buffer = null;
		try {
			try {
				// available() is taken as the size of the whole resource; the loop keeps reading
				// until that many bytes are in the buffer, because one read may return fewer.
				int remain = is.available();
				buffer = new byte[remain];
				int fileSize = 0;
				while (fileSize != remain) {
					fileSize += is.read(buffer, fileSize, remain - fileSize);
				}
			} catch (NullPointerException e) {
				// The resource could not be found.
				buffer = null;
				// addToHandler is used because there is no source text yet to attach a position
				// to.
				addToHandler(new ParserError().couldNotLoadXMLFile(fileName));
			} catch (IOException e) {
				buffer = null;
				addToHandler(new ParserError().couldNotLoadXMLFile(fileName));
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return buffer;
	}

	//<editor-fold defaultstate="collapsed" desc=" Parsing ">
	//
	// Parsing driver
	//
	private void parseDocument(byte[] descContent) {
		// State from any earlier parse is dropped here, so generate can be called again.
		this.aliases = new Aliases();
		this.currentStep = STEP_START;
		XmlParser parser = new XmlParser(symbolTable, descContent);
		// Kept so addErrorOnSource can map start and stop offsets back into the text.
		this.source = parser.scanner.source;
		Document xmlDocument = null;
		try {
			xmlDocument = parser.parseXmlDocument();
		} catch (XmlException e) {
			addErrorOnSource(e);
			return;
		} catch (ParseException e) {
			// report the error at the current scanner position
			e.start = parser.scanner.start();
			// The ParseException is reported at the scanner's current span.
			e.stop = parser.scanner.stop();
			addErrorOnSource(e);
			return;
		} catch (XmlStructureException e) {
			addErrorOnSource(e);
			return;
		}
		// Walks the tree, calling back this parser's generateXml methods for each node.
		xmlDocument.generateUsing(this);
	}

	/**
	 * Called back during parsing for an empty element. Delegates the processing to the DUIK parsing structure.
	 * 
	 * @param emptyElement represents an empty element defined from scratch.
	 */
	@Override
	public void generateXmlEmptyElement(EmptyElement emptyElement) {
		// Empty elements never change currentStep. Each is accepted only in the step its tag
		// allows, and any tag not listed here is handled as an aliased visual object, valid only
		// inside body.
		char[] elementName = emptyElement.elementName;
		Container save = this.container;
		if (elementName == tag_robot) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateRobot(emptyElement);
		} else if (elementName == tag_alias) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateAlias(emptyElement);
			// An empty alias has no attribute children, so it is committed at once instead of when
			// it closes.
			commitAlias();
		} else if (elementName == tag_attribute) {
			if (this.currentStep != STEP_ALIAS) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateAttribute(emptyElement);
		} else if (elementName == tagDescription) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateDescription(emptyElement);
		} else if (elementName == tagKeyboard) {
			if (this.currentStep != STEP_HEAD) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateKeyboard(emptyElement);
		} else if (elementName == tagInit) {
			if (this.currentStep != STEP_BODY) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateInit(emptyElement, save);
		} else {
			if (this.currentStep != STEP_BODY) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, emptyElement.start,
						emptyElement.stop));
				return;
			}
			generateVisualObject(emptyElement);
		}
		// Restores the container in case generateVisualObject switched to a new Container object;
		// an empty element has no children to place in it.
		this.container = save; // restore previous container in case new one was defined
	}

	/**
	 * Called back during parsing for entering an element. This callback is invoked for each XML elements that are not
	 * empty. Delegates the processing to the DUIK parsing structure.
	 * 
	 * @param element represents an XML element that has subelements
	 */
	@Override
	public void generateXmlElement(NonEmptyElement element) {
		// Each tag checks currentStep before it is handled; a misplaced element is reported and
		// returns early, so its children are neither visited nor checked.
		char[] elementName = element.elementName;
		Container save = this.container;
		if (elementName == rootTag) {
			if (this.currentStep != STEP_START) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			// The step is advanced before the handler runs and before the children are walked, so
			// nested tags see the new state.
			this.currentStep = STEP_DUIK;
			generateDuik(element);
		} else if (elementName == tag_robot) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			generateRobot(element);
		} else if (elementName == tag_alias) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			this.currentStep = STEP_ALIAS;
			generateAlias(element);
		} else if (elementName == tag_attribute) {
			if (this.currentStep != STEP_ALIAS) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			generateAttribute(element);
		} else if (elementName == tagDescription) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			generateDescription(element);
		} else if (elementName == tagDevice) {
			if (this.currentStep != STEP_DUIK) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			this.currentStep = STEP_DEVICE;
			generateDevice(element);
			// Without a device there is nothing to add children to, so the device's head and body
			// are not visited.
			if (this.device == null) {
				// incorrect XML
				return;
			}
		} else if (elementName == tagHead) {
			if (this.currentStep != STEP_DEVICE) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			this.currentStep = STEP_HEAD;
			generateHead(element);
		} else if (elementName == tagBody) {
			if (this.currentStep != STEP_DEVICE) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			this.currentStep = STEP_BODY;
			generateBody(element);
		} else if (elementName == tagContainer) {
			if (this.currentStep != STEP_BODY) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			// save is the container that was current before this element and becomes the new
			// container's parent; generateContainer then makes the new one current for the
			// children.
			generateContainer(element, save);
		} else if (elementName == tagKeyboard) {
			if (this.currentStep != STEP_HEAD) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			generateKeyboard(element);
		} else {
			if (this.currentStep != STEP_BODY) {
				addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
				return;
			}
			// Process the supposedly VisualObject tag and its attributes
			generateVisualObject(element);
		}
		// Walks the children while currentStep and container still reflect this element.
		super.generateXmlElement(element); // generate subelements
		// Closing device, alias, head or body returns currentStep to the enclosing state, so for
		// example an alias or another device may follow a closed device.
		if (elementName == tagDevice) {
			this.currentStep = STEP_DUIK;
		} else if (elementName == tag_alias) {
			// The alias is committed only after its attribute children have been collected into
			// aliasAttributes.
			commitAlias();
			this.currentStep = STEP_DUIK;
		} else if (elementName == tagHead) {
			this.currentStep = STEP_DEVICE;
		} else if (elementName == tagBody) {
			this.currentStep = STEP_DEVICE;
		}
		// Restores the container changed by generateContainer or by a visual object that is a
		// Container, so siblings go back into the parent.
		this.container = save; // restore previous container in case new one was defined
	}

	/**
	 * Only checks root attribute values for the legacy namespace prefix; attribute names are not
	 * checked, and a match is reported but does not stop parsing.
	 */
	public void generateDuik(Element element) {
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			AttributeValue av = att.value;
			String value = new String(av.chars);
			if (value.startsWith(LEGACY_NAMESPACE)) {
				addErrorOnSource(new ParserError().deprecatedNamespace(att.name, att.start, att.stop));
			}
		}
	}

	/**
	 * Loads the class named by the value attribute as the preview robot class; any other attribute
	 * is reported as unknown.
	 */
	public void generateRobot(Element element) {
		char[] value = null;
		Attribute[] attributes = element.attributes;
		// Attributes are scanned from last to first, so if a name appears more than once the
		// earliest occurrence is the one kept, being assigned last.
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] name = att.name;
			char[] attvalue = att.value.chars;
			if (name == attr_value) {
				value = attvalue;
			} else {
				addErrorOnSource(new ParserError().unknownAttribute(name, att.start, att.stop));
			}
		}
		if (value == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attr_value, element.elementName, element.start,
					element.stop));
			return;
		}
		try {
			// Report error Fake Execution specified twice
			if (this.previewClass != null) {
				addErrorOnSource(new ParserError().duplicateFakeExecution(element.start, element.stop));
			}
			// Only the class is loaded here; instances are made by getPreviewRobot. Any failure,
			// including ClassNotFoundException, is reported as cannotLoadClass and leaves
			// previewClass as it was.
			this.previewClass = this.classLoader.loadClass(new String(value));
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemory(element.elementName, element.start, element.stop));
		} catch (Throwable t) {
			addErrorOnSource(new ParserError().cannotLoadClass(value, element.start, element.stop));
		}
	}

	/**
	 * Reads the mandatory name and value of an alias; value is the Java class name that
	 * generateVisualObject later loads for tags with this name.
	 */
	public void generateAlias(Element element) {
		char[] name = null, value = null;
		Attribute[] attributes = element.attributes;
		// aliasName is cleared and a fresh attribute set is created before any check, so attribute
		// children always have a target even when this alias is rejected.
		this.aliasName = null;
		this.aliasAttributes = new Attributes();
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] n = att.name;
			char[] v = att.value.chars;
			if (n == attr_name) {
				name = v;
			} else if (n == attr_value) {
				value = v;
			} else {
				addErrorOnSource(new ParserError().unknownAttribute(n, att.start, att.stop));
			}
		}
		if (name == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attr_name, element.elementName, element.start,
					element.stop));
			return;
		}
		if (value == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attr_value, element.elementName, element.start,
					element.stop));
			return;
		}
		this.aliasName = name;
		this.aliasValue = value;
	}

	/**
	 * Stores the buffered alias; it is called both for an empty alias and when a non-empty alias
	 * closes, after its attribute children.
	 */
	private void commitAlias() {
		this.aliases.addAlias(this.aliasName, this.aliasValue, this.aliasAttributes);
	}

	/**
	 * Declares one attribute the current alias accepts; optional is true only for the text true in
	 * any letter case, as Boolean.parseBoolean reads it, and defaults to false.
	 */
	public void generateAttribute(Element element) {
		char[] name = null, optional = null;
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] n = att.name;
			char[] v = att.value.chars;
			if (n == attr_name) {
				name = v;
			} else if (n == attr_optional) {
				optional = v;
			} else {
				addErrorOnSource(new ParserError().unknownAttribute(n, att.start, att.stop));
			}
		}
		if (name == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attr_name, element.elementName, element.start,
					element.stop));
			return;
		}
		boolean isOptional = false;
		if (optional != null) {
			isOptional = Boolean.parseBoolean(new String(optional));
		}
		this.aliasAttributes.addAttribute(name, isOptional);
	}

	//
	// Parse description file on-the-fly
	//

	private void generateDescription(Element element) {
		// Reads the file attribute of a description element and parses that resource at once with
		// DUIKDescParser, before the following siblings are handled.
		char[] name = null;
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] n = att.name;
			char[] v = att.value.chars;
			if (n == attrFile) {
				name = v;
			} else {
				addErrorOnSource(new ParserError().unknownAttribute(n, att.start, att.stop));
			}
		}
		if (name == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attrFile, element.elementName, element.start,
					element.stop));
			return;
		}
		String fileName = new String(name);
		// A file attribute with an empty value is reported apart from a missing attribute.
		if (fileName == null || fileName.length() == 0) {
			addErrorOnSource(new ParserError().descFilenameEmpty(element.start, element.stop));
			return;
		}
		// The file is found through the parser's class loader, like the main resource.
		URL resource = this.classLoader.getResource(fileName);
		if (resource == null) {
			addErrorOnSource(new ParserError().couldNotLoadDescFile(fileName, element.start, element.stop));
			return;
		}
		// The file name is pushed before parsing starts, so descFileStack holds it while the
		// description is read.
		pushDescFile(fileName);
		InputStream is = null;
		try {
			try {
				is = resource.openStream();
				// DUIKDescParser is given this parser along with the file name and stream; the
				// stream is closed in finally whether or not parsing succeeds.
				new DUIKDescParser(this, fileName, is).parse();
			} catch (IOException e) {
				addErrorOnSource(new ParserError().couldNotLoadDescFile(fileName, element.start, element.stop));
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Pushes by writing past the top; when the array is full the write throws and the stack is
	 * doubled. With size 2 and index 1, the third push raises the index to 2, fails, allocates 4
	 * slots, copies entries 0 and 1 and stores the name at 2.
	 */
	private void pushDescFile(String fileName) {
		try {
			this.descFileStack[++this.descFileIndex] = fileName;
		} catch (ArrayIndexOutOfBoundsException e) {
			// stack is full: double its size
			int newSize = this.descFileIndex << 1;
			String[] oldStack = this.descFileStack;
			String[] newStack = new String[newSize];
			System.arraycopy(oldStack, 0, newStack, 0, this.descFileIndex);
			this.descFileStack = newStack;
			this.descFileStack[this.descFileIndex] = fileName;
		}
	}

	//

	private void generateDevice(NonEmptyElement element) {
		// Builds the device from a skin image or an explicit width and height. Numbers go through
		// Integer.decode, so 320, 0x140 and #140 all give 320, while a leading 0 is read as octal.
		String deviceName = null;
		ImmutableImage skinImage = null;
		int width = 0;
		int height = 0;
		int backgroundColor = 0;
		Attribute[] attributes = element.attributes;
		boolean backgroundColorDefined = false;
		boolean skinDeclaredButImageKO = false;
		try {
			for (int i = attributes.length; --i >= 0;) {
				Attribute att = attributes[i];
				char[] attname = att.name;
				char[] attvalue = att.value.chars;

				// A bad number is reported for that attribute and the loop goes on, leaving that
				// value at 0.
				try {
					if (attname == attrSkin) {
						skinImage = loadImage(String.valueOf(attvalue), att);
						if (skinImage == null) {
							// loadImage has already reported the failure; the flag only keeps a
							// second, misleading missing-attribute error from being added below.
							skinDeclaredButImageKO = true;
						}
					} else if (attname == attr_name) {
						deviceName = String.valueOf(attvalue);
					} else if (attname == attrWidth) {
						width = Integer.decode(String.valueOf(attvalue)).intValue();
					} else if (attname == attrHeight) {
						height = Integer.decode(String.valueOf(attvalue)).intValue();
					} else if (attname == attrBackground) {
						backgroundColor = Integer.decode(String.valueOf(attvalue)).intValue();
						backgroundColorDefined = true;
					} else {
						addErrorOnSource(new ParserError().unknownAttribute(attname, att.start, att.stop));
					}
				} catch (NumberFormatException e) {
					addErrorOnSource(new ParserError().numberFormatError(att.start, att.stop));
				}
			}

			// With a skin, a width or height of 0, whether absent or written as 0, takes the
			// skin's size: a 480x272 skin with width 320 gives a 320x272 device.
			if (skinImage != null) {
				// default to the skin dimensions
				if (width == 0) {
					width = skinImage.getWidth();
				}
				if (height == 0) {
					height = skinImage.getHeight();
				}
				if (backgroundColorDefined) {
					this.device = new Device(skinImage, width, height, backgroundColor);
				} else {
					this.device = new Device(skinImage, width, height);
				}
			} else if (width != 0 && height != 0) {
				if (backgroundColorDefined) {
					this.device = new Device(width, height, backgroundColor);
				} else {
					this.device = new Device(width, height);
				}
			} else {
				if (!skinDeclaredButImageKO) {
					// Missing skin should be mutually combined with width and height
					addErrorOnSource(new ParserError().missMandatoryAttribute("skin or width and height".toCharArray(),
							element.elementName, element.start, element.stop));
				}
			}
			// The default container becomes the target for body objects, and the name is set only
			// after construction.
			if (this.device != null) {
				this.container = this.device.getDefaultContainer();
				if (deviceName != null) {
					this.device.setName(deviceName);
				}
			}
		} finally {
			// The skin is disposed once Device construction is over, on every path, including when
			// construction throws.
			if (skinImage != null) {
				skinImage.dispose();
			}
		}
	}

	/**
	 * head takes no attributes; any that are given are reported as unknown.
	 */
	public void generateHead(Element element) {
		reportUnknownAttributes(element);
	}

	/**
	 * body, like head, takes no attributes; any that are given are reported as unknown.
	 */
	public void generateBody(Element element) {
		reportUnknownAttributes(element);
	}

	//
	//

	private void generateKeyboard(Element element) {
		// Resolves the name attribute through the aliases and installs a new instance of that
		// class as the device's keyboard listener.
		char[] name = null;
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] n = att.name;
			char[] v = att.value.chars;
			if (n == attr_name) {
				name = v;
			} else {
				addErrorOnSource(new ParserError().unknownAttribute(n, att.start, att.stop));
			}
		}
		if (name == null) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attr_name, element.elementName, element.start,
					element.stop));
			return;
		}
		// A null result from getValue reaches String.valueOf, which throws NullPointerException
		// for a null char[]; the catch below reports that as a missing alias.
		char[] classValue = this.aliases.getValue(name);
		try {
			Class c = this.classLoader.loadClass(String.valueOf(classValue));
			// A class that is not a KeyboardListener fails this cast and is reported as a listener
			// class error.
			KeyboardListener klistener = (KeyboardListener) c.newInstance();
			this.device.setKeyboardListener(klistener);
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemory(element.elementName, element.start, element.stop));
		} catch (NullPointerException e) {
			addErrorOnSource(new ParserError().cannotFindAlias(name, element.start, element.stop));
		} catch (ClassNotFoundException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (InstantiationException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (IllegalAccessException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (ClassCastException e) {
			addErrorOnSource(new ParserError().cannotLoadListenerClass(classValue, element.start, element.stop));
		}
	}

	//
	//

	private void generateContainer(Element element, Container parentContainer) {
		// Builds a Container from id, x, y, width, height and skin; numbers use Integer.parseInt,
		// so only decimal is accepted here, unlike on the device element.
		Integer id = null, x = null, y = null, width = null, height = null;
		ImmutableImage skin = null;
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] attname = att.name;
			char[] attvalue = att.value.chars;
			try {
				if (attname == attrId) {
					id = Integer.valueOf(Integer.parseInt(String.valueOf(attvalue)));
				} else if (attname == attrX) {
					x = Integer.valueOf(Integer.parseInt(String.valueOf(attvalue)));
				} else if (attname == attrY) {
					y = Integer.valueOf(Integer.parseInt(String.valueOf(attvalue)));
				} else if (attname == attrWidth) {
					width = Integer.valueOf(Integer.parseInt(String.valueOf(attvalue)));
				} else if (attname == attrHeight) {
					height = Integer.valueOf(Integer.parseInt(String.valueOf(attvalue)));
				} else if (attname == attrSkin) {
					// A skin that fails to load leaves skin null; loadImage reports why.
					skin = loadImage(String.valueOf(attvalue), att);
				} else {
					addErrorOnSource(new ParserError().unknownAttribute(attname, att.start, att.stop));
				}
			} catch (NumberFormatException e) {
				addErrorOnSource(new ParserError().numberFormatError(att.start, att.stop));
			}
		}
		try {
			// The new container replaces this.container so the following children are added to it;
			// the caller restores the previous one when the element closes.
			this.container = new Container();
			this.container.setId(id);
			this.container.setX(x);
			this.container.setY(y);
			this.container.setWidth(width);
			this.container.setHeight(height);
			this.container.setSkin(skin);
			this.container.postInitialize();
			// Added to parentContainer, the container that was current before this element.
			parentContainer.addVisualObject(container);
		} catch (NullPointerException e) {
			// report the first missing attribute
			char[] att;
			// Any NullPointerException during the build is reported as the first null attribute in
			// the order id, x, y, width, height, skin; when none is null, the reported name is
			// null.
			if (id == null) {
				att = attrId;
			} else if (x == null) {
				att = attrX;
			} else if (y == null) {
				att = attrY;
			} else if (width == null) {
				att = attrWidth;
			} else if (height == null) {
				att = attrHeight;
			} else if (skin == null) {
				att = attrSkin;
			} else {
				att = null;
			}
			addErrorOnSource(new ParserError().missMandatoryAttribute(att, element.elementName, element.start,
					element.stop));
		} 
		catch (IllegalAttributeValueException e) {
			addErrorOnSource(new ParserError().illegalAttributeValue(element.elementName, e.getMessage(), element.start, element.stop));
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemory(element.elementName, element.start, element.stop));
		}
	}
	
	/**
	 * Records an initializer class for the device from the class attribute; attributes are scanned
	 * in document order and each one is reported where it fails.
	 */
	private void generateInit(Element element, Container parentContainer) {
		char[] attname;
		char[] attvalue;
		Attribute[] attributes = element.attributes;
		String className = null;
		for (int i = 0; i < attributes.length; i++) {
			Attribute att = attributes[i];
			attname = att.name;
			attvalue = att.value.chars;
			
			if (attname == attrClass) {
				// An empty value is reported here and is then still passed to classChecker below.
				if (attvalue.length == 0) {
					addErrorOnSource(new ParserError().illegalAttributeValue(attname, "class attribute cannot be empty", att.start, att.stop));
				}
				className = new String(attvalue);
				if (!this.classChecker.exists(className)) {
					addErrorOnSource(new ParserError().illegalAttributeValue(attname, "class \"" + className + "\" cannot be found", att.start, att.stop));
				}
				
			} else {
				// unknown attribute
				addErrorOnSource(new ParserError().unknownAttribute(attname, att.start, att.stop));
			}
		}
		
		// The class is added to the device only when class is the single attribute and is
		// non-empty; the classChecker result does not change this.
		if (className == null  ) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(attrClass, element.elementName, element.start, element.stop));
		} else if (attributes.length == 1 && className.length() != 0) {
			// Only add the initializer when the class is the sole attribute and is not empty
			this.device.addInit(className);
		}
	}

	//
	// Instantiates the visual object aliased by the element name and applies its attributes through setters.
	//
	private void generateVisualObject(Element element) {
		// get java class name from alias
		char[] elementName = element.elementName;
		// The tag name is the alias key; a tag with no alias is reported as an invalid nested
		// element, since only aliased tags are handled in body.
		char[] classValue = this.aliases.getValue(elementName);
		if (classValue == null) {
			addErrorOnSource(new ParserError().invalidNestedElement(elementName, element.start, element.stop));
			return;
		}
		// Declared attributes of the alias, used both to reject unknown attributes and to find the
		// required ones.
		Attributes attributeList = this.aliases.getAttributes(elementName);

		// Load the class and instantiates it
		char[] attname;
		char[] attvalue;
		try {
			Class elementClass = this.classLoader.loadClass(String.valueOf(classValue));
			VisualObject obj = (VisualObject) elementClass.newInstance();
			// The object joins the current container before any setter runs, so a later failure
			// leaves it there without postInitialize.
			this.container.addVisualObject(obj);
			// getMethods returns public methods, inherited ones included, in no particular order.
			Method[] setters = elementClass.getMethods();
			// search for setter
			Attribute[] attributes = element.attributes;
			// requiredAttributesFound[j] marks which declared names appeared; names are compared
			// by identity, relying on interning.
			char[][] requiredAttributes = attributeList.getNames();
			int requiredAttributesLength = requiredAttributes.length;
			boolean[] requiredAttributesFound = new boolean[requiredAttributesLength];
			for (int i = 0, length = attributes.length; i < length; i++) {
				Attribute att = attributes[i];
				attname = att.name;
				attvalue = att.value.chars;
				for (int j = requiredAttributesLength; --j >= 0;) {
					if (requiredAttributes[j] == attname) {
						requiredAttributesFound[j] = true;
					}
				}
				// Undeclared attributes are reported and skipped without looking for a setter.
				if (!attributeList.isDefined(attname)) {
					addErrorOnSource(new ParserError().unknownAttribute(attname, att.start, att.stop));
					continue;
				}

				// search the setter
				String methodName = "set" + Character.toUpperCase(attname[0])
						+ String.valueOf(attname, 1, attname.length - 1);
        // The setter name is set plus the attribute name with its first letter upper-cased, so x
        // gives setX and skin gives setSkin. The labelled loop runs once, and break only leaves it
        // early.
        MethodLoop: while (true) {
          Method method = null;
          // The first single-argument match found while scanning from the end is used, so with
          // overloaded setters the one chosen depends on getMethods order.
          for (int nm = setters.length; --nm >= 0;) {
            Method m = setters[nm];
            if ((m.getName().equals(methodName)) && ((m.getParameterTypes()).length == 1)) {
              method = m;
              break;
            }
          }
          if (method == null || (method.getParameterTypes()).length != 1) {
            addErrorOnSource(new ParserError().cannotFindSetter(classValue, methodName.toCharArray(), att.start,
                att.stop));
            // setter is not defined
            break MethodLoop;
          }

          // convert value and assign the value
          Object convertedValue = convertAttributeValue((method.getParameterTypes())[0], new String(attvalue), att);
          // A null value means conversion failed and was already reported, so the setter is not
          // called.
          if (convertedValue == null) {
            break MethodLoop;
          }

          try {
            method.invoke(obj, new Object[] { convertedValue });
          } catch (IllegalArgumentException e) {
            // IllegalArgumentException from invoke is reported as a setter problem, with its
            // message as the name.
            addErrorOnSource(new ParserError().cannotFindSetter(classValue, e.getMessage().toCharArray(), att.start, att.stop));
          } catch (InvocationTargetException e) {
            Throwable ex = e.getCause();
            // The setter's own exception is rethrown so the typed catches below, or the final
            // Throwable catch, report it.
            throw ex; // the real cause will be logged below.
          }
          break MethodLoop;
        }
			}
			// An attribute counts as missing only if the alias did not declare it optional;
			// postInitialize and configureUserExtensions run only when none is missing.
			boolean requiredAttributesAreMissing = false;
			for (int i=requiredAttributesLength; --i >=0; ) {
				if (!attributeList.getOptional(requiredAttributes[i]) && !requiredAttributesFound[i]) {
					requiredAttributesAreMissing = true;
					addErrorOnSource(new ParserError().missMandatoryAttribute(requiredAttributes[i], element.elementName, element.start, element.stop));
				}
			}
			if (!requiredAttributesAreMissing) {
				obj.postInitialize();
				obj.configureUserExtensions();
			}
			// A Container becomes the target for the element's children; generateXmlElement
			// restores the previous one afterwards.
			if (obj instanceof Container) {
				this.container = (Container) obj;
			}
		} catch (IllegalAttributeValueException e) {
			addErrorOnSource(new ParserError().illegalAttributeValue(element.elementName, e.getMessage(), element.start, element.stop));
		} catch (MissMandatoryAttributeException e) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(e.getMessage().toCharArray(), element.elementName, element.start, element.stop));			
		} catch (IllegalSyntaxException e) {
			addErrorOnSource(new ParserError().missMandatoryAttribute(e.getMessage().toCharArray(), element.elementName, element.start, element.stop));			
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemory(element.elementName, element.start, element.stop));
		} catch (UnableToLoadListenerClassException e) {
			addErrorOnSource(new ParserError().cannotLoadListenerClass(e.listenerClassName.toCharArray(),element.start, element.stop)); 
		} catch (UnableToLoadDisplayExtensionClassException e) {
			addErrorOnSource(new ParserError().cannotLoadDisplayExtensionClass(e.displayExtensionClassName.toCharArray(),element.start, element.stop)); 
		} catch (ListenerClassIsWrongTypeException e) {
			addErrorOnSource(new ParserError().cannotLoadListenerClass(e.getMessage().toCharArray(),element.start, element.stop)); 
		} catch (DisplayExtensionClassIsWrongTypeException e) {
			addErrorOnSource(new ParserError().cannotLoadDisplayExtensionClass(e.getMessage().toCharArray(),element.start, element.stop)); 
		} catch (ClassNotFoundException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (InstantiationException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (IllegalAccessException e) {
			addErrorOnSource(new ParserError().cannotLoadClass(classValue, element.start, element.stop));
		} catch (SecurityException e) {
			// A SecurityException from reflection is reported as an internal limit, with no
			// position.
			addErrorOnSource(new ParserError().internalLimit());
		} catch (Throwable t) { // last resort
			// log t inside system output to help for debug errors that are too low levels to be properly handled.
			t.printStackTrace(); // Better display to System.err
			// The stack trace goes to standard error as well as the reported error.
			addErrorOnSource(new ParserError().undefinedError(t.getClass()+": "+t.getMessage(), element.start, element.stop));
		}
	}

	//
	// Parsing Common ?
	//
	
	/**
	 * @param type of the expected object after conversion
	 * @param valueAsString containing a readable value
	 * @param attribute the attribute used to locate reported errors
	 * @return the attribute value as an object (ready for setter calls)
	 */
	private Object convertAttributeValue(Class type, String valueAsString, Attribute attribute) {
		// Converts one attribute string to the setter's parameter type; it returns null when
		// conversion fails, after the error is reported.
		Object value = null;
		boolean valueIsNotConvertible = false; // Default Value

		// Values are trimmed first, so " 12 " converts like "12".
		valueAsString = valueAsString.trim();   // ignore space before and after value
		// char[] is handled as text further down, not as an array of separate chars.
		if (type.isArray() && type != char[].class) {
			
			if (!(valueAsString.startsWith("{") && valueAsString.endsWith("}"))) {
				addErrorOnSource(new ParserError().malformedArray(attribute.start, attribute.stop));
				valueIsNotConvertible = true;
			} else {
				// Array values are wrapped in braces and separated by commas; each part is
				// converted recursively with the component type, and so trimmed there: int[] from
				// {1, 0x10} gives [1, 16].
				String substring = valueAsString.substring(1, valueAsString.length()-1);
				String[] split = substring.split(",");
				int length = split.length;
				Class componentType = type.getComponentType();
				Object array = Array.newInstance(componentType, new int[]{length});
				value = array;
				for(int i=-1;++i<length;) {
					Array.set(array, i, convertAttributeValue(componentType, split[i], attribute));
				}
			}
		} else if (type == Integer.class || type == int.class) {

			try {
				// decode accepts decimal, 0x, # and leading-0 octal forms, with an optional sign.
				value = Integer.decode(valueAsString);
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == Byte.class || type == byte.class) {
			try {
				// Byte.decode also checks the byte range, so 200 is a number format error.
				value = Byte.decode(valueAsString);
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == Character.class || type == char.class) {

			// Exactly one character must remain after trimming.
			if (valueAsString.length() != 1) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().charFormatError(attribute.start, attribute.stop));
			} else {
				value = Character.valueOf(valueAsString.charAt(0));
			}

		} else if (type == Short.class || type == short.class) {
			try {
				value = Short.decode(valueAsString);
			} catch (NumberFormatException e) {
				// valueIsNotConvertible is not set here, but value stays null, so the result is
				// null all the same.
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == Float.class || type == float.class) {
			
			try {
				value = Float.valueOf(Float.parseFloat(valueAsString));
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == Long.class || type == long.class) {

			try {
				value = Long.decode(valueAsString);
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == Double.class || type == double.class) {

			try {
				value = Double.valueOf(Double.parseDouble(valueAsString));
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().numberFormatError(attribute.start, attribute.stop));
			}

		} else if (type == String.class) {

			value = valueAsString;

		} else if (type == char[].class) {

			value = valueAsString.toCharArray();

		} else if (type == Boolean.class || type == boolean.class) {

			// Only true in any letter case gives true; any other text gives false without an
			// error.
			value = Boolean.valueOf(valueAsString);

		} else if (type == Color.class) {
			try {
				// Colors must be written with a 0x prefix and hex digits: 0xFF0000 gives 16711680.
				// parseInt rejects values above 0x7FFFFFFF, and those are reported as color format
				// errors.
				if (valueAsString.startsWith("0x")) {
					int colorValue = Integer.parseInt(valueAsString.substring(2),16);
					value = new Color(colorValue);
				} else {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				valueIsNotConvertible = true;
				addErrorOnSource(new ParserError().colorFormatError(attribute.start, attribute.stop));
			}
			
		} else if (type == Image.class) {

			// loadImage returns null and reports the reason when the image cannot be loaded.
			value = loadImage(valueAsString, attribute);

		} else {
			// Unsupported parameter types are reported and null is returned, so the setter is
			// skipped.
			addErrorOnSource(new ParserError().notSupportedType(type.getName().toCharArray(), attribute.start, attribute.stop));
		}
		if (valueIsNotConvertible) {
			value = null;
		}
		return value;
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc=" Parser stuff ">
	
	//
	// Unused events during parsing XmlElement tree structure.
	//

	@Override
	public void generateXmlProlog(Prolog prolog) {
		// skip xmlProlog content
	}

	/**
	 * This callback is called through the {@link #generateXmlElement(NonEmptyElement)} by the described tags during
	 * parsing. Reports an error depending on the content of the char data.
	 * 
	 * @param charData is the unexpected detected char data.
	 */
	@Override
	public void generateXmlCharData(CharData charData) {
		// Any character data between elements is reported as unsupported. The stop offset is moved
		// back by all the whitespace trimmed from both ends: text of 7 chars that trims to 3 moves
		// stop back by 4.
		String string = new String(charData.rawData);
		String trimmed = string.trim();
		int length = string.length() - trimmed.length();
		addErrorOnSource(new ParserError().unsupported("char data", charData.start, charData.stop - length));
	}

	@Override
	public void generateXmlAttribute(Attribute attribute) {
		// skip this event in this parser
	}
	
	@Override
	public void generateXmlComment(TextNode comment) {
		// skip this event in this parser
	}

	/**
	 * Loads an image resource through the class loader and the platform; on any failure it reports
	 * the error and returns null, and the stream is closed on every path.
	 */
	private ImmutableImage loadImage(String file, Attribute attribute) {
		ImmutableImage img = null;
		InputStream is = null;
		try {
			is = this.classLoader.getResourceAsStream(file);
			img = Platform.instance.loadImmutableImage(is);
		} catch (OutOfMemoryError t) {
			addErrorOnSource(new ParserError().outOfMemoryImage(file.toCharArray(), attribute.start, attribute.stop));
		} catch (Exception e) {
			addErrorOnSource(new ParserError().cannotLoadImage(file.toCharArray(), attribute.start, attribute.stop));
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return img;
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc=" Parsing Helpers ">
	private void reportUnknownAttributes(Element element) {
		// Reports every attribute of the element as unknown, for elements that take none.
		Attribute[] attributes = element.attributes;
		for (int i = attributes.length; --i >= 0;) {
			Attribute att = attributes[i];
			char[] attname = att.name;
			addErrorOnSource(new ParserError().unknownAttribute(attname, att.start, att.stop));
		}
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc=" Error Handling ">

	private void addToHandler(MilitsaError error) {
		// Reports an error without a source position; used when no source text exists yet.
		this.errorHandler.add(error);
	}

	/**
	 * Reports the specified error on the XML file currently being interpreted.
	 * 
	 * @param error the error to report
	 */
	public void addErrorOnSource(MilitsaError error) {
		// Attaches the error to the main front-panel file, using the source captured by
		// parseDocument and sourceFileName.
		this.errorHandler.addErrorOnSource(this.source, this.sourceFileName, error);
	}

	/**
	 * Reports the specified error on a not currently being interpreted XML file. This method is called while
	 * interpreting an Aliases file for instance.
	 * 
	 * @param source the content of the injected file in which the specified error occurred.
	 * @param file the path and name of the injected file used to report errors in the log.
	 * @param error the interpretation error that occurred.
	 */
	public void addErrorOnSource(MilitsaError error, char[] source, String file) {
		this.errorHandler.addErrorOnSource(source, file, error);
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc=" Convert Helpers ">
	private static char[] toInternedChars(String value) {
		// The == checks in this class depend on getCharArray giving back one array for each
		// distinct text.
		return internSymbol(asChars(value));
	}

	private static char[] internSymbol(char[] value) {
		return DUIKParser.symbolTable.getCharArray(value, 0, value.length);
	}

	public static char[] asChars(String string) {
		return string.toCharArray();
	}
	//</editor-fold>

	
}
