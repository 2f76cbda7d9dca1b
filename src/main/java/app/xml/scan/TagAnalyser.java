package app.xml.scan;

import app.xml.tree.node.Element;
import app.xml.tree.scan.XmlStructureException;

/**
 * Checks that each end tag closes the open element.
 */
public class TagAnalyser {
    private Element[] openElements = new Element[20];
    private int top = -1;

    public void pushElement(Element element) {
        if (++top == openElements.length)
            System.arraycopy(openElements, 0, openElements = new Element[top * 2], 0, top);
        openElements[top] = element;
    }

    /**
     * @param start the position of the end tag
     * @param name the interned name of the end tag
     */
    public void popElement(int start, char[] name) {
        char[] open = openElements[top].elementName;
        // Names compare with ==, so both must come from the same symbol table; equal chars held in
        // different arrays count as a mismatch.
        if (open != name)
            throw new XmlStructureException("</" + new String(name) + "> does not close <" + new String(open) + ">.",
                    start, start + name.length + 1);
        // Nulled so that a closed element is not kept reachable from the stack.
        openElements[top--] = null;
    }

    public void popEmptyElement() {
        openElements[top--] = null;
    }
}
