/*
 * Generates the Java source of a state-machine XML parser from an ElementDescriptor graph: one
 * interface of int state constants and one abstract parser class whose parse() method is a switch
 * over those states. The constructor opens both output writers, and generateTagIdFile and
 * generateParserFile each write one file and then close its writer. Both walk the element graph
 * recursively, using currentColoredElement as a visited set so that an element reached more than
 * once is emitted once, and they reset it before every walk. The parser refers to the state
 * constants by name, so both files must be produced from the same descriptor graph.
 */
package app.xml.codegen;

import app.binary.ObjectKeyMap;

import solritro.internal.parser.Generator;
import solritro.internal.parser.GeneratorOption;
import solritro.internal.parser.TagNode;
import xml.descriptor.AttributeDescriptor;
import xml.descriptor.ElementDescriptor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Each write* helper appends text to the FileWriter it is given. The indent is a local String:
 * helpers add a tab when they open a block and remove it with substring(1) before the closing
 * brace, so the caller's indent is never changed.
 */
public class XmlParserGenerator implements ParserSourceWriter
{
	public GeneratorOption option;

    /**
     * Value for the next generated constant. It starts at 0 and is advanced only by
     * generateTagIdFile: once per TagNode and twice per non-root element.
     */
    public int                  id;
	/**
	 * Closed at the end of generateTagIdFile, after which it cannot be written again.
	 */
	public FileWriter           tagIdFile;

	/**
	 * Closed at the end of generateParserFile.
	 */
	public FileWriter           parserFile;

	/**
	 * Visited set keyed by ElementDescriptor; a non-null at() means the element has already been
	 * emitted in the current walk. Every walk replaces it with a fresh map so that marks from an
	 * earlier walk do not suppress output.
	 */
	public ObjectKeyMap         currentColoredElement;

	public XmlParserGenerator(GeneratorOption option)
	{
		this.option = option;
		this.id = 0;

		try {
			// Creates the package directory under outputDirectory. The boolean returned by mkdirs
			// is ignored, so an existing directory is fine; if creation fails, the FileWriter
			// below reports it as an IOException.
			new File(option.outputDirectory + File.separatorChar + option.getOutputPackage()).mkdirs();
			// FileWriter truncates any existing file with this name.
			this.tagIdFile = new FileWriter(option.getFullFileName(option.getClassName(TagIdFilename)));
			this.parserFile = new FileWriter(option.getFullFileName(option.getClassName(ParserFilename)));

		}
		catch (IOException ioe) {
			// Prints the failure, then rethrows it unchecked so that construction fails instead of
			// leaving the writer fields null.
			System.out.println("File error");
			System.out.println(ioe.getMessage());
			throw new UncheckedIOException(ioe);
		}

	}

