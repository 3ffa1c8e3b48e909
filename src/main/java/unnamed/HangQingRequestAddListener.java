package unnamed;

/** The holdings list, which sends the rows' buffered quote requests (HangQingRequestListener). */
public interface HangQingRequestAddListener extends HangQingRequestListener {
}
