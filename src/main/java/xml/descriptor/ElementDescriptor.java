package xml.descriptor;

import app.binary.ObjectKeyMap;
import solritro.internal.parser.TagNode;

/**
 * A class to store all xml elements class
 * In this class we find some useful method for get attributes or sub element
 *
 */
public class ElementDescriptor {
	/**
	 * Index of the last used slot, -1 when empty, so the count is always elementsPtr + 1 (likewise
	 * for attributesPtr).
	 */
	public int elementsPtr;
	public int attributesPtr;
	public TagNode tagElements;
	public TagNode tagAttributes;
	public static ObjectKeyMap coloredElements;

    // XML element name
    public String name;
    // flag which indicates if this element is the root
    public boolean isRoot;
    // flag which indicates if this element is the first of the list
    public boolean isFirstElement;
	// list of all attributes for this element
    public AttributeDescriptor[] attributes;
	// list of all sub element for this element
	public ElementDescriptor[] elements;

	/**
     * Create new ElementDescriptor with a given name
     * 
     * @param nameElem
     */
    public ElementDescriptor(String nameElem) {
        name = nameElem;
		isRoot = false;
		isFirstElement = false;
		attributes = new AttributeDescriptor[10];
		attributesPtr = -1;
		elements = new ElementDescriptor[10];
		elementsPtr = -1;
    }

    /**
     * add an attribute to this element, growing the array when it is full
     * 
     * @param attributeDescriptor
     *            the attribute to add
     */
    public void addXmlAttributeDescriptor(AttributeDescriptor attributeDescriptor) {
		try {
			// The pointer is incremented before the bounds check, so on overflow it already holds
			// the new slot index. Example: with all 10 slots full the pointer becomes 10, a
			// 20-slot array receives the 10 old entries, and slot 10 takes the new one.
			this.attributes[++attributesPtr] = attributeDescriptor;
		} catch(ArrayIndexOutOfBoundsException e) {
			AttributeDescriptor tmpAttribute[] = new AttributeDescriptor[attributesPtr * 2];
			System.arraycopy(attributes, 0, tmpAttribute, 0, attributesPtr);
			attributes = tmpAttribute;
			this.attributes[attributesPtr] = attributeDescriptor;
		}
    }

    /**
     * add a sub element to this element, growing the array when it is full
     * 
     * @param elementDescriptor
     *            the sub element to add
     */
    public void addXmlElementDescriptor(ElementDescriptor elementDescriptor) {
		try {
			// Same growth rule as attributes: the pointer already names the new slot when the copy
			// runs.
			this.elements[++elementsPtr] = elementDescriptor;
		} catch(ArrayIndexOutOfBoundsException e) {
			ElementDescriptor[] tmpElements = new ElementDescriptor[elementsPtr * 2];
			System.arraycopy(elements, 0, tmpElements, 0, elementsPtr);
			elements = tmpElements;
			this.elements[elementsPtr] = elementDescriptor;
		}    	
    }

    /**
     * method which returns null if we search an element which don't exists
     * 
     * @param nameSousElement
     *            name of the sub element
     * @return null if the element don't exists else implement it
     */
    public ElementDescriptor getElementNamed(String nameSousElement) {
    	int i = elementsPtr + 1;
    	// Scans from last added to first, so with duplicate names the most recently added element
    	// is returned.
    	while (--i >= 0) {
    		if (elements[i].name.equals(nameSousElement)) {
    			return elements[i];
    		}
    	}
    	return null;
    }

    /**
     * method which returns the tag node of the sub element with the given name
     * 
     * @param nameSousElement
     *            name of the sub element
     * @return the tag node matching the name
     */
    public TagNode getTagNamed(String nameSousElement) {
		return findTagNode(tagElements, nameSousElement, 0);
    }

    // walks down the tag tree, one character group at a time, until the node matches the name
    private TagNode findTagNode(TagNode tagNode, String tagName, int index) {
		// Recursion stops only when a node's begin equals the whole name; each step advances the
		// index by the child's charactersPtr + 1.
		if (tagNode.begin.equals(tagName)) {
			return tagNode;
		}
		TagNode tag = tagNode.getTagNodeWithCharacter(tagName.charAt(index));
		return findTagNode(tag, tagName, index + (tag.charactersPtr + 1));
    }

    /**
     * @return name of element with upper first char
     *        
     */
    public String getNameWithUpperChar() {
        // Name must be non-empty; for example "book" gives "Book".
        char c = name.charAt(0);
        String res = name.substring(1);
        return "" + (String.valueOf(c)).toUpperCase() + res;
    }

	/**
	 * Gets the attribute max number.
	 *
	 * @return the attribute max number
	 */
	public int getAttributesMaxNumber() {
		// Number of attributes added so far, 0 when none.
		return attributesPtr + 1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name;
	}
}
