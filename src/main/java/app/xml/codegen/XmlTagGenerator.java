/*
 * Emits source text for an XML tag tree: an abstract tag base class, one subclass per element
 * descriptor, and an interface of integer element ids. Each is written to the path the option
 * derives from a class name. The base class links tags through father, next-brother, first-child
 * and last-child fields, and its emitted counting, flattening, disposal and printing methods
 * recurse along first child and next brother. generateXmlElementFile and
 * writeXmlElementIdConstants walk the element graph depth first, sharing
 * ElementDescriptor.coloredElements so each descriptor is visited once. The static xmlElementId
 * counter numbers the id constants in walk order, and I/O failures surface as
 * UncheckedIOException.
 */
package app.xml.codegen;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import solritro.internal.parser.Generator;
import solritro.internal.parser.GeneratorOption;
import xml.descriptor.ElementDescriptor;

public class XmlTagGenerator implements ParserSourceWriter {

	public GeneratorOption option;
	
	/**
	 * Static, so it is shared by all generator instances; the next id constant takes its current
	 * value.
	 */
	static public int xmlElementId = 0 ;

	public XmlTagGenerator ( GeneratorOption option) {
		 super() ;
		 this.option = option ;
		 // Restarts id numbering at 0 for each new generator, which also affects any other
		 // instance still in use.
		 xmlElementId = 0 ;
	}

