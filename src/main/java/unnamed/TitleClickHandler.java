package unnamed;

/** Hears a tap on the account title that TitleStructBuilder builds for a margin page. */
public interface TitleClickHandler {

    void onClick();
}
