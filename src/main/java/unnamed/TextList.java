package unnamed;

/** A list of texts (StringList) under the paid stock pick's name (DBXGTable). */
public class TextList extends StringList {
}
