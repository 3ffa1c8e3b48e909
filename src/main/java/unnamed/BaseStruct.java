package unnamed;

/** A struct that the XML parser (XmlParser) makes of a server's XML answer. */
public class BaseStruct {
}
