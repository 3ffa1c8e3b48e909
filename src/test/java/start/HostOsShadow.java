package start;

import android.system.Os;
import android.system.OsConstants;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host configuration for every test and the start command (robolectric.properties): Os.sysconf
 * answers the memory page size as a device does (4096) instead of Robolectric's -1; other names go
 * on to Robolectric's own ShadowOs.
 */
@Implements(Os.class)
public class HostOsShadow {
    static final long PAGE_SIZE_BYTES = 4096;

    @Implementation
    protected static long sysconf(int name) {
        if (name == OsConstants._SC_PAGESIZE) {
            return PAGE_SIZE_BYTES;
        }
        return ReflectionHelpers.callStaticMethod(
                ShadowOs.class, "sysconf", ClassParameter.from(int.class, name));
    }
}
