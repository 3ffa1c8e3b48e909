package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The voice assistant's entries for a stock's tab, as the server gave them. */
public class VoiceAccessModel {
    private final List<VoiceAccessItem> items = new ArrayList<>();

    public List<VoiceAccessItem> getItems() { return items; }
}
