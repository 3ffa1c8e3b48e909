package unnamed;

/** A text answer: a code, a title and a content (see ErrorMessage). */
public interface ResponseMessage {

    int getCode();

    String getTitle();

    String getContent();

    default int getId() {
        return getCode();
    }

    default int getErrorCode() {
        return getCode();
    }

    default String getMessage() {
        return getContent();
    }

    default String getErrorMessage() {
        return getContent();
    }
}
