package unnamed;

/** A page that gives the title bar its content. */
public interface TitleProvider {
    TitleStruct getTitleStruct();
}
