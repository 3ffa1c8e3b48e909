package unnamed;

/** An XML answer read by ParserFactory (XmlNode), under the bind-mobile dialog's name. */
public interface ParsedResponse extends XmlNode {
}
