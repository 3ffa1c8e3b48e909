package cx.hell.android.pdfview;

import android.app.Activity;

import cx.hell.android.lib.pagesview.PagesProvider;
import cx.hell.android.lib.pdf.PDF;

/**
 * Stand-in for the PDF viewer library's page provider (the renderer is not rebuilt here): it hands
 * PagesView the document's page count and keeps the rendering settings that the activity gives.
 */
public class PDFPagesProvider extends PagesProvider {
    private final PDF pdf;
    private int extraCache;
    private boolean omitImages;
    private boolean renderAhead;
    private boolean renderPageStop;

    public PDFPagesProvider(Activity activity, PDF pdf, boolean skipImages, boolean doRenderAhead) {
        this.pdf = pdf;
        this.omitImages = skipImages;
        this.renderAhead = doRenderAhead;
    }

    @Override
    public int getPageCount() {
        return pdf.getPageCount();
    }

    public void setExtraCache(int extraCache) {
        this.extraCache = extraCache;
    }

    public void setOmitImages(boolean omitImages) {
        this.omitImages = omitImages;
    }

    public void setRenderAhead(boolean renderAhead) {
        this.renderAhead = renderAhead;
    }

    /** Stops rendering before the document is freed. */
    public void setRenderPageStop(boolean renderPageStop) {
        this.renderPageStop = renderPageStop;
    }
}
