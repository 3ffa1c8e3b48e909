package unnamed;

import android.content.Context;

/** Asks a news list's URL (NewsBase.loadData); the XML answer goes to the handler as a struct. */
public interface DataLoader {

    void load(Context context, String url, StructHandler handler);
}
