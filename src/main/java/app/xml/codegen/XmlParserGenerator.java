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

public class XmlParserGenerator implements ParserSourceWriter
{
	public GeneratorOption option;

    public int                  id;
	public FileWriter           tagIdFile;

	public FileWriter           parserFile;

	public ObjectKeyMap         currentColoredElement;

	public XmlParserGenerator(GeneratorOption option)
	{
		this.option = option;
		this.id = 0;

		try {
			new File(option.outputDirectory + File.separatorChar + option.getOutputPackage()).mkdirs();
			new File(option.outputDirectory + File.separatorChar + option.getOutputPackage()).mkdirs();
			this.tagIdFile = new FileWriter(option.getFullFileName(option.getClassName("TagsId")));
			this.parserFile = new FileWriter(option.getFullFileName(option.getClassName("XmlParser")));

		}
		catch (IOException ioe) {
			System.out.println("File error");
			System.out.println(ioe.getMessage());
		}

	}

	public void generateTagIdFile(ElementDescriptor def)
	{
		try {

			final FileWriter out = this.tagIdFile;

			out.write(option.getCopyrightHeader());
			out.write("package " + option.outputPackage + " ;\n");
			out.write("public interface " + option.getClassName("TagsId") + "{\n");
			this.currentColoredElement = new ObjectKeyMap();
			writeTagConstants(def, out);

			out.write("}");

			out.flush();
			out.close();
		}
		catch (IOException ioe) {
		}
	}

	private void writeTagConstants(ElementDescriptor def, final FileWriter out) throws IOException
	{
		this.currentColoredElement.atPut(def, new Object());

		writeStateConstants(def.tagElements, out);
		writeStateConstants(def.tagAttributes, out);

		if (!def.isRoot) {
			out.write("	public static final int InsideTag" + def.getNameWithUpperChar() + " = " + (this.id++) + " ;\n");
			out.write("	public static final int AttributeTag" + def.getNameWithUpperChar() + " = " + (this.id++) + " ;\n");
		}

		// write child
		int i = def.elementsPtr + 1;
		while (--i >= 0) {
			if (this.currentColoredElement.at(def.elements[i]) == null)
			{
				writeTagConstants(def.elements[i], out);
			}
		}
	}

