package unnamed;

/** Told when a row has queued its quote request, so that the buffer is sent once all rows have. */
public interface HangQingRequestListener {
    void hangQingRequestHasAddToBuffer();
}
