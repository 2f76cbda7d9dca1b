/*
 * Builds two character tries of TagNodes for each XML element descriptor reachable from the given
 * tree, then passes the prepared tree to the parser and tag source writers. One trie covers the
 * names that may follow an opening angle bracket inside that element: its child elements, its own
 * end tag and the comment start. The other covers its attribute names. A synthetic root wraps the
 * real top element, processElement walks the descriptor graph depth first using the shared
 * coloredElements map as its visited set, and every TagNode takes a number from the static id
 * counter, which the constructor resets.
 */
package solritro.internal.parser;

import app.binary.ObjectKeyMap;
import app.xml.codegen.XmlParserGenerator;
import app.xml.codegen.XmlTagGenerator;
import xml.descriptor.ElementDescriptor;

import java.util.Arrays;
import java.util.List;

public class Generator {

	/**
	 * Next number handed out by TagNode.setId; it is shared by every trie built in one run, so ids
	 * are unique across element and attribute tries.
	 */
	public static int id;
	
	public ElementDescriptor descriptor;
	public XmlParserGenerator parserFileWriter;
	public XmlTagGenerator xmlElementFileWriter;
	public GeneratorOption option;
	
	public Generator(ElementDescriptor domTree, GeneratorOption option) {
		id = 0;
		
		this.descriptor = domTree;
		this.option = option;
		parserFileWriter = new XmlParserGenerator(option);
		xmlElementFileWriter = new XmlTagGenerator(option);
	}
	
	public void generate(){
	
	 	//First we create a false root xml element holding the real first element
	 	ElementDescriptor root = new ElementDescriptor("");
	 	root.isRoot = true;
	 	root.addXmlElementDescriptor(descriptor);
	 	
	 	 descriptor.isFirstElement = true;
		
		//Fill each tag object of each xml element with the list of its attributes and elements
	    ElementDescriptor.coloredElements = new ObjectKeyMap();
	    // processElement treats presence in coloredElements as visited, so the map is emptied
	    // first; shared or recursive child descriptors are then handled once.
	    processElement(root);
	    
	    //Generate tag Ids classes
	    parserFileWriter.generateTagIdFile(root);
	    
	    //Generate parser file
	    parserFileWriter.generateParserFile(root);
	    
	    //Generate XML Tags classes
	    xmlElementFileWriter.generateXmlTagFile();
	    
	    // Replaced with an empty map so the next pass starts with no descriptor marked.
	    ElementDescriptor.coloredElements = new ObjectKeyMap();
	    xmlElementFileWriter.generateXmlElementFile(descriptor);
	    
	    ElementDescriptor.coloredElements = new ObjectKeyMap();
	    xmlElementFileWriter.generateXmlElementIdsFile(descriptor);
		
	    System.out.println("Parser finished");
	}
	
	
	
	private void processElement(ElementDescriptor descriptor) {
    	// Marked before recursing, so a descriptor that lists itself, directly or through a child,
    	// does not recurse forever.
    	ElementDescriptor.coloredElements.atPut(descriptor, new Object());
    	
	    //Init xml tag
	    TagNode elementTag = new TagNode(descriptor);
	    elementTag.isBegin = true;
	    elementTag.isAttributeTag = false;
        descriptor.tagElements = elementTag;
        int i = descriptor.elementsPtr + 1;
    	while (--i >= 0) {
    		elementTag.addTag(descriptor.elements[i].name);
    	}
    	// The synthetic root has an empty name, so it gets no end-tag or comment entry; for an
    	// element named item the trie also holds /item and !--.
    	if (descriptor.isRoot == false) {
    		elementTag.addTag(String.valueOf('/').concat(descriptor.name));
    		elementTag.addTag("!--");
    	}
        // Order matters: parse builds the trie from the queued names, reduce merges single-child
        // chains and drops the queued names, and setId numbers the resulting nodes.
        elementTag.parse();
        elementTag.reduce();
        elementTag.setId();
        
        //Init attribute tag
    	TagNode attributeTag = new TagNode(descriptor);
    	attributeTag.isAttributeTag = true;
    	descriptor.tagAttributes = attributeTag;
    	i = descriptor.attributesPtr + 1;
    	while (--i >= 0) {
    		attributeTag.addTag(descriptor.attributes[i].name);
    	}
    	attributeTag.parse();
    	attributeTag.reduce();
    	attributeTag.setId();
    	
    	// Children are visited last to first, after this descriptor's own tries are numbered, so
    	// ids follow a depth-first order.
    	i = descriptor.elementsPtr + 1;
        while (--i >= 0) {
        	ElementDescriptor tmp = descriptor.elements[i];
        	if (ElementDescriptor.coloredElements.at(tmp) == null) {
        		processElement(tmp);
        	}
        }
	}
	
	private final static List reservedWords = Arrays.asList(new String[] {
        "class", "interface", "private", "protected", "public"
	});
	
	/**
	 * Prefixes names found in reservedWords with an underscore so they can serve as identifiers,
	 * e.g. class becomes _class; any other name is returned as is.
	 */
	public static String getAttributeName(String name) {
		if (isReservedWord(name)) {
			return '_' + name;
		}
		else {
			return name;
		}
	}
	
	private static boolean isReservedWord(String name) {
		return reservedWords.contains(name);
	}
}