	private void writeStateConstants(TagNode node, final FileWriter out) throws IOException
	{
		out.write("	public static final int Tag" + node.id + " = " + (this.id++) + " ;");
		out.write("	// " + String.valueOf(node.characters) + "\n");
		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			writeStateConstants(node.elements[i], out);
		}
	}

	public void generateParserFile(ElementDescriptor def)
	{
		try {

			final FileWriter out = this.parserFile;

			out.write(option.getCopyrightHeader());
			out.write("package " + option.outputPackage + " ;\n");
			out.write("public abstract class " + option.getClassName("XmlParser") + " implements " + option.getClassName("TagsId") + ", " + option.getClassName("XmlElementIds") + "," + "com.is2t.tools.xml.XMLDataReader" + " {\n");
			out.write("\n");
			out.write("	public " + option.getClassName("XmlTag") + " " + "currentXmlTag" + ";\n");

			out.write("\n");

			out.write("	public char[] buffer ;\n");
			out.write("	public int bufferPtr ;\n");
			out.write("	private int currentStartTag;\n");
			out.write("	private boolean[] currentAttributeSet;\n");
			
			out.write("\n");

			out.write("	public int errorCode;	// 0 = no error\n");
			out.write("	public String errorString;	// can be null\n");
			out.write("	public " + option.getClassName("XmlTag") + " " + "errorTag" + ";	// can be null. When errorCode != 0, can points the tag which generate error\n");
			out.write("	//error codes\n");
			out.write("	public static final int NO_ERROR=0;\n");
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
		}
	}

	private void writeCharEquals(FileWriter out, String indent, char c) throws IOException
	{
		if( option.checkCharacter){
			out.write(indent + "if (" + "currentChar" + " == " + (int) c + ")\n");
			writeBreakError(out, indent + '\t');
		}
	}

	private void writeCharNotEquals(FileWriter out, String indent, char c) throws IOException
	{
		// Writes: if (currentChar != 'c') break error;
		if( option.checkCharacter){
			out.write(indent + "if (" + "currentChar" + " != '" + c + "')\n");
			indent = indent + '\t';
			writeBreakError(out, indent);
			if (c == '<') {
				indent = indent.substring(1);
				out.write(indent + "else\n");
				indent = indent + '\t';
				out.write(indent + "currentStartTag" + "= " + "getCurrentPosition" + "();\n");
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

		writeSkipSeparators(out, "currentChar", indent);

		// we should have a '<'

		out.write(indent + "if (" + "currentChar" + " != '<')\n");

		writeBreakError(out, indent + "\t");

		out.write(indent + "else {\n");
		indent = indent + '\t';

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");

		out.write(indent + "if (" + "currentChar" + " == '!') {\n");
		indent = indent + '\t';

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");
		out.write(indent + "if (" + "currentChar" + " != '-')\n");
		writeBreakError(out, indent + "\t");

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");
		out.write(indent + "if (" + "currentChar" + " != '-')\n");
		writeBreakError(out, indent + "\t");

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");
		out.write(indent + "parseComment" + "(" + "currentChar" + ") ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "else\n");
		out.write(indent + "	" + "break;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "currentStartTag" + "= " + "getCurrentPosition" + "();\n");
	}

	private void writeBreakError(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "break " + "error" + ";\n");
	}

	/**
	 * Writes the main parse() method.
	 */
	private void writeParseMethod(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		out.write(indent + "public boolean " + "parse" + "() {\n");
		indent = indent + '\t';

		out.write(indent + int.class.getName() + "[] " + "stack" + " = alloca noInit " + int.class.getName() + "[" + option.stackLength + "] ;\n");
		out.write(indent + int.class.getName() + " " + "stackPtr" + " = -1 ;\n");
		out.write(indent + char.class.getName() + " " + "currentChar" + " = " + "read" + "() ;\n");

		out.write(indent + "error" + ":{\n");
		indent = indent + '\t';

		writeTextLoop(out, indent);

		out.write(indent + int.class.getName() + " " + "currentState" + " = " + "Tag" + def.tagElements.id + " ;\n");

		out.write(indent + "while (true) {\n");
		indent = indent + '\t';

		out.write(indent + "switch (" + "currentState" + ") {\n");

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
		out.write(indent + "}// end " + "error" + "\n");
		out.write(indent + "return false; // parse ends with errors\n");

		indent = indent.substring(1);
		out.write(indent + "}// end parse\n");
	}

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

	private void writeInsideTagCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			// Write the InsideTag case
			out.write(indent + "case " + "InsideTag" + def.getNameWithUpperChar() + " : {\n");
			indent = indent + '\t';

			out.write(indent + "bufferPtr" + " = -1 ;\n");
			out.write(indent + "currentChar" + " = " + "read" + "() ;\n");

			// skip spaces
			writeSkipSeparators(out, "currentChar", indent);
			//Writes: while (currentChar != '<') {
			out.write(indent + "while (" + "currentChar" + " != '<') {\n");
			indent = indent + '\t';
			/* EOF : stop filling the buffer */               
			out.write(indent + "if(" + "currentChar" + " == '\\u001a') break; // EOF : stop filling the buffer\n");

			out.write(indent+ "buffer" + "[++" + "bufferPtr" +  "] = "+ "readEntitiesRefMethodName"+"(" + "currentChar" + ") ;\n");

			out.write(indent + "currentChar" + " = " + "read" + "() ;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
			out.write(indent + "currentStartTag" + "= " + "getCurrentPosition" + "();\n");

			out.write(indent + "addDataInTag" + "() ;\n");

			int id = def.tagElements.id;
			out.write(indent + "currentState" + " = " + "Tag" + id + ";\n");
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

	private void writeReadDeclaration(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public abstract " + char.class.getName() + " " + "read" + "() ;\n");
	}

	private void writeGetPositionDeclaration(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public abstract int "+" "+ "getCurrentPosition" + "() ;\n");
	}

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

		out.write(indent + '\t' + currentChar + " = " + "read" + "() ;\n");
		out.write(indent + "}\n");
	}

	private void writeStateCase(FileWriter out, String indent, TagNode node) throws IOException
	{

		out.write(indent + "case " + "Tag" + node.id + " : {	// " + node.begin + "\n");

		indent = indent + '\t';

		// check each character of this state
		int start = node.isBegin ? -1 : 0;
		for (int i = start; ++i < node.charactersPtr + 1;) {

			char c = node.characters[i];
			if (!(node.id == 0 && i == 0)) {
				out.write(indent + "currentChar" + " = " + "read" + "()" + " ;	// " + "read" + " " + c + "\n");
			}
			writeCharNotEquals(out, indent, c);
		}

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");

		// special case for comment, it's not a xml tag
		if (node.isComment) {
			out.write(indent + "parseComment" + "(" + "currentChar" + ") ;\n");
			out.write(indent + "currentState" + " = " + "InsideTag" + node.xmlElement.getNameWithUpperChar() + " ;\n");
		}

		out.write(indent);
		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			// if/else if check
			TagNode child = node.elements[i];
			char c = child.characters[0];

			out.write("if (" + "currentChar" + " == '" + c + "') {\n");
			out.write(indent + '\t' + "currentState" + " = " + "Tag" + child.id + " ;\n");

			out.write(indent + "}\n");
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
				out.write(indent + "else{\n" + indent + "\t");
			}
			final String classTagName = node.getStringWithUpperFirstChar();
			out.write("createTag" + classTagName + "() ;\n");
			out.write(indent + '\t' + "currentState" + " = " + "AttributeTag" + node.getStringWithUpperFirstChar() + " ;\n");
			if (node.elementsPtr != -1) {
				out.write(indent + "}\n");
			}
		}
		else {

			if (node.isEndTag)
			{
				writeCharNotEquals(out, indent, '>');
				writeFinishCheck(out, indent);
				out.write(indent + "currentState" + " = " + "stack" + "[--" + "stackPtr" + "] ;\n");

				out.write(indent + "currentChar" + " = " + "read" + "() ;	// read '<'\n");

				writeSkipSeparators(out, "currentChar", indent);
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

		out.write(indent + "case " + "Tag" + tagNode.id + " : {	// " + tagNode.begin + "\n");

		indent = indent + '\t';

		out.write(indent + "int start= "+			 "getCurrentPosition" + "();\n");
		for (int i = 0; ++i < tagNode.charactersPtr + 1;) {
			char c = tagNode.characters[i];
			out.write(indent + "currentChar" + " = " + "read" + "()" + " ;	// " + "read" + " " + c + "\n");
			writeCharNotEquals(out, indent, c);
		}

		if (tagNode.charactersPtr != -1) {
			out.write(indent + "currentChar" + " = " + "read" + "();\n");
		}

		int i = tagNode.elementsPtr + 1;
		while (--i >= 0) {

			// if/else if check
			TagNode child = tagNode.elements[i];
			char c = child.characters[0];

			out.write(indent + "if (" + "currentChar" + " == '" + c + "') {\n");
			out.write(indent + '\t' + "currentState" + " = " + "Tag" + child.id + " ;\n");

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

			out.write(indent + "currentChar" + " = " + "parseAttributeValue" + "(" + "currentChar" + ") ;\n");

			writeCharEquals(out, indent, '\0');
			out.write(indent + "if ( !" + "createAttribute" + tagNode.getStringWithUpperFirstChar() + "( start, "+"getCurrentPosition" + "()))\n");
			indent = indent + '\t';
			out.write(indent + "break error;\n");
			indent = indent.substring(1);
			final String classTagName = tagNode.xmlElement.getNameWithUpperChar();
			out.write(indent + "currentState" + " = " + "AttributeTag" + classTagName + " ;\n");
		}

		out.write(indent + "break ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		i = tagNode.elementsPtr + 1;
		while (--i >= 0) {
			writeAttributeValueCase(out, indent, tagNode.elements[i]);
		}
	}

	private void writeDeleteIfNotNull(FileWriter out, String indent, String expression) throws IOException
	{
		out.write(indent + "if(" + expression + "!=null) {\n");
		indent = indent + '\t';
		out.write(indent + "delete(" + expression + ");\n");
		out.write(indent + expression + " = null;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeInitAttributeSet(FileWriter out, String indent) throws IOException{
		out.write(indent + "private void " + "initCurrentAttributeSet" + "(int nbAttributes) {\n");
		indent = indent + '\t';
		out.write(indent + "if (" + "currentAttributeSet"+".length < nbAttributes ) { //must grow \n");
		indent = indent + '\t';
		out.write(indent+"free(" + "currentAttributeSet"+");\n");
		out.write(indent+ "currentAttributeSet" + " = new boolean[nbAttributes];\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else { //init to false\n");
		indent = indent + '\t';
		out.write(indent + "for (int i = nbAttributes; --i >=0; ) {\n");
		indent = indent + '\t';
		out.write(indent + "currentAttributeSet"+"[i] = false;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write("\n");

	}
	private void writeCreateTagMethods(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			out.write(indent + "public void " + "createTag" + def.getNameWithUpperChar() + "() {\n");
			indent = indent + '\t';

			out.write(indent + option.getClassName("XmlTag") + " " + "tag" + " = new " + option.getClassName("XmlElement" + def.getNameWithUpperChar()) + "(");
			out.write("xmlElement" + def.getNameWithUpperChar() + ","+"currentStartTag"+" ) ;\n");

			if (!def.isFirstElement) {
				out.write(indent + "currentXmlTag" + "." + "addChild" + "(" + "tag" + ") ;\n");
			}

			out.write(indent + "currentXmlTag" + " = " + "tag" + " ;\n");
			
			out.write(indent + "initCurrentAttributeSet" + "( "+def.getAttributesMaxNumber()+");\n");
			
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

	private void writeAddDataMethod(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public void " + "addDataInTag" + "() {\n");
		indent = indent + '\t';

		out.write(indent + int.class.getName() + " " + "dataLength" + " = " + "bufferPtr" + " + 1 ;\n");
		out.write(indent + "if( " + "dataLength" + " > 0 ){\n");
		indent = indent + '\t';

		out.write(indent + int.class.getName() + " " + "index" + ";\n");
		out.write(indent + char.class.getName() + "[] "+ "data" +";\n");

		out.write(indent + "if( " + "currentXmlTag" + ".data" + " != null ){\n");
		indent = indent + '\t';

		out.write(indent + "index" + " = " + "currentXmlTag" + ".data.length;\n");

		out.write(indent + "data" + " = new noInit " + char.class.getName() + "[" + "dataLength" + "+" + "index" + "];\n");
		out.write(indent + "Array.copy" +  "(" + "currentXmlTag" + "." + "data" + ", 0, " + "data" + ", 0, " + "index" + ");\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "else{\n");
		indent = indent + '\t';

		out.write(indent + "index" + " = 0;\n");

		out.write(indent + "data" + " = new noInit " + char.class.getName() + "[" + "dataLength" + "];\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");

		out.write(indent + "Array.copy" + "(" + "buffer" + ", 0, " + "data" + ", " + "index" + ", " + "dataLength" + ");\n");
		out.write(indent + "currentXmlTag" + ".data" + " = " + "data" + " ;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeConstructor(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public " + option.getClassName("XmlParser") + "() {\n");
		indent = indent + '\t';

		out.write(indent + "buffer" + " = new noInit " + char.class.getName() + "[" + option.bufferLength + "];\n");
		out.write(indent + "bufferPtr" + " = -1;\n");
		out.write(indent + "currentStartTag" + " = -1;\n");
		out.write(indent + "currentAttributeSet" + "= new boolean[5];\t//default value to false\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeDispose(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "public void dispose() {\n");
		indent = indent + '\t';
		writeDeleteIfNotNull(out, indent, "buffer");
		writeDeleteIfNotNull(out, indent, "errorString");
		writeDeleteIfNotNull(out, indent, "currentAttributeSet");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeFinishMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public boolean " + "finish" + "() {\n");
		indent = indent + '\t';

		out.write(indent + "currentXmlTag" + "." + "stopPosition" + "= " + "getCurrentPosition" + "();\n");
		
		out.write(indent + "if (" + "currentXmlTag" + "." + "father" + " == null) {\n");
		out.write(indent + "	return " + "true" + " ;\n");
		out.write(indent + "}\n");

		out.write(indent + "else {\n");
		out.write(indent + "	" + "currentXmlTag" + " = " + "currentXmlTag" + "." + "father" + " ;\n");
		out.write(indent + "	return " + "false" + " ;\n");
		out.write(indent + "}\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeCheckMandatoryMethod(FileWriter out, String indent)
	throws IOException
	{
		out.write(indent + "public boolean " + "checkMandatoryAttributes" + "() {\n");
		indent = indent + '\t';

		out.write(indent + "boolean[] b = "+"currentXmlTag"+"."+"getOptionalAttributes"+"();\n");
		out.write(indent + "for (int i = b.length; --i >=0;) {\n");
		indent = indent + '\t';
		out.write(indent + "if ( ! b[i] && " + "currentAttributeSet" + "[i] == false) {\n");
		indent = indent + '\t';
		out.write(indent + "errorCode" + "= MISSING_ATTRIBUTE;\n");
		out.write(indent + "errorTag" + "= " + "currentXmlTag" + ";\n");
		out.write(indent + "errorString" + "= " + "currentXmlTag" + ".getAttributeNameAt" + "(i);\n");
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
		final String param = "ch1";
		out.write(indent + "public void " + "parseComment" + "(" + char.class.getName() + " " + param + ") {\n");
		indent = indent + '\t';

		out.write(indent + char.class.getName() + " " + "ch2" + " = " + "read" + "() ;\n");
		out.write(indent + char.class.getName() + " " + "ch3" + " = " + "read" + "() ;\n");
		out.write(indent + "while (" + param + " != '-' || " + "ch2" + " != '-' || " + "ch3" + " != '>') {\n");
		indent = indent + '\t';
		/* EOF : stop skipping the comment */               
		out.write(indent + "if(" + param+ " == '\\u001a') break;// EOF break\n");
		out.write(indent + param + " = " + "ch2" + " ;\n");
		out.write(indent + "ch2" + " = " + "ch3" + " ;\n");
		out.write(indent + "ch3" + " = " + "read" + "() ;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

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
	private void writeCreateAttributeMethod(FileWriter out, String indent, TagNode node) throws IOException
	{
		if (node.isFinal) {
			out.write(indent + "public boolean " + "createAttribute" + node.getStringWithUpperFirstChar() + "( int "+"startPosition"+", int "+"stopPosition"+") {\n");
			indent = indent + '\t';
			int attributeID = -1;

			AttributeDescriptor[] attributes = node.xmlElement.attributes;

			int i = node.xmlElement.attributesPtr + 1;
			while (--i >= 0) {
				if (attributes[i].name.equals(node.begin)) {
					attributeID = i;
				}
			}
			//check only one time the same attribute on a tag
			out.write(indent + "//check only one time the same attribute on a tag\n");
			out.write(indent + "if ( "+"currentAttributeSet"+"[ " + attributeID + "]){\n");
			indent = indent + '\t';
			out.write(indent + "errorCode" + "= DUPLICATE_ATTRIBUTE;\n");
			out.write(indent + "errorTag" + " = " + "currentXmlTag" + ";\n");
			out.write(indent + "errorString" + " =  \"" + attributes[attributeID].name+"\";\n");
			out.write(indent + "return false;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
			
			out.write(indent + "else\n");
			indent = indent + '\t';
			out.write(indent + "currentAttributeSet"+"[ "+attributeID+"]=true;\n\n");
			indent = indent.substring(1);

			final String classTagName = node.xmlElement.getNameWithUpperChar();
			out.write(indent + option.getClassName("XmlElement" + classTagName) + " " + "tag" + " = (" + option.getClassName("XmlElement" + classTagName) + ") " + "currentXmlTag" + " ;\n");
			out.write(indent + int.class.getName() + " " + "dataLength" + " = " + "bufferPtr" + " + 1 ;\n");
			out.write(indent + char.class.getName() + "[] " + "data" + " = new noInit " + char.class.getName() + "[" + "dataLength" + "] ;\n");
			out.write(indent + "Array.copy"+"(" + "buffer" + ", 0, " + "data" + ", 0, " + "dataLength" + ") ;\n");
			String fieldQualifiedName= "tag" + "." + Generator.getAttributeName(node.begin);
			out.write(indent + fieldQualifiedName + " = " + "data" + " ;\n");
			out.write(indent + fieldQualifiedName + "Start = " + "startPosition" + ";\n");
			out.write(indent + fieldQualifiedName + "Stop = " + "stopPosition" + ";\n");
			out.write(indent+ "return true;\n");
			indent = indent.substring(1);
			out.write(indent + "}\n");
		}

		int i = node.elementsPtr + 1;
		while (--i >= 0) {
			writeCreateAttributeMethod(out, indent, node.elements[i]);
		}
	}

	private void writeFinishCheck(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "if (" + "finish" + "()) return true;\n");
	}

	private void writeMandatoryCheck(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "if( !" + "checkMandatoryAttributes" + "()) break error;\n");
	}

	private void writeAttributeTagCases(FileWriter out, String indent, ElementDescriptor def) throws IOException
	{
		
		this.currentColoredElement.atPut(def, new Object());

		if (!def.isRoot) {
			// Write the AttributeTag case
			out.write(indent + "case " + "AttributeTag" + def.getNameWithUpperChar() + " : {\n");
			indent = indent + '\t';
			// Skip spaces
			writeSkipSeparators(out, "currentChar", indent);

			if (!def.isRoot) {
				// Writes: if (currentChar == '/') {
				out.write(indent + "if (" + "currentChar" + " == '/') {\n");

				indent = indent + '\t';
				// may be end tag
				out.write(indent + "currentChar" + " = " + "read" + "() ;	// read '>'\n");
				writeCharNotEquals(out, indent, '>');

				writeMandatoryCheck(out, indent);
				writeFinishCheck(out, indent);
				out.write(indent + "currentState" + " = " + "stack" + "[" + "stackPtr" + "] ;\n");
				out.write(indent + "currentChar" + " = " + "read" + "() ;\n");

				writeSkipSeparators(out, "currentChar", indent);
				writeCharNotEquals(out, indent, '<');

				indent = indent.substring(1);
				out.write(indent + "}\n");
				out.write(indent + "else ");
			}
			else {
				out.write(indent);
			}

			out.write("if (" + "currentChar" + " == '>') {\n");
			indent = indent + '\t';
			writeMandatoryCheck(out, indent);

			int id = def.tagElements.id;
			out.write(indent + "stack" + "[++" + "stackPtr" + "] = " + "Tag" + id + " ;\n");

			out.write(indent + "currentState" + " = " + "InsideTag" + def.getNameWithUpperChar() + " ;\n");

			indent = indent.substring(1);
			out.write(indent + "}\n");

			// End of the IF in previous code
			if (def.attributesPtr != -1) {
				out.write(indent + "else {\n");
				indent = indent + '\t';
				int id1 = def.tagAttributes.id;
				out.write(indent + "currentState" + " = " + "Tag" + id1 + " ;\n");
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
		out.write(indent + "private " + char.class.getName() + " " + "parseAttributeValue" + "(" + char.class.getName() + " " + "currentChar" + ") {\n");
		indent = indent + '\t';

		out.write(indent + "bufferPtr" + " = -1 ;\n");

		// Skip spaces before the '='
		out.write(indent + "// read until '='\n");
		writeSkipSeparators(out, "currentChar", indent);
		// Read the '=' and skip spaces
		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");
		out.write(indent + "// read until '\"' or '\\''\n");
		writeSkipSeparators(out, "currentChar", indent);

		out.write(indent + "char limitChar = " + "currentChar" + ";\n");

		out.write(indent + "if( limitChar!='\"' && limitChar!='\\'' )\n");
		out.write(indent + "	" + "return (char)0;\n");
		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");

		out.write(indent + "while (" + "currentChar" + " != limitChar) {\n");
		indent = indent + '\t';

		// fill the buffer
		out.write(indent + char.class.getName() + " c = " + "currentChar"+ ";\n\n");
		/* EOF : stop filling the buffer */               
		out.write(indent + "if(c == '\\u001a') break; //EOF break\n");
		
		out.write(indent + "if(c == '&'){//entity references in XML, hereafter the five base-defined references in XML are the only ones parsed\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " secondChar = " + "read" + "();\n");
		out.write(indent + "if(secondChar == 'q'){//&quot;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\"';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'a'){\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " thirdChar = " + "read" + "();\n");
		out.write(indent + "if(thirdChar == 'p'){//&apos;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\\'';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else{//&amp;\n");
		indent = indent + '\t';
		out.write(indent + "c = '&';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");		
		out.write(indent + "else if(secondChar == 'l'){//&lt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '<';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'g'){//&gt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '>';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");		
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == '#'){//&#...;\n");
		indent = indent + '\t';
		out.write(indent + "c = " + "com.is2t.tools.xml.XMLHelper"+"."+"readUnicode" + "(this);\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(c == '\\n'){\n");
		indent = indent + '\t';
		out.write(indent + "c = ' ';\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "buffer" + "[++" + "bufferPtr" + "] = c ;\n");

		out.write(indent + "currentChar" + " = " + "read" + "() ;\n");


		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "return " + "read" + "() ;\n");

		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

	private void writeReadEntityMethod(FileWriter out, String indent) throws IOException
	{
		out.write(indent + "private " + char.class.getName() + " " + "readEntitiesRefMethodName" + "(" + char.class.getName() + " c) {\n");
		indent = indent + '\t';
		
		out.write(indent + "if(c == '&'){// hereafter the five base-defined references in XML are the only ones parsed\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " secondChar = " + "read" + "();\n");
		out.write(indent + "if(secondChar == 'q'){//&quot;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\"';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'a'){\n");
		indent = indent + '\t';
		out.write(indent + char.class.getName() + " thirdChar = " + "read" + "();\n");
		out.write(indent + "if(thirdChar == 'p'){//&apos;\n");
		indent = indent + '\t';
		out.write(indent + "c = '\\'';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else{//&amp;\n");
		indent = indent + '\t';
		out.write(indent + "c = '&';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");		
		out.write(indent + "else if(secondChar == 'l'){//&lt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '<';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "else if(secondChar == 'g'){//&gt;\n");
		indent = indent + '\t';
		out.write(indent + "c = '>';\n");
		out.write(indent + "read" + "();\n");
		out.write(indent + "read" + "();\n");		
		indent = indent.substring(1);
		out.write(indent + "}\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
		out.write(indent + "return c;\n");
		indent = indent.substring(1);
		out.write(indent + "}\n");
	}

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
