package xml.descriptor;

/**
 * a class that describe a xml attribute. Each attribute have a name and can be optional
 *
 */
public class AttributeDescriptor {

    public String name;
    /**
     * True when an element may omit this attribute.
     */
    public boolean optional;

    public AttributeDescriptor(String nameAtt, boolean opt) {
        name = nameAtt;
        optional = opt;
    }
}
