package cx.hell.android.lib.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer library's native document (its renderer is not rebuilt here). It
 * reads the file for what the viewer asks: whether it is a PDF, whether it needs a password, and
 * how many pages it has. Pages are not rendered.
 */
public class PDF {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final boolean valid;
    private final boolean invalidPassword;
    private final int pageCount;

    /** box: the page box the viewer asks for (unused here); password: null when none is given. */
    public PDF(File file, int box, String password) {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            text = "";
        }
        boolean isPdf = text.startsWith("%PDF-");
        invalidPassword = isPdf && password == null && text.contains("/Encrypt");
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        pageCount = pages;
        valid = isPdf && !invalidPassword && pages > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isInvalidPassword() {
        return invalidPassword;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void freeMemory() {
    }
}