	/**
	 * Writes the header, the package line and an interface body containing every state constant,
	 * then flushes and closes tagIdFile. A second call therefore fails with an IOException, which
	 * is wrapped in UncheckedIOException.
	 */
	public void generateTagIdFile(ElementDescriptor def)
	{
		try {

			final FileWriter out = this.tagIdFile;

			out.write(option.getCopyrightHeader());
			out.write("package " + option.outputPackage + " ;\n");
			out.write("public interface " + option.getClassName(TagIdFilename) + "{\n");
			// Fresh visited set, so elements marked by another walk are not skipped here.
			this.currentColoredElement = new ObjectKeyMap();
			writeTagConstants(def, out);

			out.write("}");

			out.flush();
			out.close();
		}
		catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	/**
	 * Emits the constants of def's element-trie and attribute-trie states, then for a non-root
	 * element its InsideTag and AttributeTag constants, then visits the unvisited children.
	 * Example: with id at 4, a non-root element whose two tries hold three nodes in total gets the
	 * values 4, 5 and 6, then InsideTag 7 and AttributeTag 8, which leaves id at 9.
	 */
	private void writeTagConstants(ElementDescriptor def, final FileWriter out) throws IOException
	{
		// Marking def before recursing means that a child path leading back to def is skipped
		// instead of recursing without end.
		this.currentColoredElement.atPut(def, new Object());

		writeStateConstants(def.tagElements, out);
		writeStateConstants(def.tagAttributes, out);

		// The root gets no InsideTag or AttributeTag state. parse() enters the root's tagElements
		// state directly, and the root gets no createTag method.
		if (!def.isRoot) {
			out.write("	public static final int " + InsideTagName + def.getNameWithUpperChar() + " = " + (this.id++) + " ;\n");
			out.write("	public static final int " + AttributeTagName + def.getNameWithUpperChar() + " = " + (this.id++) + " ;\n");
		}

		// write child
		int i = def.elementsPtr + 1;
		// i starts at elementsPtr + 1 and is pre-decremented, so the loop visits indices
		// elementsPtr down to 0. An elementsPtr of -1 means no children and the body never runs.
		// The same idiom is used throughout this class.
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeTagConstants(def.elements[i], out);
			}
		}
	}

	/**
	 * Emits one constant per TagNode in preorder. The name comes from node.id and the value from
	 * the counter, and the node's characters are added as a trailing comment in the output.
	 * TagNodes are walked as a tree, with no visited check.
	 */
	private void writeStateConstants(TagNode node, final FileWriter out) throws IOException
	{
		out.write("	public static final int " + TagName + node.id + " = " + (this.id++) + " ;");
		out.write("	// " + String.valueOf(node.characters) + "\n");
		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			writeStateConstants(node.elements[i], out);
		}
	}

	/**
	 * Writes the abstract parser class section by section, then flushes and closes parserFile. The
	 * field declarations come first because every generated method below uses them by name.
	 */
	public void generateParserFile(ElementDescriptor def)
	{
		try {

			final FileWriter out = this.parserFile;

			out.write(option.getCopyrightHeader());
			out.write("package " + option.outputPackage + " ;\n");
			// Implementing the tag-id interface lets the TagName, InsideTag and AttributeTag names
			// used in parse() resolve. The element-id interface supplies the element constants
			// passed to the tag constructors in the createTag methods.
			out.write("public abstract class " + option.getClassName(ParserFilename) + " implements " + option.getClassName(TagIdFilename) + ", " + option.getClassName(XmlElementIdsFilename) + "," + XmlDataReaderClass + " {\n");
			out.write("\n");
			out.write("	public " + option.getClassName(XmlTagFilename) + " " + CurrentXmlTag + ";\n");

			out.write("\n");

			out.write("	public char[] buffer ;\n");
			out.write("	public int bufferPtr ;\n");
			// In the generated class this holds the reading position of the latest '<' and is
			// passed to every new tag object.
			out.write("	private int currentStartTag;\n");
			// In the generated class this flags which attribute indices of the current element
			// have been seen. createTag methods reset it through initAttributeSet.
			out.write("	private boolean[] currentAttributeSet;\n");
			
			out.write("\n");

			out.write("	public int errorCode;	// 0 = no error\n");
			out.write("	public String errorString;	// can be null\n");
			out.write("	public " + option.getClassName(XmlTagFilename) + " " + ErrorTag + ";	// can be null. When errorCode != 0, can points the tag which generate error\n");
			out.write("	//error codes\n");
			out.write("	public static final int NO_ERROR=0;\n");
			// DUPLICATE_ATTRIBUTE is set by the generated attribute setters, and MISSING_ATTRIBUTE
			// by checkMandatoryAttributes.
			out.write("	public static final int DUPLICATE_ATTRIBUTE=1;\n");
			out.write("	public static final int MISSING_ATTRIBUTE=2;\n");

			out.write("\n");

			// Writes the constructor
			writeConstructor(out, "	");
			out.write("\n");
			// Dispose resources
			writeDispose(out, "	");
			out.write("\n");
			// Writes the main method to parse
			writeParseMethod(out, "	", def);
			out.write("\n");
			// Writes the parseAttributeValue() method
			writeParseAttributeValue(out, "	");
			out.write("\n");
			writeAddDataMethod(out, "	");
			out.write("\n");

			writeInitAttributeSet(out, "	");
			
			// The createTag walk and the attribute-setter walk below each need their own fresh
			// visited set.
			this.currentColoredElement = new ObjectKeyMap();
			writeCreateTagMethods(out, "	", def);
			out.write("\n");

			this.currentColoredElement = new ObjectKeyMap();
			writeAttributeCases(out, "	", def);
			out.write("\n");

			writeFinishMethod(out, "	");
			out.write("\n");

			writeCheckMandatoryMethod(out, "	");
			out.write("\n");

			writeParseCommentMethod(out, "	");
			out.write("\n");

			writeReadDeclaration(out, "	");
			out.write("\n");
			writeGetPositionDeclaration(out, "	");
			out.write("\n");
			writeErrorDescriptionMethod(out, "	");
			writeReadEntityMethod(out, "	");
			out.write("\n");

			out.write("}");

			out.flush();
			out.close();
		}
		catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	/**
	 * Emits "if (current == N) break error;", using the numeric char code rather than a quoted
	 * literal. With '\0', as in writeAttributeValueCase, the output is "== 0" and no raw NUL ends
	 * up inside quotes. Nothing is emitted when checkCharacter is off.
	 */
	private void writeCharEquals(FileWriter out, String indent, char c) throws IOException
	{
		if( option.checkCharacter){
			out.write(indent + "if (" + CurrentChar + " == " + (int) c + ")\n");
			writeBreakError(out, indent + '\t');
		}
	}

	private void writeCharNotEquals(FileWriter out, String indent, char c) throws IOException
	{
		// Writes: if (currentChar != 'c') break error;
		if( option.checkCharacter){
			// The char is placed between quotes unescaped, so it has to be a char that is valid
			// there as is.
			out.write(indent + "if (" + CurrentChar + " != '" + c + "')\n");
			indent = indent + '\t';
			writeBreakError(out, indent);
			// After a successful '<' check, the generated else records currentStartTag from
			// getPosition(), so the next created tag knows where it starts. With checkCharacter
			// off none of this is emitted, including the position update.
			if (c == '<') {
				indent = indent.substring(1);
				out.write(indent + "else\n");
				indent = indent + '\t';
				out.write(indent + CurrentStartTag + "= " + GetPositionMethodName + "();\n");
			}
			indent += '\t';
		}
	}

	private void writeTextLoop(FileWriter out, String indent) throws IOException
	{
		/*
		 * This loops skip all white spaces and other unsignificant chars to
		 * avoid filling buffer with meanless chars. It stops on a '<'
		 * character. Comments are skipped here.
		 */

		out.write(indent + "while(true) {\n");
		indent = indent + '\t';

		// Separators before the next tag are discarded, so whitespace between top-level markup
		// never reaches the buffer.
		writeSkipSeparators(out, CurrentChar, indent);

		// we should have a '<'

		out.write(indent + "if (" + CurrentChar + " != '<')\n");

		writeBreakError(out, indent + "\t");

		out.write(indent + "else {\n");
		indent = indent + '\t';

		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");

		// '<!' is taken to start a comment: the next two chars must each be '-', and parseComment
		// then consumes up to "-->". Any other char after '<' leaves the loop with that char in
		// currentChar. The root's first state case relies on this and does not read it again.
		out.write(indent + "if (" + CurrentChar + " == '!') {\n");
		indent = indent + '\t';

		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");
		out.write(indent + "if (" + CurrentChar + " != '-')\n");
		writeBreakError(out, indent + "\t");

		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");
		out.write(indent + "if (" + CurrentChar + " != '-')\n");
		writeBreakError(out, indent + "\t");

		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");
		out.write(indent + ParseCommentMethodName + "(" + CurrentChar + ") ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "else\n");
		out.write(indent + "	" + "break;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		// Records where the first real tag starts, before the state machine takes over.
		out.write(indent + CurrentStartTag + "= " + GetPositionMethodName + "();\n");
	}

	/**
	 * ErrorLabel names the labelled block around parse()'s body. Breaking out of it falls through
	 * to "return false".
	 */
	private void writeBreakError(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "break " + ErrorLabel + ";\n");
	}

	/**
	 * Writes the main parse() method.
	 */
	private void writeParseMethod(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		out.write(indent + "public boolean " + ParseMethodName + "() {\n");
		indent = indent + '\t';

		// State stack with option.stackLength entries. An element pushes one entry when its start
		// tag closes with '>' and removes it at its end tag. The alloca noInit syntax is written
		// to the output exactly as it is here.
		out.write(indent + int.class.getName() + "[] " + Stack + " = alloca noInit " + int.class.getName() + "[" + option.stackLength + "] ;\n");
		out.write(indent + int.class.getName() + " " + StackPtr + " = -1 ;\n");
		// The first char is read before the text loop, which expects currentChar to hold the next
		// unread input char.
		out.write(indent + char.class.getName() + " " + CurrentChar + " = " + ReadMethodName + "() ;\n");

		out.write(indent + ErrorLabel + ":{\n");
		indent = indent + '\t';

		writeTextLoop(out, indent);

		// After the leading text loop the machine starts in the root element's tagElements state.
		out.write(indent + int.class.getName() + " " + CurrentState + " = " + TagName + def.tagElements.id + " ;\n");

		out.write(indent + "while (true) {\n");
		indent = indent + '\t';

		out.write(indent + "switch (" + CurrentState + ") {\n");

		// Three separate walks each emit a different group of cases into the same switch, and each
		// starts with an empty visited set.
		this.currentColoredElement = new ObjectKeyMap();
		writeStateCases(out, indent, def);
		this.currentColoredElement = new ObjectKeyMap();
		writeInsideTagCases(out, indent, def);
		this.currentColoredElement = new ObjectKeyMap();
		writeAttributeTagCases(out, indent, def);

		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}// end " + ErrorLabel + "\n");
		// Only a break to the error label reaches this line. A successful parse returns true from
		// inside the switch, through the finish check emitted at end tags.
		out.write(indent + "return false; // parse ends with errors\n");

		indent = indent.substring(1);
		out.write(indent + "}// end parse\n");
	}

	/**
	 * For each element, visited once, emits the cases of its tag-name trie and of its
	 * attribute-name trie, then recurses into the unvisited children.
	 */
	private void writeStateCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		this.currentColoredElement.atPut(def, new Object());

		writeStateCase(out, indent, def.tagElements);
		writeAttributeValueCase(out, indent, def.tagAttributes);
		// write child
		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeStateCases(out, indent, def.elements[i]);
			}
		}
	}

	/**
	 * The emitted case reads an element's text content: leading separators are skipped, and then
	 * every char up to the next '<' is decoded and buffered. The text is then appended to the
	 * current tag through setData, and control returns to the element's tagElements state to read
	 * the next child or end tag.
	 */
	private void writeInsideTagCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			// Write the InsideTag case
			out.write(indent + "case " + InsideTagName + def.getNameWithUpperChar() + " : {\n");
			indent = indent + '\t';

			out.write(indent + BufferPtr + " = -1 ;\n");
			out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");

			// skip spaces
			writeSkipSeparators(out, CurrentChar, indent);
			//Writes: while (currentChar != '<') {
			out.write(indent + "while (" + CurrentChar + " != '<') {\n");
			indent = indent + '\t';
			/* EOF : stop filling the buffer */               
			out.write(indent + "if(" + CurrentChar + " == '\\u001a') break; // EOF : stop filling the buffer\n");

			// Entity references such as &lt; are collapsed to one char before buffering. bufferPtr
			// was reset to -1 above, so the first char lands at index 0.
			out.write(indent+ Buffer + "[++" + BufferPtr +  "] = "+ ReadEntitiesRefMethodName+"(" + CurrentChar + ") ;\n");

			out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
			// Marks the position of the '<' that ends the text, for the tag that follows it.
			out.write(indent + CurrentStartTag + "= " + GetPositionMethodName + "();\n");

			out.write(indent + SetDataMethodName + "() ;\n");

			int id = def.tagElements.id;
			out.write(indent + CurrentState + " = " + TagName + id + ";\n");
			out.write(indent + "break ;\n");

			indent = indent.substring(1);
			out.write(indent + "}\n");
		}

		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeInsideTagCases(out, indent, def.elements[i]);
			}
		}
	}

	/**
	 * read() is left abstract: a subclass supplies the character source, and the generated code
	 * calls it for each next char.
	 */
	private void writeReadDeclaration(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public abstract " + char.class.getName() + " " + ReadMethodName + "() ;\n");
	}

	/**
	 * getPosition() is also abstract. Its values become tag start and stop positions and the
	 * attribute Start and Stop fields.
	 */
	private void writeGetPositionDeclaration(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public abstract int "+" "+ GetPositionMethodName + "() ;\n");
	}

	/**
	 * Maps tab and newline to their Java escape sequences and returns any other char unchanged.
	 */
	private String escapeChar(char c)
	{
		switch (c) {
			case '\t':
				return "\\t";
			case '\n':
				return "\\n";
			default:
				return String.valueOf(c);
		}
	}

	/**
	 * Emits a while loop that keeps reading while the named variable equals any char in
	 * separators. With three separators the condition has three comparisons joined by two " || ".
	 * The loop exits with the first non-separator char in the variable.
	 */
	private void writeSkipSeparators(FileWriter out, String currentChar, String indent) throws IOException
	{
		out.write(indent + "while (");

		for (int i = -1; ++i < separators.length;) {
			if (i != 0) {
				out.write(" || ");
			}
			out.write(currentChar + " == '" + separators[i] + "'");
		}
		out.write(") {\n");

		out.write(indent + '\t' + currentChar + " = " + ReadMethodName + "() ;\n");
		out.write(indent + "}\n");
	}

	/**
	 * Emits one switch case per TagNode of an element trie, then the cases of its children after
	 * this case is closed, since cases cannot nest. The case checks the node's remaining chars,
	 * reads one more char, and either dispatches to the child whose first char matches, creates
	 * the tag (final node) or handles an end tag.
	 */
	private void writeStateCase(FileWriter out, String indent, TagNode node) throws IOException
	{

		out.write(indent + "case " + TagName + node.id + " : {	// " + node.begin + "\n");

		indent = indent + '\t';

		// check each character of this state
		int start = node.isBegin ? -1 : 0;
		// A node that is not a begin node skips index 0, because its parent's dispatch already
		// matched that char. Example: a non-begin node with chars "abc" reads and checks 'b' and
		// 'c' only.
		for (int i = start; ++i < node.charactersPtr + 1;) {

			char c = node.characters[i];
			// For node 0 the char after '<' is already in currentChar from the text loop, so only
			// its first char is checked without a read.
			if (!(node.id == 0 && i == 0)) {
				out.write(indent + CurrentChar + " = " + ReadMethodName + "()" + " ;	// " + ReadMethodName + " " + c + "\n");
			}
			writeCharNotEquals(out, indent, c);
		}

		// Reads the char used by the child dispatch below. For a final node, the attribute-tag
		// state then examines this same char.
		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");

		// special case for comment, it's not a xml tag
		if (node.isComment) {
			// A comment node hands the rest of the comment to parseComment, then continues in the
			// owning element's InsideTag state.
			out.write(indent + ParseCommentMethodName + "(" + CurrentChar + ") ;\n");
			out.write(indent + CurrentState + " = " + InsideTagName + node.xmlElement.getNameWithUpperChar() + " ;\n");
		}

		// The indent is written once here, so the first "if" (or a createTag call on a final node
		// with no children) starts indented. Every later line writes its own indent.
		out.write(indent);
		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			// if/else if check
			TagNode child = node.elements[i];
			char c = child.characters[0];

			out.write("if (" + CurrentChar + " == '" + c + "') {\n");
			out.write(indent + '\t' + CurrentState + " = " + TagName + child.id + " ;\n");

			out.write(indent + "}\n");
			// Builds an if / else-if chain over the children. The last child gets an error else
			// only when checkCharacter is on and the node is not final. A final node instead uses
			// the else for tag creation.
			if (i >= 1) {
				out.write(indent + "else ");
			}
			else if (option.checkCharacter && !node.isFinal) {
				out.write(indent + "else{//invalid character\n");
				writeBreakError(out, indent + '\t');
				out.write(indent + "}\n");
			}
		}

		if (node.isFinal) {
			if (node.elementsPtr != -1) {
				// When there are children, creation goes in an else so that a char continuing a
				// longer tag name still wins. With no children, the call continues the line
				// started above.
				out.write(indent + "else{\n" + indent + "\t");
			}
			final String classTagName = node.getStringWithUpperFirstChar();
			out.write(CreateTagMethodName + classTagName + "() ;\n");
			out.write(indent + '\t' + CurrentState + " = " + AttributeTagName + node.getStringWithUpperFirstChar() + " ;\n");
			if (node.elementsPtr != -1) {
				out.write(indent + "}\n");
			}
		}
		else {

			if (node.isEndTag)
			{
				writeCharNotEquals(out, indent, '>');
				writeFinishCheck(out, indent);
				// Pops the element's entry: the pre-decrement removes it, and the read then takes
				// the parent's tagElements state now on top.
				out.write(indent + CurrentState + " = " + Stack + "[--" + StackPtr + "] ;\n");

				// After an end tag, separators are skipped and the next char must be '<'. With
				// checkCharacter on, that check also records the position of the next tag.
				out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;	// read '<'\n");

				writeSkipSeparators(out, CurrentChar, indent);
				// (currentChar != 'c') {
				writeCharNotEquals(out, indent, '<');
			}
		}

		out.write(indent + "break ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		i = node.elementsPtr + 1;
		while (--i >= 0) {
			writeStateCase(out, indent, node.elements[i]);
		}
	}

	/**
	 * Generates the attributeValue sub-automata.
	 * This sub-automata parses the begining and the end of an attribute value.
	 * Other characters are parsed in the parseAttributeValue() method.
	 */
	private void writeAttributeValueCase(FileWriter out, String indent, TagNode tagNode) throws IOException
	{

		out.write(indent + "case " + TagName + tagNode.id + " : {	// " + tagNode.begin + "\n");

		indent = indent + '\t';

		// start is captured when this state's case is entered. For a final node, the setter
		// therefore gets the span from here to just after the closing quote plus one more read.
		out.write(indent + "int start= "+			 GetPositionMethodName + "();\n");
		// Index 0 is skipped because the parent's dispatch already matched it.
		for (int i = 0; ++i < tagNode.charactersPtr + 1;) {
			char c = tagNode.characters[i];
			out.write(indent + CurrentChar + " = " + ReadMethodName + "()" + " ;	// " + ReadMethodName + " " + c + "\n");
			writeCharNotEquals(out, indent, c);
		}

		// A node with no chars has nothing consumed, so the undispatched char is still current and
		// is used directly by the dispatch below.
		if (tagNode.charactersPtr != -1) {
			out.write(indent + CurrentChar + " = " + ReadMethodName + "();\n");
		}

		int i = tagNode.elementsPtr + 1;
		while (--i >= 0) {

			// if/else if check
			TagNode child = tagNode.elements[i];
			char c = child.characters[0];

			out.write(indent + "if (" + CurrentChar + " == '" + c + "') {\n");
			out.write(indent + '\t' + CurrentState + " = " + TagName + child.id + " ;\n");

			out.write(indent + "}\n");
			if (i >= 1) {
				out.write(indent + "else ");
			}
			else if (option.checkCharacter) {

				out.write(indent + "else{ // unexpected character\n");
				indent = indent + '\t';
				writeBreakError(out, indent);

				indent = indent.substring(1);
				out.write(indent + "}\n");
			}
		}

		if (tagNode.isFinal) {

			// parseAttributeValue returns 0 when the value is not quoted with ' or ", and the
			// generated check then breaks to the error label.
			out.write(indent + CurrentChar + " = " + ParseAttributeValueMethodName + "(" + CurrentChar + ") ;\n");

			writeCharEquals(out, indent, '\0');
			// A setter returns false on a duplicate attribute, having already filled in errorCode,
			// errorTag and errorString.
			out.write(indent + "if ( !" + SetAttributeValueMethodName + tagNode.getStringWithUpperFirstChar() + "( start, "+GetPositionMethodName + "()))\n");
			indent = indent + '\t';
			out.write(indent + "break error;\n");
			indent = indent.substring(1);
			final String classTagName = tagNode.xmlElement.getNameWithUpperChar();
			// After a value the machine goes back to the element's attribute-tag state to read the
			// next attribute or the end of the start tag.
			out.write(indent + CurrentState + " = " + AttributeTagName + classTagName + " ;\n");
		}

		out.write(indent + "break ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		i = tagNode.elementsPtr + 1;
		while (--i >= 0) {
			writeAttributeValueCase(out, indent, tagNode.elements[i]);
		}
	}

	/**
	 * Emits a delete of the expression, guarded by a null check, then clears the expression to
	 * null so that a repeated dispose() skips it.
	 */
	private void writeDeleteIfNotNull(FileWriter out, String indent, String expression) throws IOException
	{
		out.write(indent + "if(" + expression + "!=null) {\n");
		indent = indent + '\t';
		out.write(indent + "delete(" + expression + ");\n");
		out.write(indent + expression + " = null;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The emitted initAttributeSet reuses the array when it is large enough and clears only its
	 * first nbAttributes flags. Example: with length 5 and nbAttributes 3, indices 2, 1 and 0 are
	 * cleared; with nbAttributes 8, the array is freed and replaced by a new boolean[8], which
	 * starts all false.
	 */
	private void writeInitAttributeSet(FileWriter out, String indent) throws IOException{
		out.write(indent + "private void " + InitCurrentAttributeSetMethod + "(int nbAttributes) {\n");
		indent = indent + '\t';
		out.write(indent + "if (" + CurrentAttributeSet+".length < nbAttributes ) { //must grow \n");
		indent = indent + '\t';
		out.write(indent+"free(" + CurrentAttributeSet+");\n");
		out.write(indent+ CurrentAttributeSet + " = new boolean[nbAttributes];\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else { //init to false\n");
		indent = indent + '\t';
		out.write(indent + "for (int i = nbAttributes; --i >=0; ) {\n");
		indent = indent + '\t';
		out.write(indent + CurrentAttributeSet+"[i] = false;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write("\n");

	}
	/**
	 * For each non-root element, emits a createTag method. It builds the element's tag object with
	 * its element constant and currentStartTag, links it under the current tag, makes it the
	 * current tag and resets the seen-attribute flags.
	 */
	private void writeCreateTagMethods(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			out.write(indent + "public void " + CreateTagMethodName + def.getNameWithUpperChar() + "() {\n");
			indent = indent + '\t';

			out.write(indent + option.getClassName(XmlTagFilename) + " " + CreateTag_Tag + " = new " + option.getClassName(XmlElementFileName + def.getNameWithUpperChar()) + "(");
			out.write(XmlElement + def.getNameWithUpperChar() + ","+CurrentStartTag+" ) ;\n");

			// The first element has no enclosing tag to join; it only becomes the current tag.
			if (!def.isFirstElement) {
				out.write(indent + CurrentXmlTag + "." + AddChildMethodName + "(" + CreateTag_Tag + ") ;\n");
			}

			out.write(indent + CurrentXmlTag + " = " + CreateTag_Tag + " ;\n");
			
			// getAttributesMaxNumber sizes the flag array. Attribute indices used by the setters
			// and by checkMandatoryAttributes must stay below it.
			out.write(indent + InitCurrentAttributeSetMethod + "( "+def.getAttributesMaxNumber()+");\n");
			
			indent = indent.substring(1);
			out.write(indent + "}\n");
		}

		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeCreateTagMethods(out, indent, def.elements[i]);
			}
		}
	}

	/**
	 * The emitted setData appends the buffered chars to the current tag's data, so text split
	 * around child tags accumulates. Example: with data already holding 3 chars and bufferPtr at
	 * 1, a new array of 5 gets the old chars at 0..2 and the buffer at 3..4. An empty buffer
	 * (bufferPtr -1) changes nothing.
	 */
	private void writeAddDataMethod(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public void " + SetDataMethodName + "() {\n");
		indent = indent + '\t';

		out.write(indent + int.class.getName() + " " + SetData_DataLength + " = " + BufferPtr + " + 1 ;\n");
		out.write(indent + "if( " + SetData_DataLength + " > 0 ){\n");
		indent = indent + '\t';

		out.write(indent + int.class.getName() + " " + SetData_Index + ";\n");
		out.write(indent + char.class.getName() + "[] "+ SetData_Data +";\n");

		out.write(indent + "if( " + CurrentXmlTag + ".data" + " != null ){\n");
		indent = indent + '\t';

		out.write(indent + SetData_Index + " = " + CurrentXmlTag + ".data.length;\n");

		out.write(indent + SetData_Data + " = new noInit " + char.class.getName() + "[" + SetData_DataLength + "+" + SetData_Index + "];\n");
		out.write(indent + ArrayCopy +  "(" + CurrentXmlTag + "." + DataName + ", 0, " + SetData_Data + ", 0, " + SetData_Index + ");\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "else{\n");
		indent = indent + '\t';

		out.write(indent + SetData_Index + " = 0;\n");

		out.write(indent + SetData_Data + " = new noInit " + char.class.getName() + "[" + SetData_DataLength + "];\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + ArrayCopy + "(" + Buffer + ", 0, " + SetData_Data + ", " + SetData_Index + ", " + SetData_DataLength + ");\n");
		out.write(indent + CurrentXmlTag + ".data" + " = " + SetData_Data + " ;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The generated constructor allocates the text buffer of option.bufferLength chars and starts
	 * both position markers at -1, meaning nothing has been read yet.
	 */
	private void writeConstructor(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public " + option.getClassName(ParserFilename) + "() {\n");
		indent = indent + '\t';

		out.write(indent + Buffer + " = new noInit " + char.class.getName() + "[" + option.bufferLength + "];\n");
		out.write(indent + BufferPtr + " = -1;\n");
		out.write(indent + CurrentStartTag + " = -1;\n");
		// Starts with room for 5 attributes; initAttributeSet replaces the array when an element
		// needs more.
		out.write(indent + CurrentAttributeSet + "= new boolean[5];\t//default value to false\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The emitted dispose() releases the buffer, the error string and the attribute flags through
	 * writeDeleteIfNotNull.
	 */
	private void writeDispose(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public void dispose() {\n");
		indent = indent + '\t';
		writeDeleteIfNotNull(out, indent, Buffer);
		writeDeleteIfNotNull(out, indent, ErrorString);
		writeDeleteIfNotNull(out, indent, CurrentAttributeSet);
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The emitted finish stamps the current tag's stop position. It returns true when the tag has
	 * no father, which ends parse() successfully. Otherwise it moves the current tag up to the
	 * father and returns false.
	 */
	private void writeFinishMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public boolean " + FinishMethodName + "() {\n");
		indent = indent + '\t';

		out.write(indent + CurrentXmlTag + "." + StopPosition + "= " + GetPositionMethodName + "();\n");
		
		out.write(indent + "if (" + CurrentXmlTag + "." + FatherName + " == null) {\n");
		out.write(indent + "	return " + True + " ;\n");
		out.write(indent + "}\n");

		out.write(indent + "else {\n");
		out.write(indent + "	" + CurrentXmlTag + " = " + CurrentXmlTag + "." + FatherName + " ;\n");
		out.write(indent + "	return " + False + " ;\n");
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The emitted check walks the optional flags of the current tag: index i is mandatory when
	 * b[i] is false, and it must have been set in currentAttributeSet. The first failure records
	 * MISSING_ATTRIBUTE, the tag and the attribute name, and returns false. The flag array is
	 * deleted on both return paths.
	 */
	private void writeCheckMandatoryMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public boolean " + CheckMandatoryAttributesMethodName + "() {\n");
		indent = indent + '\t';

		out.write(indent + "boolean[] b = "+CurrentXmlTag+"."+GetOptionalAttributesMethod+"();\n");
		out.write(indent + "for (int i = b.length; --i >=0;) {\n");
		indent = indent + '\t';
		out.write(indent + "if ( ! b[i] && " + CurrentAttributeSet + "[i] == false) {\n");
		indent = indent + '\t';
		out.write(indent + ErrorCode + "= MISSING_ATTRIBUTE;\n");
		out.write(indent + ErrorTag + "= " + CurrentXmlTag + ";\n");
		out.write(indent + ErrorString + "= " + CurrentXmlTag + ".getAttributeNameAt" + "(i);\n");
		out.write(indent + "delete b;\n");
		out.write(indent + "return false;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		
		out.write(indent + "delete b;\n");
		out.write(indent + "return true;\n");	
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}
	
	private void writeParseCommentMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public void " + ParseCommentMethodName + "(" + char.class.getName() + " " + ParseComment_Ch1 + ") {\n");
		indent = indent + '\t';

		out.write(indent + char.class.getName() + " " + ParseComment_Ch2 + " = " + ReadMethodName + "() ;\n");
		out.write(indent + char.class.getName() + " " + ParseComment_Ch3 + " = " + ReadMethodName + "() ;\n");
		out.write(indent + "while (" + ParseComment_Ch1 + " != '-' || " + ParseComment_Ch2 + " != '-' || " + ParseComment_Ch3 + " != '>') {\n");
		indent = indent + '\t';
		/* EOF : stop skipping the comment */               
		out.write(indent + "if(" + ParseComment_Ch1+ " == '\\u001a') break;// EOF break\n");
		out.write(indent + ParseComment_Ch1 + " = " + ParseComment_Ch2 + " ;\n");
		out.write(indent + ParseComment_Ch2 + " = " + ParseComment_Ch3 + " ;\n");
		out.write(indent + ParseComment_Ch3 + " = " + ReadMethodName + "() ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * Emits chained append calls, one per char. Example: "ab" gives sb.append('a').append('b');.
	 * An empty chain makes last -1, and chars[last] throws ArrayIndexOutOfBoundsException.
	 */
	private void writeAppendChain(FileWriter out, String indent, String chain) throws IOException
	{
		char[] chars= chain.toCharArray();
		int last= chars.length-1;
		out.write(indent+"sb.");
		for (int i = 0; i <last;i++){
			out.write("append('" + chars[i] + "').");
		}
		out.write("append('" + chars[last] + "');\n");
		
	}
	/**
	 * The emitted getErrorDescription formats the two error codes as text with the offending
	 * attribute name in brackets, and returns null for any other code, including NO_ERROR.
	 */
	private void writeErrorDescriptionMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public String getErrorDescription() {\n");
		indent = indent + '\t';

		out.write(indent + "StringBuilder sb= new StringBuilder();\n");
		out.write(indent + "switch (errorCode) {\n");
		
		out.write(indent + "case DUPLICATE_ATTRIBUTE: {\n");
		indent = indent + '\t';
		writeAppendChain( out,  indent, "duplicate attribute [");
		out.write(indent + "sb.append(errorString);\n");
		out.write(indent + "sb.append(']');\n");
		out.write(indent + "return sb.toStringAndFree();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "case MISSING_ATTRIBUTE: {\n");
		indent = indent + '\t';
		writeAppendChain( out,  indent, "missing attribute [");
		out.write(indent + "sb.append(errorString);\n");
		out.write(indent + "sb.append(']');\n");
		out.write(indent + "return sb.toStringAndFree();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "default : return null;\n");
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}
	/**
	 * For each final node of an attribute trie, emits the setter that stores the buffered value in
	 * the matching field of the current tag. It first rejects a second occurrence on the same tag
	 * as DUPLICATE_ATTRIBUTE.
	 */
	private void writeCreateAttributeMethod(FileWriter out, String indent, TagNode node) throws IOException
	{
		if (node.isFinal) {
			out.write(indent + "public boolean " + SetAttributeValueMethodName + node.getStringWithUpperFirstChar() + "( int "+StartPosition+", int "+StopPosition+") {\n");
			indent = indent + '\t';
			int attributeID = -1;

			AttributeDescriptor[] attributes = node.xmlElement.attributes;

			int i = node.xmlElement.attributesPtr + 1;
			// Scans from the highest index down and keeps overwriting attributeID, so if names
			// repeat, the lowest matching index wins. If nothing matches, attributeID stays -1 and
			// attributes[attributeID] below throws ArrayIndexOutOfBoundsException.
			while (--i >= 0) {
				if (attributes[i].name.equals(node.begin)) {
					attributeID = i;
				}
			}
			//check only one time the same attribute on a tag
			out.write(indent + "//check only one time the same attribute on a tag\n");
			out.write(indent + "if ( "+CurrentAttributeSet+"[ " + attributeID + "]){\n");
			indent = indent + '\t';
			out.write(indent + ErrorCode + "= DUPLICATE_ATTRIBUTE;\n");
			out.write(indent + ErrorTag + " = " + CurrentXmlTag + ";\n");
			out.write(indent + ErrorString + " =  \"" + attributes[attributeID].name+"\";\n");
			out.write(indent + "return false;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
			
			out.write(indent + "else\n");
			indent = indent + '\t';
			out.write(indent + CurrentAttributeSet+"[ "+attributeID+"]=true;\n\n");
			indent = indent.substring(1);

			final String classTagName = node.xmlElement.getNameWithUpperChar();
			// The current tag is cast to the element's own class, because the value fields exist
			// only there.
			out.write(indent + option.getClassName(XmlElementFileName + classTagName) + " " + SetAttributeValue_Tag + " = (" + option.getClassName(XmlElementFileName + classTagName) + ") " + CurrentXmlTag + " ;\n");
			out.write(indent + int.class.getName() + " " + SetAttributeValue_DataLength + " = " + BufferPtr + " + 1 ;\n");
			// The value is copied out of the shared buffer, since the next parseAttributeValue
			// resets bufferPtr and overwrites it.
			out.write(indent + char.class.getName() + "[] " + SetAttributeValue_Data + " = new noInit " + char.class.getName() + "[" + SetAttributeValue_DataLength + "] ;\n");
			out.write(indent + ArrayCopy+"(" + Buffer + ", 0, " + SetAttributeValue_Data + ", 0, " + SetAttributeValue_DataLength + ") ;\n");
			// The field name is derived from node.begin by Generator.getAttributeName, and the
			// Start and Stop fields are that name with a suffix appended.
			String fieldQualifiedName= SetAttributeValue_Tag + "." + Generator.getAttributeName(node.begin);
			out.write(indent + fieldQualifiedName + " = " + SetAttributeValue_Data + " ;\n");
			out.write(indent + fieldQualifiedName + "Start = " + StartPosition + ";\n");
			out.write(indent + fieldQualifiedName + "Stop = " + StopPosition + ";\n");
			out.write(indent+ "return true;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
		}

		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			writeCreateAttributeMethod(out, indent, node.elements[i]);
		}
	}

	/**
	 * Emits a return true when finish() reports that the outermost tag has closed.
	 */
	private void writeFinishCheck(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "if (" + FinishMethodName + "()) return true;\n");
	}

	private void writeMandatoryCheck(FileWriter out, String indent) throws IOException
	{
		// ErrorLabel is not used here: the label name error is written literally.
		out.write(indent + "if( !" + CheckMandatoryAttributesMethodName + "()) break error;\n");
	}

	/**
	 * For each non-root element, emits the case that runs after a tag name or an attribute value.
	 * After skipping separators, "/>" closes an empty element, '>' opens its content, and any
	 * other char starts an attribute name when the element has attributes.
	 */
	private void writeAttributeTagCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			// Write the AttributeTag case
			out.write(indent + "case " + AttributeTagName + def.getNameWithUpperChar() + " : {\n");
			indent = indent + '\t';
			// Skip spaces
			writeSkipSeparators(out, CurrentChar, indent);

			if (!def.isRoot) {
				// Writes: if (currentChar == '/') {
				out.write(indent + "if (" + CurrentChar + " == '/') {\n");

				indent = indent + '\t';
				// may be end tag
				out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;	// read '>'\n");
				writeCharNotEquals(out, indent, '>');

				// Mandatory attributes are checked before finish(), so even the outermost element
				// is checked before parse() can return true.
				writeMandatoryCheck(out, indent);
				writeFinishCheck(out, indent);
				// Reads the top of the stack without popping: a self-closing element pushed
				// nothing, so the top is still the parent's tagElements state.
				out.write(indent + CurrentState + " = " + Stack + "[" + StackPtr + "] ;\n");
				out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");

				writeSkipSeparators(out, CurrentChar, indent);
				writeCharNotEquals(out, indent, '<');

				indent = indent.substring(1);
				out.write(indent + "}\n");
				out.write(indent + "else ");
			}
			else {
				out.write(indent);
			}

			out.write("if (" + CurrentChar + " == '>') {\n");
			indent = indent + '\t';
			writeMandatoryCheck(out, indent);

			int id = def.tagElements.id;
			// Pushes the element's own tagElements state; its end-tag case pops this entry again.
			out.write(indent + Stack + "[++" + StackPtr + "] = " + TagName + id + " ;\n");

			out.write(indent + CurrentState + " = " + InsideTagName + def.getNameWithUpperChar() + " ;\n");

			indent = indent.substring(1);
			out.write(indent + "}\n");

			// End of the IF in previous code
			if (def.attributesPtr != -1) {
				// Only elements with attributes get this branch. It sends the char to the root of
				// the element's attribute-name trie.
				out.write(indent + "else {\n");
				indent = indent + '\t';
				int id1 = def.tagAttributes.id;
				out.write(indent + CurrentState + " = " + TagName + id1 + " ;\n");
				indent = indent.substring(1);
				out.write(indent + "}\n");
			}

			out.write(indent + "break ;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
		}

		// Recursive part
		// ---------------

		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeAttributeTagCases(out, indent, def.elements[i]);
			}
		}
	}

	/**
	 * Writes the attribute value parsing method
	 */
	private void writeParseAttributeValue(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "private " + char.class.getName() + " " + ParseAttributeValueMethodName + "(" + char.class.getName() + " " + ParseAttributeValueParameterCharName + ") {\n");
		indent = indent + '\t';

		// bufferPtr is reset so that the value starts at index 0 of the shared buffer.
		out.write(indent + BufferPtr + " = -1 ;\n");

		// Skip spaces before the '='
		out.write(indent + "// read until '='\n");
		writeSkipSeparators(out, CurrentChar, indent);
		// Read the '=' and skip spaces
		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");
		out.write(indent + "// read until '\"' or '\\''\n");
		writeSkipSeparators(out, CurrentChar, indent);

		out.write(indent + "char limitChar = " + CurrentChar + ";\n");

		// Only single and double quotes open a value, and the same char must close it. Any other
		// char returns 0, which the caller's "== 0" check turns into an error.
		out.write(indent + "if( limitChar!='\"' && limitChar!='\\'' )\n");
		out.write(indent + "	" + "return (char)0;\n");
		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");

		out.write(indent + "while (" + CurrentChar + " != limitChar) {\n");
		indent = indent + '\t';

		// fill the buffer
		out.write(indent + char.class.getName() + " c = " + CurrentChar+ ";\n\n");
		/* EOF : stop filling the buffer */               
		out.write(indent + "if(c == '\\u001a') break; //EOF break\n");
		
		// Entities are told apart by their second char (and the third for 'a'), and the rest is
		// consumed by a fixed number of reads. Example: "&quot;" reads 'q' and then four more for
		// "uot;", while "&amp;" reads 'a' and 'm', then two more for "p;".
		out.write(indent + "if(c == '&'){//entity references in XML, hereafter the five base-defined references in XML are the only ones parsed\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " secondChar = " + ReadMethodName + "();\n");
		out.write(indent + "if(secondChar == 'q'){//&quot;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\"';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'a'){\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " thirdChar = " + ReadMethodName + "();\n");
		out.write(indent + "if(thirdChar == 'p'){//&apos;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\\'';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else{//&amp;\n");
		indent = indent + '\t';
		out.write(indent + "c = '&';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");		
		out.write(indent + "else if(secondChar == 'l'){//&lt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '<';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'g'){//&gt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '>';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");		
		indent = indent.substring(1);
		out.write(indent + "}\n");
		// Numeric references are decoded by XmlHelper's readUnicode, which reads from this parser.
		out.write(indent + "else if(secondChar == '#'){//&#...;\n");
		indent = indent + '\t';
		out.write(indent + "c = " + XmlHelperClass+"."+XmlHelper_readUnicode + "(this);\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		// Newlines inside attribute values are stored as spaces.
		out.write(indent + "else if(c == '\\n'){\n");
		indent = indent + '\t';
		out.write(indent + "c = ' ';\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + Buffer + "[++" + BufferPtr + "] = c ;\n");

		out.write(indent + CurrentChar + " = " + ReadMethodName + "() ;\n");


		indent = indent.substring(1);
		out.write(indent + "}\n");
		// Returns the char after the closing quote, so the caller resumes without needing a
		// separate read.
		out.write(indent + "return " + ReadMethodName + "() ;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * The emitted readEntitiesRef decodes &quot;, &apos;, &amp;, &lt; and &gt; in element text and
	 * returns any other char as it is. After '&', an unrecognised second char is consumed and '&'
	 * is returned.
	 */
	private void writeReadEntityMethod(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "private " + char.class.getName() + " " + ReadEntitiesRefMethodName + "(" + char.class.getName() + " c) {\n");
		indent = indent + '\t';
		
		out.write(indent + "if(c == '&'){// hereafter the five base-defined references in XML are the only ones parsed\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " secondChar = " + ReadMethodName + "();\n");
		out.write(indent + "if(secondChar == 'q'){//&quot;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\"';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'a'){\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " thirdChar = " + ReadMethodName + "();\n");
		out.write(indent + "if(thirdChar == 'p'){//&apos;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\\'';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else{//&amp;\n");
		indent = indent + '\t';
		out.write(indent + "c = '&';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");		
		out.write(indent + "else if(secondChar == 'l'){//&lt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '<';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'g'){//&gt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '>';\n");
		out.write(indent + ReadMethodName + "();\n");
		out.write(indent + ReadMethodName + "();\n");		
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "return c;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	/**
	 * For each element, visited once, emits the setter methods for the final nodes of its
	 * attribute-name trie, then recurses into the unvisited children.
	 */
	private void writeAttributeCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		// Write the createAttribute methods
		this.currentColoredElement.atPut(def, new Object());

		writeCreateAttributeMethod(out, indent, def.tagAttributes);

		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeAttributeCases(out, indent, def.elements[i]);
			}
		}
	}
}