	/**
	 * Writes the abstract base class in one pass: fields, constructor, the helper methods in a
	 * fixed order, abstract hooks for subclasses, then toString.
	 */
	public void generateXmlTagFile() {
		try {
			String xmlTagClassName = option.getClassName(XmlTagFilename);
			String xmlTagClassFileName =
				option.getFullFileName(xmlTagClassName);
			FileWriter xmlTagClassFile = new FileWriter(xmlTagClassFileName);
			xmlTagClassFile.write(option.getCopyrightHeader());
			xmlTagClassFile.write("package " + option.outputPackage + " ;\n");
			xmlTagClassFile.write("public abstract class " + xmlTagClassName + " {\n");
			xmlTagClassFile.write("\tpublic int id ;\n");
			xmlTagClassFile.write("\tpublic char[] data ;\n");
			xmlTagClassFile.write("\tpublic int startPosition ;\n");
			xmlTagClassFile.write("\tpublic int stopPosition ;\n");

			xmlTagClassFile.write("\tpublic " + xmlTagClassName + " " + FatherName + " ;\n");
			xmlTagClassFile.write("\tpublic " + xmlTagClassName + " " + NextBrotherName + " ;\n");
			xmlTagClassFile.write("\tpublic " + xmlTagClassName + " " + FirstChildName + " ;\n");
			xmlTagClassFile.write("\tpublic " + xmlTagClassName + " " + LastChildName + " ;\n");

			String tab = "\t";
			xmlTagClassFile.write(tab + "public " + xmlTagClassName + "( int "
				+ IdName + ", int "
				+ StartPosition + ") {\n");
			tab += "\t";
			xmlTagClassFile.write(tab + "this." + IdName + " = " +
				IdName + ";\n");
			xmlTagClassFile.write(tab + "this." + StartPosition + " = " +
				StartPosition + ";\n");
			// Every emitted tag starts with stopPosition at -1; only id and startPosition come
			// from the constructor arguments.
			xmlTagClassFile.write(tab + "this." + StopPosition + " = -1;\n");
			// Drops back to one tab so the constructor's closing brace lines up with its header.
			tab = tab.substring(1);
			xmlTagClassFile.write(tab + "}\n");

			generateDisposeMethod(xmlTagClassFile , "\t" );
			xmlTagClassFile.write("\n");
			writeDisposeSubTreeMethod(xmlTagClassFile, "\t");
			xmlTagClassFile.write("\n");
			writeFillSubTreeMethod(xmlTagClassFile, "\t");
			xmlTagClassFile.write("\n");
			writeSubXmlTagCounter(xmlTagClassFile, "\t");
			xmlTagClassFile.write("\n");
			writeAddChildMethod(xmlTagClassFile, "\t");
			xmlTagClassFile.write("\n");
			
			// These abstract hooks are what generateXmlElementFile implements in each element
			// subclass.
			xmlTagClassFile.write(tab + "public abstract " + GetNameReturnType
				+ " " + GetNameMethodName + "() ;\n");
			xmlTagClassFile.write(tab
				+ "protected abstract String " + GetAttributeValueMethodName + "() ;\n");
			xmlTagClassFile.write(tab + "protected abstract void freeFields() ;\n");
			xmlTagClassFile.write(tab + "public abstract boolean[] getOptionalAttributes() ;\n");
			xmlTagClassFile.write(tab + "public abstract String getAttributeNameAt(int " + "index" + ") ;\n");
			
			xmlTagClassFile.write(tab + "public String toString(int nbTabs) {\n");
			tab += "\t";
			xmlTagClassFile.write(tab + StringBuilderName + " sb = new "
				+ StringBuilderName + "() ;\n");
			// Emits a loop that prepends nbTabs tab characters; with nbTabs 0 the loop body never
			// runs.
			xmlTagClassFile.write(tab + "for (int i = nbTabs ; --i >= 0 ;)\n");
			xmlTagClassFile.write(tab + "\tsb = sb.append('\\t') ;\n");
			xmlTagClassFile.write(tab + "sb = sb.append(" + GetNameMethodName + "()).append(' ') ;\n");
			xmlTagClassFile.write(tab + "if (" + DataName + " != null) {\n");
			xmlTagClassFile.write(tab + "sb = sb.append(\"data = \\\"\") ;\n");
			xmlTagClassFile.write(tab + "int length = " + DataName + ".length ;\n");
			// The emitted code copies the data field into a local of the same name before reading
			// it character by character.
			xmlTagClassFile.write(tab + "char" + "[] " + DataName + " = this." + DataName + " ;\n");
			xmlTagClassFile.write(tab + "for (int i = -1 ; ++i < length ;) {\n");
			xmlTagClassFile.write(tab + "\tsb = sb.append((char)" + DataName + "[i]) ;\n");
			xmlTagClassFile.write(tab + "}\n");
			xmlTagClassFile.write(tab + "sb = sb.append(\"\\\" \") ;\n");
			xmlTagClassFile.write(tab + "}\n");

			xmlTagClassFile.write(tab
				+ "String" + " str = " + GetAttributeValueMethodName + "() ;\n");
			xmlTagClassFile.write(tab
				+ "sb = sb.append(str).append(' ').append('\\n') ;\n");
			xmlTagClassFile.write(tab + "delete str ;\n");

			// The first child prints one level deeper (nbTabs+1), so a call on a tag prints its
			// whole subtree indented by depth.
			xmlTagClassFile.write(tab
				+ "if (" + FirstChildName + " != null) {\n");
			xmlTagClassFile.write(tab + "\t"
				+ "str = " + FirstChildName + ".toString(" + "nbTabs+1) ;\n");
			xmlTagClassFile.write(tab + "\tsb = sb.append(str) ;\n");
			xmlTagClassFile.write(tab + "\tdelete str ;\n");
			xmlTagClassFile.write(tab + "}\n");
			// The next brother prints at the same nbTabs, so a call also prints every following
			// sibling and their subtrees.
			xmlTagClassFile.write(tab
				+ "if (" + NextBrotherName + " != null) {\n");
			xmlTagClassFile.write(tab + "\t"
				+ "str = " + NextBrotherName + ".toString(" + "nbTabs) ;\n");
			xmlTagClassFile.write(tab + "\tsb = sb.append(str) ;\n");
			xmlTagClassFile.write(tab + "\tdelete str ;\n");
			xmlTagClassFile.write(tab + "}\n");
			xmlTagClassFile.write(tab + "return sb.toStringAndFree() ;\n");
			tab = tab.substring(1);
			xmlTagClassFile.write(tab + "}\n");
			xmlTagClassFile.write("}\n");

			// The writer is flushed and closed only after the whole class text is written.
			xmlTagClassFile.flush();
			xmlTagClassFile.close();
		} 
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Emits getNbSubXmlTag, which returns 1 for this tag plus the counts of its first child and
	 * next brother. Example: a root with children A and B and no brother gets B=1, A=0+1+1=2 and
	 * root=2+1=3. The emitted body always uses a single tab of indentation, whatever indent is
	 * passed.
	 */
	private void writeSubXmlTagCounter(FileWriter xmlTagClassFile, String indent) throws IOException {
		String tab = "\t";
		xmlTagClassFile.write(tab + "public int getNbSubXmlTag () {\n");
		tab += "\t";
		xmlTagClassFile.write(tab + "int nb=0;\n");
		xmlTagClassFile.write(tab + "if ( this." + FirstChildName + " != null) \n");
		tab += "\t";
		xmlTagClassFile.write(tab + "nb =  " + FirstChildName + ".getNbSubXmlTag();\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab + "if ( this." + NextBrotherName + " != null) \n");
		tab += "\t";
		xmlTagClassFile.write(tab + "nb +=  " + NextBrotherName + ".getNbSubXmlTag();\n");
		tab = tab.substring(1);
		// The pre-increment adds this tag to the counts gathered from the child and brother
		// chains.
		xmlTagClassFile.write(tab+"return ++nb;\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab+"}\n");
	}

	/**
	 * Emits fillSubTree, a post-order walk: the first child's chain, then the brother chain, then
	 * this tag at ++ptr. It returns the last index written, so a call with ptr -1 fills indices 0
	 * to count-1 and puts the calling tag last.
	 */
	private void writeFillSubTreeMethod(FileWriter xmlTagClassFile, String indent) throws IOException {
		String tab = "\t";
		xmlTagClassFile.write(tab+"public int fillSubTree( " + option.getClassName(XmlTagFilename) + "[] list, int ptr) {\n");
		tab += "\t";
		xmlTagClassFile.write(tab+"if ( this." + FirstChildName + " != null)\n");
		tab += "\t";
		xmlTagClassFile.write(tab+"ptr =  " + FirstChildName + ".fillSubTree( list, ptr);\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab+"if ( this." + NextBrotherName + " != null) \n");
		tab += "\t";
		xmlTagClassFile.write(tab+"ptr =  " + NextBrotherName + ".fillSubTree( list, ptr);\n");
		tab = tab.substring(1);
		// The pre-increment puts the first tag at index 0 when the walk starts with ptr -1.
		xmlTagClassFile.write(tab+"list[++ptr] = this;\n");
		xmlTagClassFile.write(tab+"return ptr;\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab+"}\n");
	}

	/**
	 * Emits disposeSubTree, which flattens every reachable tag into an array sized by
	 * getNbSubXmlTag and deletes the entries from the end. Because the counting and filling follow
	 * next-brother links, the caller's following siblings are included as well.
	 */
	private void writeDisposeSubTreeMethod(FileWriter xmlTagClassFile, String indent) throws IOException {
		String tab = "\t";
		xmlTagClassFile.write(tab+"public void disposeSubTree() {\n");
		tab += "\t";
		xmlTagClassFile.write(tab+"//  dispose all XmlTag sub tree.\n");
		xmlTagClassFile.write(tab+"//  usually send on XmlTag root.\n");
		tab += "\t";
		xmlTagClassFile.write(tab+"int ptr = -1;\n");
		// The array length equals the count from getNbSubXmlTag, which visits exactly the tags
		// fillSubTree stores, so the walk fills it exactly.
		xmlTagClassFile.write(tab+option.getClassName(XmlTagFilename)+"[] list = new "+ option.getClassName(XmlTagFilename) + "[ getNbSubXmlTag()];\n");
		xmlTagClassFile.write(tab+"fillSubTree( list, ptr);\n");
		// Walks from the last index down, so the calling tag, stored last by fillSubTree, is
		// deleted first.
		xmlTagClassFile.write(tab+"for (int j = list.length; --j >=0;) {\n");
		tab += "\t";
		xmlTagClassFile.write(tab+"delete list[j];\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab+"};\n");
		xmlTagClassFile.write(tab+"delete list;\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab+"}\n");
	}

	/**
	 * Emits dispose, which runs the subclass's freeFields before releasing the shared data buffer
	 * and setting it to null.
	 */
	public void generateDisposeMethod(final FileWriter xmlTagClassFile,
		final String tab) throws IOException {
		xmlTagClassFile.write(tab + "public void dispose () {\n");
		String moreTab = tab + "\t";
		xmlTagClassFile.write(moreTab + "freeFields();\n");
		xmlTagClassFile.write(moreTab + "if ( data != null) {\n");
		moreTab += "\t";
		xmlTagClassFile.write(moreTab + "delete ( data);\n");
		xmlTagClassFile.write(moreTab + "data = null;\n");
		moreTab = moreTab.substring(1);
		xmlTagClassFile.write(moreTab + "}\n");
		xmlTagClassFile.write(moreTab + "}\n");
	}

	/**
	 * Writes one subclass for the element and then recurses into its child elements. The element
	 * is marked in coloredElements before anything else, so cycles or shared children in the
	 * element graph cannot cause a second visit or endless recursion.
	 */
	public void generateXmlElementFile(final ElementDescriptor element) {
		ElementDescriptor.coloredElements.atPut(element, new Object());
		try {
			String xmlElementClassName =
				option.getClassName(XmlElementFileName + element.getNameWithUpperChar());
			
			String xmlElementClassFileName =
				option.getFullFileName(xmlElementClassName);

			FileWriter xmlElementClassFile = new FileWriter(xmlElementClassFileName);
			xmlElementClassFile.write(option.getCopyrightHeader());
			xmlElementClassFile.write("package " + option.outputPackage + " ;\n");

			xmlElementClassFile.write("public class " + xmlElementClassName
				+ " extends " + option.getClassName(XmlTagFilename) + " {\n");

			// attributesPtr is the index of the last attribute, so a value of -1 yields no
			// attribute fields. Because this loop counts down, the fields appear in reverse
			// attribute order.
			int i = element.attributesPtr + 1;
			String tab = "\t";

			while (--i >= 0) {
				String attributeName =
					Generator.getAttributeName(element.attributes[i].name);
				xmlElementClassFile.write(tab + "public char[] " + attributeName + " ;\n");
				xmlElementClassFile.write(tab + "public int " + attributeName + "Start;\n");
				xmlElementClassFile.write(tab + "public int " + attributeName + "Stop;\n");
			}
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "public " + xmlElementClassName + "("
				+ "int " + IdName
				+ ", int " + StartPosition + ") {\n");
			tab += "\t";
			xmlElementClassFile.write(tab + "super(" + IdName + ", " + StartPosition + ") ;\n");
			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "public " + GetNameReturnType + " " + GetNameMethodName + "() {\n");
			tab += "\t";
			// The element name is embedded as a string literal exactly as stored, with no
			// escaping.
			xmlElementClassFile.write(tab + "return \"" + element.name + "\" ;\n");
			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "protected String " + GetAttributeValueMethodName + "() {\n");
			tab += "\t";
			xmlElementClassFile.write(tab + "StringBuilder sb = new StringBuilder() ;\n");

			// Ascending order here makes the printed attributes follow their index order, unlike
			// the field declarations.
			for (i = -1; ++i < element.attributesPtr + 1;) {
				String attributeName =
					Generator.getAttributeName(element.attributes[i].name);
				xmlElementClassFile.write(tab + "if (" + attributeName + " != null) {\n");
				tab += "\t";
				xmlElementClassFile.write(tab + "sb = sb.append(\"" + attributeName + " = \\\"\") ;\n");
				xmlElementClassFile.write(tab + "int " + GetAttributeValue_Length + " = " + attributeName + ".length ;\n");
				xmlElementClassFile.write(tab + "for (int i = -1 ; ++i < " + GetAttributeValue_Length + " ;)\n");
				xmlElementClassFile.write(tab + "\tsb = sb.append((char)" + attributeName + "[i]) ;\n");
				xmlElementClassFile.write(tab + "sb = sb.append(\"\\\" \") ;\n");
				tab = tab.substring(1);
				xmlElementClassFile.write(tab + "}\n");
			}
			xmlElementClassFile.write(tab + "return sb.toStringAndFree() ;\n");
			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "protected void freeFields() {\n");
			tab += "\t";

			// Emits a null-guarded release call, using the Free name, for each attribute buffer.
			for (i = element.attributesPtr + 1; --i >= 0;) {
				String attributeName =
					Generator.getAttributeName(element.attributes[i].name);
				xmlElementClassFile.write(tab + "if (" + attributeName + " != null)\n");
				xmlElementClassFile.write(tab + "\t" + Free + "(" + attributeName + ") ;\n");
			}
			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "public boolean[] getOptionalAttributes() {\n");
			tab += "\t";

