package unnamed;

/** An XML answer read by XmlParser (a NewsStruct): the texts of the elements of each name. */
public interface XmlNode {
    String[] getValues(String name);
}
