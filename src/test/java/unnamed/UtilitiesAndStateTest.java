/*
 * Each test calls a shared helper that the pages use and checks its result, either directly or
 * through another helper that reads the same store. Settings written by one preferences wrapper
 * are read back by Android's SharedPreferences and by the other wrappers. Click reports end up as
 * counts in Statistics.RECORD_FILE, and sign-in and sign-out reach UserChangeListener objects.
 * UserInfo, UserChangeManager and AccountSession are singletons, so a test that adds a listener
 * removes it in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared utilities and state that the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesAndStateTest {

    @Test
    public void aSettingIsReadBackUnderTheFileAndKeyTheCodeNames() {
        // SharedPrefs.putInt writes into the file named by its first argument. The next lines read
        // the value back through the platform API and through SpHelper, so all three must agree on
        // the file name, the key and MODE_PRIVATE.
        SharedPrefs.putInt("_sp_selfcode_tip", "sp_key_zcfx_count", 3);
        Context app = RuntimeEnvironment.getApplication();
        // The default of 0 makes a missing write show as 0 rather than 3.
        assertEquals(3, app.getSharedPreferences("_sp_selfcode_tip", Context.MODE_PRIVATE).getInt("sp_key_zcfx_count", 0));
        assertEquals(3, SpHelper.getInt(app, "_sp_selfcode_tip", "sp_key_zcfx_count", 0));
        PrefsHelper.putString("sp_name_sales_list", "sp_key_marquee_closed_id", "42");
        assertEquals("42", PrefsHelper.getString("sp_name_sales_list", "sp_key_marquee_closed_id"));
        // A key that was never written must give null from SharedPrefUtil.getString, not an empty
        // string.
        assertNull(SharedPrefUtil.getString("sp_name_newlogin", "sp_key_clear_get_code_timer"));
    }

    @Test
    public void eachReportedEventIsCountedOnTheDevice() {
        // Two entry points, CbasReporter.reportClick and Statistics.sendClick, report the same
        // event name. Each must add one to the counter kept under that name, so the count reaches
        // 2.
        CbasReporter.reportClick("zixuan_zhishulist.1.del");
        Statistics.sendClick(1, "zixuan_zhishulist.1.del", null, false);
        assertEquals(2, SpHelper.getInt(Statistics.RECORD_FILE, "zixuan_zhishulist.1.del", 0));
    }

    @Test
    public void aChangeOfUserReachesItsListeners() {
        final List<String> heard = new ArrayList<>();
        UserChangeListener listener = new UserChangeListener() {
            @Override
            public void onNameChanged(String oldName, String newName) {
                heard.add("name " + oldName + "->" + newName);
            }

            @Override
            public void onSidChanged(String oldSid, String newSid) {
                heard.add("sid " + oldSid + "->" + newSid);
            }
        };
        UserInfo user = UserInfo.getInstance();
        UserChangeManager.INSTANCE.addUserChangeListener(listener);
        try {
            // Before any sign-in the user is temporary.
            assertTrue(user.isTemporary());
            // The second and third arguments are the name and sid that the listeners and
            // AccountSession are expected to see.
            user.signIn("1001", "trader", "s1", "pw");
            assertEquals("trader", AccountSession.INSTANCE.getUserName());
            // AccountSession is reached both as INSTANCE and as instance; both must reflect the
            // same signed-in user.
            assertTrue(AccountSession.instance.isLogin());
            user.signOut();
            assertTrue(user.isAnonymous());
        } finally {
            // Removed in finally so that a failing assertion cannot leave the listener registered
            // on the singleton.
            UserChangeManager.INSTANCE.removeUserChangeListener(listener);
        }
        // Four calls are expected: the name and then the sid on sign-in, then the same pair on
        // sign-out. The third one, for example, is "name trader->null"; the fourth is not checked.
        assertEquals(4, heard.size());
        assertEquals("name null->trader", heard.get(0));
        assertEquals("sid null->s1", heard.get(1));
        assertEquals("name trader->null", heard.get(2));
    }

    /** A page's listener that watches alone under its name (isMultiable false). */
    static class SingleListener implements UserChangeListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onNameChanged(String oldName, String newName) {
            // Only the new name is kept, so each sign-in and sign-out adds exactly one entry.
            heard.add(newName);
        }

        @Override
        public void onSidChanged(String oldSid, String newSid) {
        }

        @Override
        public boolean isMultiable() {
            // With false, adding a second SingleListener takes the place of the first; the test
            // below expects the first to hear nothing.
            return false;
        }
    }

    @Test
    public void aPageMadeAgainTakesThePlaceOfItsEarlierCopyAsUserListener() {
        SingleListener first = new SingleListener();
        SingleListener second = new SingleListener();
        UserInfo user = UserInfo.getInstance();
        // Both listeners are added through UserInfo, not through UserChangeManager.
        user.addUserChangeListener(first);
        user.addUserChangeListener(second);
        try {
            user.signIn("1002", "second", "s2", "pw");
            user.signOut();
        } finally {
            // Only the second is removed, since the first was replaced when the second was added.
            user.removeUserChangeListener(second);
        }
        assertTrue(first.heard.isEmpty());
        // The two entries are "second" from the sign-in and null from the sign-out.
        assertEquals(2, second.heard.size());
    }

    @Test
    public void anXmlAnswerWithoutLineBreaksKeepsEveryFieldAndRecord() {
        ResponseData data = new ResponseData();
        // The whole answer sits on one line, with no breaks between its elements.
        HexinUtils.stuffXml(new ByteArrayInputStream(
                "<answer><reqtype>query_account</reqtype><code>0</code><list><item a=\"1\"/><item a=\"2\"/></list></answer>"
                        .getBytes(StandardCharsets.UTF_8)), data);
        // The reqtype and code texts become fields of data. Each item element becomes a map of its
        // attributes in dataList, in document order.
        assertEquals("query_account", data.reqType);
        assertEquals("0", data.code);
        assertEquals(2, data.dataList.size());
        assertEquals("1", data.dataList.get(0).get("a"));
    }

    @Test
    public void datesAreConvertedBetweenPatternsAndUnreadableTextStaysAsItIs() {
        // The text is read with the first pattern and written with the second: 20240105 becomes
        // 2024/01/05.
        assertEquals("2024/01/05", DateUtils.convertFormat("20240105", "yyyyMMdd", "yyyy/MM/dd"));
        // A six-digit year and month come out in the given pattern, with its literal characters
        // kept.
        assertEquals("2024年01月", DateUtils.formatDate("202401", "yyyy年MM月", false));
        // From a full timestamp the year and the seconds are dropped.
        assertEquals("01-05 09:30", DateFormatUtil.formatNewsTime("2024-01-05 09:30:00"));
        // Text that can't be parsed, such as the "--" placeholder, comes back unchanged.
        assertEquals("--", DateFormatUtil.convert("--", "yyyyMMdd", "MM-dd"));
        // From the first of January the result steps back over the year boundary to 31 December.
        assertEquals("20231231", DateUtils.getPreviousEndDate("20240101"));
    }

    @Test
    public void numberTextIsRecognisedAndFormatted() {
        // A leading minus and a single decimal point are accepted; a second point is not.
        assertTrue(NumberStringUtil.isNumber("-12.50"));
        assertTrue(!NumberStringUtil.isNumber("12.5.1"));
        // isInteger rejects "1.0" even though its value is whole.
        assertTrue(!NumberStringUtil.isInteger("1.0"));
        // The buffer's old contents must not show up in the result.
        assertEquals("3.14", NumberStringUtil.format("3.14159", new StringBuffer("old")));
        assertEquals("--", NumberStringUtil.format("--", new StringBuffer()));
    }
}
