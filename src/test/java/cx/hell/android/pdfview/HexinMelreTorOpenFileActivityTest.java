/*
 * Opens the fund app's PDF viewer on small files written to a temporary folder and checks what it
 * shows or refuses. `open` runs the full lifecycle, while `refused` stops after create. A two-page
 * file shows the fund name, a title line that is hidden only when isNotice is false, and a page
 * counter of 1/2. Plain text, an encrypted file and anything that is not a file URI all finish the
 * activity, and the first two show their own toast.
 */
package cx.hell.android.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.ResourceIds;

/** The fund app's PDF viewer, opened the way its report pages open it: a file URI and the fund's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class HexinMelreTorOpenFileActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ISO-8859-1 turns each character into exactly one byte, so the PDF markers land in the file
     * byte for byte.
     */
    private File file(String text) throws Exception {
        File f = folder.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /**
     * A null notice leaves isNotice out, and the first test shows the title line is then visible.
     */
    private static HexinMelreTorOpenFileActivity open(Uri uri, Boolean notice) {
        return Robolectric.buildActivity(HexinMelreTorOpenFileActivity.class, intent(uri, notice)).setup().get();
    }

    /** A refused file: the activity finishes in onCreate, and a device never resumes it. */
    private static HexinMelreTorOpenFileActivity refused(Uri uri) {
        return Robolectric.buildActivity(HexinMelreTorOpenFileActivity.class, intent(uri, null)).create().get();
    }

    private static Intent intent(Uri uri, Boolean notice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HexinMelreTorOpenFileActivity.class);
        // The MIME type is PDF for every case, so a refusal comes from the URI or the content and
        // never from the type.
        intent.setDataAndType(uri, "application/pdf");
        intent.putExtra("fundName", "Demo Fund");
        if (notice != null) {
            intent.putExtra("isNotice", notice);
        }
        return intent;
    }

    @Test
    public void showsTheFundsReportWithItsPageCountAndBackCloses() throws Exception {
        // A minimal file whose Pages object says Count 2, followed by two Page objects. The
        // counter reads 1/2 for it.
        File pdf = file("%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n"
                + "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n%%EOF\n");
        HexinMelreTorOpenFileActivity activity = open(Uri.fromFile(pdf), null);
        assertFalse(activity.isFinishing());
        assertEquals("Demo Fund", ((TextView) activity.findViewById(ResourceIds.Id.ft_title_fund_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Id.ft_title_fund_title).getVisibility());
        assertEquals("1/2", ((TextView) activity.findViewById(ResourceIds.Id.page_num)).getText().toString());

        // The title bar's left button finishes the activity.
        activity.findViewById(ResourceIds.Id.ft_left_btn).performClick();
        assertTrue(activity.isFinishing());

        // Setting isNotice to false hides the fund title line.
        assertEquals(View.GONE, open(Uri.fromFile(pdf), false).findViewById(ResourceIds.Id.ft_title_fund_title).getVisibility());
    }

    @Test
    public void refusesWhatIsNoReadablePdf() throws Exception {
        // Plain text with no PDF header is refused, with the first toast text.
        assertTrue(refused(Uri.fromFile(file("plain text"))).isFinishing());
        assertEquals("无效的PDF文档", ShadowToast.getTextOfLatestToast());

        // This file has a header and a page but also an Encrypt entry. It is refused with the
        // second toast text, so the encryption check happens during create.
        assertTrue(refused(Uri.fromFile(file("%PDF-1.4\n<< /Encrypt 5 0 R >>\n<< /Type /Page >>\n"))).isFinishing());
        assertEquals("PDF文档需要密码", ShadowToast.getTextOfLatestToast());

        // Only file URIs are opened.
        assertTrue(refused(Uri.parse("https://127.0.0.1/report.pdf")).isFinishing());
        // A URI with no scheme is refused, and so is a null data URI.
        assertTrue(refused(Uri.parse("report.pdf")).isFinishing());
        assertTrue(refused(null).isFinishing());
    }
}