			xmlElementClassFile.write(tab + "return new boolean[] { ");
			int attributesPtr = element.attributesPtr;

			// Writes one True or False token per attribute in index order, comma-separated with no
			// trailing comma. With attributesPtr 1 the result is two tokens; with -1 the emitted
			// array is empty.
			for (i = -1; ++i <= attributesPtr;) {
				if (element.attributes[i].optional)
					xmlElementClassFile.write(True);
				else
					xmlElementClassFile.write(False);
				if (i != attributesPtr)
					xmlElementClassFile.write(", ");
			}
			xmlElementClassFile.write("};\n");

			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");
			xmlElementClassFile.write("\n");

			xmlElementClassFile.write(tab + "public String getAttributeNameAt( int "
				+ "index" + "){\n");
			tab += "\t";

			String indenceName = "index";
			xmlElementClassFile.write(tab + "switch ( " + indenceName + ") {\n");
			// Cases are emitted in descending index order; each returns the raw attribute name,
			// not the generated field name.
			for (i = element.attributesPtr + 1; --i >= 0;)
				xmlElementClassFile.write(tab + "case " + i + ": return \""
					+ element.attributes[i].name + "\";\n");
			// Any index with no case, including negative ones, returns the empty string.
			xmlElementClassFile.write(tab + "default: return \"\";\n");
			xmlElementClassFile.write(tab + "}\n");

