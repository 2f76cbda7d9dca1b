/*
 * Holds string constants that supply the file names, class names, variable names, method names,
 * parameter names and type keywords written out as parser source text. Every field is a
 * compile-time String constant (the interface also holds one String array), so each value is
 * copied into any class that reads it, and changing one needs those classes recompiled. A renamed
 * value changes the emitted identifier, so every constant naming the same generated member must be
 * changed with it.
 */
package app.xml.codegen;

/**
 * Interface containing Strings used for generating Code.
 */
public interface ParserSourceWriter {
	/** the extension for source code */
	final static String ExtensionName = ".solriTro";
	/**
	 * Names of the generated files and classes, used without an extension.
	 */
	final static String TagIdFilename = "TagsId";
	final static String TagName = "Tag";
	final static String InsideTagName = "InsideTag";
	final static String AttributeTagName = "AttributeTag";
	final static String ParserFilename = "XmlParser";
	/**
	 * The parse method's name and its parameter name.
	 */
	final static String ParseMethodName = "parse";
	final static String ParseMethodParameter = "parser";
	/**
	 * Names of the parser's working variables: an input buffer with its index, a state, the
	 * current character, and a stack with its index.
	 */
	final static String Buffer = "buffer";
	final static String BufferPtr = "bufferPtr";
	final static String CurrentState = "currentState";
	final static String CurrentChar = "currentChar";
	final static String Stack = "stack";
	final static String StackPtr = "stackPtr";
	/**
	 * Java type keywords emitted as text, so they must be valid Java type names.
	 */
	final static String BufferPtrType = "int";
	final static String StateType = "int";
	final static String CurrentStartTag = "currentStartTag";
	final static String CurrentAttributeSet = "currentAttributeSet";
	final static String ErrorCode = "errorCode";
	final static String ErrorString = "errorString";
	final static String ErrorTag = "errorTag";
	final static String ReadType = "char";
	final static String ReadMethodName = "read";
	final static String GetPositionMethodName = "getCurrentPosition";
	final static String PopPositionMethodName = "popPosition";
	final static String PushPositionMethodName = "pushPosition";
	final static String CreateTagMethodName = "createTag";
	/**
	 * Parameter names are prefixed with their method's constant name. createTag, addDataInTag and
	 * createAttribute use separate constants even where the text repeats, such as "tag" or "data".
	 */
	final static String CreateTag_Tag = "tag";
	final static String SetDataMethodName = "addDataInTag";
	final static String SetData_DataLength = "dataLength";
	final static String SetData_Data = "data";
	final static String SetData_Index = "index";
	final static String ParseAttributeValueMethodName = "parseAttributeValue";
	final static String ReadEntitiesRefMethodName = "readEntitiesRefMethodName";
	/**
	 * This is the same text as CurrentChar, so both constants emit the identifier currentChar.
	 */
	final static String ParseAttributeValueParameterCharName = "currentChar";
	final static String SetAttributeValueMethodName = "createAttribute";
	final static String SetAttributeValue_Tag = "tag";
	final static String SetAttributeValue_DataLength = "dataLength";
	final static String SetAttributeValue_Data = "data";
	final static String FinishMethodName = "finish";
	final static String CheckMandatoryAttributesMethodName = "checkMandatoryAttributes";
	final static String ParseCommentMethodName = "parseComment";
	/**
	 * Three parameter names for the comment-parsing method, one per character.
	 */
	final static String ParseComment_Ch1 = "ch1";
	final static String ParseComment_Ch2 = "ch2";
	final static String ParseComment_Ch3 = "ch3";
		
	/**
	 * Names for the generated tag class and its fields: position bounds, data, and parent, sibling
	 * and child links.
	 */
	final static String XmlTagFilename = "XmlTag";
	final static String IdName = "id";
	final static String StartPosition = "startPosition";
	final static String StopPosition = "stopPosition";
	final static String DataName = "data";
	final static String FatherName = "father";
	final static String NextBrotherName = "nextBrother";
	final static String FirstChildName = "firstChild";
	final static String LastChildName = "lastChild";
		
	/**
	 * Names for the generated element classes, the element variable, and their methods and
	 * parameters.
	 */
	final static String XmlElementFileName = "XmlElement";
	final static String XmlElementIdsFilename = "XmlElementIds";
	final static String XmlElement = "xmlElement";
	final static String AddChildMethodName = "addChild";
	final static String AddChildParameterTag = "tag";
	final static String GetNameMethodName = "getName";
	final static String GetNameReturnType = "String";
	final static String ToString_NbTabs = "nbTabs";
	final static String GetAttributeValueMethodName = "getAttributeValue";
	/**
	 * A name fragment that begins with an underscore.
	 */
	final static String GetAttributeValue_Length = "_length";
	final static String FreeFieldMethodName = "freeFields";
	final static String GetMaxAttributesNumberMethod = "getMaxAttributesNumber";
	final static String GetOptionalAttributesMethod = "getOptionalAttributes";
	final static String GetAttributeNameAtMethod = "getAttributeNameAt";
	final static String InitCurrentAttributeSetMethod = "initCurrentAttributeSet";
	final static String CurrentXmlTag = "currentXmlTag";
	/**
	 * Emitted verbatim as a qualified call name.
	 */
	final static String ArrayCopy = "Array.copy";

	/**
	 * The boolean keyword and literals written out as text.
	 */
	final static String Boolean = "boolean";
	final static String True = "true";
	final static String False = "false";
	final static String ToString = "toString";
	/**
	 * Names for string building and freeing in emitted code; sb is the builder variable's name.
	 */
	final static String StringBuilderName = "StringBuilder";
	final static String AppendName = "append";
	final static String ToStringAndFree = "toStringAndFree";
	final static String Free = "free";
	final static String sb = "sb";
	/** the class/package name to use as the XmlDataReader */
	final static String XmlDataReaderClass = "com.is2t.tools.xml.XMLDataReader";
	/** the class/package name to use as the XmlHelper */
	final static String XmlHelperClass = "com.is2t.tools.xml.XMLHelper";
	/** the reading method from xmlHelper */
	final static  String XmlHelper_readUnicode = "readUnicode";
	
	/** array of separators (space, newline, tab, carriage return, form feed) */
	final static String[] separators = { " " , "\\n", "\\t", "\\r", "\\f"};
	
	/** name of the error label in generated code */
	final static String ErrorLabel = "error";
	/** constant for the end of file character */ 
	final static String EOFCharacter = "'\\u001a'";
}
