/*
 * A node of a character trie built from a queue of names. parse sorts each queued string by its
 * first character into child nodes, recursively. reduce then merges chains of non-final
 * single-child nodes, so one node may hold several characters, and setId numbers every node. The
 * begin field holds the full prefix from the trie root to this node. The flags record whether a
 * name ends here and whether that name starts with a slash or an exclamation mark.
 */
package solritro.internal.parser;

import xml.descriptor.ElementDescriptor;

public class TagNode {

	public ElementDescriptor xmlElement;
	/**
	 * Each list pairs a last-used index (-1 when empty) with an array that grows on overflow.
	 */
	public int elementsPtr;
	public TagNode elements[];
	public int tagsToParsePtr;
	public String tagsToParse[];
	public int charactersPtr;
	public char characters[];
	public boolean isEndTag;
	public boolean isComment;
	public boolean isFinal;
	public boolean isBegin;
	public String begin;
	public int id;
	public boolean isAttributeTag;
	
	public TagNode(ElementDescriptor xmlElement) {
		this.xmlElement = xmlElement;
		
		characters = new char[10];
		charactersPtr = -1;
		
		tagsToParse = new String[10];
		tagsToParsePtr = -1;
	
		elements = new TagNode[10];
		elementsPtr = -1;
		
		isFinal = false;
		isEndTag = false;
		isBegin = false;
		begin = "";
	}
	
	/**
	 * When the array is full the index has already moved one past its end, e.g. 10 on a 10-slot
	 * array, so a 20-slot copy is made and the value is stored at index 10.
	 */
	public void addCharacter(char c) {
		try {
			characters[++charactersPtr] = c;
		}catch (ArrayIndexOutOfBoundsException e) {
			char d[] = characters;
			characters = new char[charactersPtr*2];
			System.arraycopy(d,0,characters,0,charactersPtr);
			characters[charactersPtr] = c;
		}
	}
	
	public void addTag(String tagToParse) {
		try {
			tagsToParse[++tagsToParsePtr] = tagToParse;
		}catch (ArrayIndexOutOfBoundsException e) {
			String d[] = tagsToParse;
			tagsToParse = new String[tagsToParsePtr*2];
			System.arraycopy(d,0,tagsToParse,0,tagsToParsePtr);
			tagsToParse[tagsToParsePtr] = tagToParse;
		}
	}
	
	public void addTagNode(TagNode tag) {
		try {
			elements[++elementsPtr] = tag;
		}catch (ArrayIndexOutOfBoundsException e) {
			TagNode d[] = elements;
			elements = new TagNode[elementsPtr*2];
			System.arraycopy(d,0,elements,0,elementsPtr);
			elements[elementsPtr] = tag;
		}
	}
	
	/**
	 * Names are consumed last to first. An empty string means a name ends here, so the node
	 * becomes final, an end tag or a comment depending on the first character of begin. For names
	 * ab, ac and an empty one, child a gets b and c, and each of those later receives an empty
	 * string and becomes final.
	 */
	public void parse() {
		String stringTag;
		
		int i = tagsToParsePtr + 1;
		while (--i >= 0) {
		
			stringTag = tagsToParse[i];
			if (stringTag.equals("")) {
				if (begin.charAt(0) == '/') {
					isFinal = false;
					isEndTag = true;
					isComment = false;
				}
				else if (begin.charAt(0) == '!') {
					isFinal = false;
					isEndTag = false;
					isComment = true;
				}
				else {
					isFinal = true;
					isEndTag = false;
					isComment = false;
				}
			}
			else {
				char c = stringTag.charAt(0);
				
				TagNode tagNode = getTagNodeWithCharacter(c);
				if (tagNode == null) {
					tagNode = new TagNode(xmlElement);
					tagNode.isAttributeTag = isAttributeTag;
					tagNode.addCharacter(c);
					tagNode.begin = begin.concat(String.valueOf(c));
					addTagNode(tagNode);
				}
				
				// The child keeps the rest of the name; its own parse call below splits it
				// further.
				tagNode.addTag(stringTag.substring(1));
			}
		}
		
		i = elementsPtr + 1;
		while (--i >= 0) {
			elements[i].parse();
		}
	}
	
	public TagNode getTagNodeWithCharacter(char c) {
		TagNode t;
		
		int i = elementsPtr + 1;
		while (--i >= 0) {
			t = elements[i];
			
			if (t.characters[0] == c) {
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * A non-final node with exactly one child absorbs it: in a trie holding only ab, node a takes
	 * b's character, children and flags, giving one final node with characters ab. This repeats
	 * until a fork or a final node is reached, then continues into the children. Queued names are
	 * released afterwards, so parse must run first.
	 */
	public void reduce() {
	
		if (isFinal == false && elementsPtr == 0) {
			TagNode tmp = elements[0];
			
			addCharacter(tmp.characters[0]);
			elements = tmp.elements;
			elementsPtr = tmp.elementsPtr;
			isFinal = tmp.isFinal;
			isEndTag = tmp.isEndTag;
			begin = tmp.begin;
			isComment = tmp.isComment;
			
			reduce();
		}
		else {
			int i = elementsPtr + 1;
			while (--i >= 0) {
				elements[i].reduce();
			}
		}
		
		tagsToParse = null;
		tagsToParsePtr = -1;
	}
		
	/**
	 * Preorder numbering from the shared Generator.id counter, with children visited last to
	 * first.
	 */
	public void setId() {
		id = Generator.id++;
		
		int i = elementsPtr + 1;
		while (--i >= 0) {
			elements[i].setId();
		}	
	}
	
	@Override
	public String toString() {
		int i;
		
		StringBuffer s = new StringBuffer("Tag\n");
		s = s.append("characters : ");
		
		i = -1;
		while (++i < charactersPtr + 1) {
			s = s.append(characters[i]);
		}
		s = s.append("\n\n");
		
		s = s.append("Strings :\n");
		
		i = -1;
		while (++i < tagsToParsePtr + 1) {
			s = s.append("\t" + tagsToParse[i] + "\n");
		}
		
		s = s.append("\nid : " + id);
		
		if (isFinal) {
			s = s.append("\nfinal node\n");
		}
		
		return s.toString();
	}
	
	/**
	 * For an attribute node this joins the element name and the prefix, each with an uppercase
	 * first letter, e.g. element item and prefix id give ItemId; for an element node only the
	 * prefix is capitalized. Both strings must be non-empty.
	 */
	public String getStringWithUpperFirstChar() {
		if (isAttributeTag) {
			
			final String d = xmlElement.name;
			
			char c1 = d.charAt(0);
			String s1 = d.substring(1);
			
			char c2 = begin.charAt(0);
			String s2 = begin.substring(1);
			
			return String.valueOf(c1).toUpperCase().concat(s1).concat(String.valueOf(c2).toUpperCase()).concat(s2);
			
		}
		else {
			char c1 = begin.charAt(0);
			String s1 = begin.substring(1);
		
			return String.valueOf(c1).toUpperCase().concat(s1);
		}
	}	
}
