package unnamed;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;

/** The fund first page's last data (FundFirstPage keeps it in fundFirstPageCache.txt of the cache folder). */
public class FundCache {

    /** The kept data; null when there is none. */
    public static String readCache() {
        String dir = FileUtils.getCacheDirPath(HexinApplication.getAppContext());
        return dir == null ? null : FileUtils.readFile(new File(dir, "fundFirstPageCache.txt"));
    }
}