			tab = tab.substring(1);
			xmlElementClassFile.write(tab + "}\n");

			// end of file
			xmlElementClassFile.write("}\n");

			xmlElementClassFile.flush();
			xmlElementClassFile.close();
		} 
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Child elements are handled only after this file is closed, so just one writer is open at
		// a time. Children run from last index to first, and any already marked are skipped.
		int i = element.elementsPtr + 1;
		while (--i >= 0) {
			ElementDescriptor element2 = element.elements[i];
			if (ElementDescriptor.coloredElements.at(element2) == null)
				generateXmlElementFile(element2);
		}
	}

	/**
	 * Writes the id interface for every element reachable from the given root, one constant each.
	 */
	public void generateXmlElementIdsFile(final ElementDescriptor element) {
		try {
			String xmlElementIds =
				option.getClassName(XmlElementIdsFilename);
			String xmlElementIdsFileName =
				option.getFullFileName(xmlElementIds);

			FileWriter xmlElementClassFile = new FileWriter(xmlElementIdsFileName);
			xmlElementClassFile.write(option.getCopyrightHeader());
			xmlElementClassFile.write("package " + option.outputPackage + " ;\n");

			xmlElementClassFile.write("public interface " + xmlElementIds + " {\n");
			String tab = "\t";
			writeXmlElementIdConstants(xmlElementClassFile, tab, element);
			xmlElementClassFile.write("}\n");
			xmlElementClassFile.flush();
			xmlElementClassFile.close();
		} 
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Emits one int constant for the element, then recurses depth first into unmarked children
	 * from last to first. Example: a root R with children [A, B] and xmlElementId at 0 gives R=0
	 * and B=1, then B's descendants, then A. The root itself is always written, even if an earlier
	 * walk left it marked in the shared coloredElements map.
	 */
	private void writeXmlElementIdConstants(FileWriter xmlElementClass,
		String tab, final ElementDescriptor element) throws IOException {
		ElementDescriptor.coloredElements.atPut(element, new Object());
		// The post-increment writes the current counter value and then advances it, so ids are
		// consecutive in visit order.
		xmlElementClass.write(tab + "public static final int "
			+ XmlElement + element.getNameWithUpperChar() + " = "
			+ (xmlElementId++) + " ;\n");

		int i = element.elementsPtr + 1;
		while (--i >= 0) {
			ElementDescriptor element2 = element.elements[i];
			if (ElementDescriptor.coloredElements.at(element2) == null)
				writeXmlElementIdConstants(xmlElementClass, tab, element2);
		}
	}

	/**
	 * Emits the child-append method, which puts the given tag at the end of this tag's child list
	 * and makes this tag its father.
	 */
	private void writeAddChildMethod(FileWriter xmlTagClassFile,
		String indent) throws IOException {
		xmlTagClassFile.write(indent + "public void " 
			+ AddChildMethodName
			+ "(" + option.getClassName(XmlTagFilename) + " "
			+ AddChildParameterTag
			+ ") {\n");

		String tab = indent + "\t";
		// When there is no first child, the new tag becomes it; otherwise it is linked after the
		// current last child.
		xmlTagClassFile.write(tab + "if unlikely("
			+ FirstChildName + " == null) {\n");
		tab += "\t";
		xmlTagClassFile.write(tab + FirstChildName + " = "
			+ AddChildParameterTag + " ;\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab + "}\n");
		xmlTagClassFile.write(tab + "else {\n");
		tab += "\t";
		// This link must be written before the last child is reassigned below, or the previous
		// last child would lose its successor.
		xmlTagClassFile.write(tab + LastChildName + "."
			+ NextBrotherName + " = "
			+ AddChildParameterTag + " ;\n");
		tab = tab.substring(1);
		xmlTagClassFile.write(tab + "}\n");
		xmlTagClassFile.write(tab + LastChildName + " = "
			+ AddChildParameterTag + " ;\n");
		xmlTagClassFile.write(tab + AddChildParameterTag + "."
			+ FatherName + " = this ;\n");
		// Clearing the appended tag's next-brother link keeps the counting, filling and printing
		// walks from following any sibling chain the tag carried before.
		xmlTagClassFile.write(tab + AddChildParameterTag + "."
			+ NextBrotherName + " = null ;\n");

		tab = tab.substring(1);
		xmlTagClassFile.write(tab + "}\n");
		return;

	}
}
