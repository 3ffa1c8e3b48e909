package cx.hell.android.pdfview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.melretor.activity.BaseActivity;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pagesview.ShowPageNumberInterface;
import cx.hell.android.lib.pdf.PDF;

import java.io.File;

import unnamed.ResourceIds;

public class HexinMelreTorOpenFileActivity extends BaseActivity implements ShowPageNumberInterface {

	private static final int box = 2;
	private PDF pdf = null;

	private PagesView pagesView = null;
	private PDFPagesProvider pdfPagesProvider = null;
	private Actions actions = null;

	private TextView pageNumberTextView;
	private Animation pageNumberAnim;
	private Handler pageHandler = null;
	private Runnable pageRunnable = null;

	private String filePath = "/";
	/**
	 * Milliseconds the label stays fully shown before pageRunnable starts the fade animation.
	 */
	private int fadeStartOffset = 1000;
	/**
	 * True only when a valid document was opened; it keeps onDestroy from touching pdf after
	 * onCreate bailed out.
	 */
	private boolean needFree = false;

	private RelativeLayout topLayout;
	private TextView mFundNameText = null;

	private ImageView mBackBtn;

	private String mFundName = null;
	private boolean isNotice = false;

	/**
	 * onResume always loads index 3 of this array.
	 */
	private static final int pageNumberAnimations[] = new int[] { ResourceIds.AnimResIds.page_disappear, ResourceIds.AnimResIds.page_almost_disappear, ResourceIds.AnimResIds.page, ResourceIds.AnimResIds.page_show_always, };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.page_fund_report_display_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The view must exist before startPDF, which attaches the pages provider to it.
		pagesView = new PagesView(HexinMelreTorOpenFileActivity.this);
		((FrameLayout) findViewById(ResourceIds.Id.pdf_showpages)).addView(pagesView);

		startPDF();
		// startPDF has already shown a toast on failure. Calling finish inside onCreate makes the
		// system go straight to onDestroy without onResume, so the null pdfPagesProvider is never
		// used there.
		if (pdf != null && pdf.isValid()) {
			needFree = true;
		} else {
			needFree = false;
			finish();
			return;
		}

		pagesView.setFocusable(true);
		pagesView.setFocusableInTouchMode(true);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		pageNumberTextView = (TextView) findViewById(ResourceIds.Id.page_num);
		// Text size scales with screen density. For example, a density of 3.0 gives 8 * 3.0 = 24
		// scaled pixels.
		pageNumberTextView.setTextSize(8 * displayMetrics.density);

		pageHandler = new Handler();

		pageRunnable = new Runnable() {
			public void run() {
				fadePage();
			}
		};

		// initView must follow startPDF, because getPDF is what fills mFundName and isNotice from
		// the intent.
		initView();
	}

	private void initView() {
		topLayout = (RelativeLayout) findViewById(ResourceIds.Id.ft_title);
		mBackBtn = (ImageView) findViewById(ResourceIds.Id.ft_left_btn);
		mFundNameText = (TextView) findViewById(ResourceIds.Id.ft_title_fund_name);

		mFundNameText.setText(mFundName);

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView action = (TextView) findViewById(ResourceIds.Id.ft_title_fund_title);
		// isNotice defaults to true in getPDF when the extra is missing, so this label shows
		// unless the caller passes false.
		if (isNotice) {
			action.setVisibility(View.VISIBLE);
		} else {
			action.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title bar, goes full screen and zooms larger; portrait restores the
		// bar, leaves full screen and zooms smaller.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			topLayout.setVisibility(View.GONE);
			pagesView.setZoomInOut(PagesView.ZOOM_BIGGER); // 横向
		} else {
			topLayout.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			pagesView.setZoomInOut(PagesView.ZOOM_SMALLER); // 竖向
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Actions object is built on every resume and replaces the previous one in the view.
		actions = new Actions();
		pagesView.setActions(actions);

		// The top margin ends at 10, because the later setTopMargin call overrides this one.
		pagesView.setTopMargin(0);
		pagesView.setDoubleTap(2);
		pdfPagesProvider.setExtraCache(0);
		pdfPagesProvider.setOmitImages(false);
		pagesView.setSideMargins(10);
		pagesView.setTopMargin(10);
		pagesView.setDoubleTap(2);

		pagesView.setBackgroundColor(Color.WHITE);
		pdfPagesProvider.setRenderAhead(true);
		pagesView.setVerticalScrollLock(false);
		// After the view has been setup, we can tell it to recompute it's
		// layout values.
		pagesView.invalidate();

		// When pageNumberAnim is null, showPageNumber and fadePage hide the label instead of
		// animating it.
		pageNumberAnim = AnimationUtils.loadAnimation(this, pageNumberAnimations[3]);
		pageNumberTextView.setVisibility(pageNumberAnim == null ? View.GONE : View.VISIBLE);
		showAnimated(true);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The provider is told to stop rendering before the document's memory is freed.
		if (needFree) {
			if (pdfPagesProvider != null) {
				pdfPagesProvider.setRenderPageStop(true);
			}

			pdf.freeMemory();
		}
	}

	private void startPDF() {
		pdf = getPDF();
		if (pdf != null) {
			if (!pdf.isValid()) {
				if (pdf.isInvalidPassword()) {
					Toast.makeText(HexinMelreTorOpenFileActivity.this, "PDF文档需要密码", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HexinMelreTorOpenFileActivity.this, "无效的PDF文档", Toast.LENGTH_SHORT).show();
				}
			} else {
				pdfPagesProvider = new PDFPagesProvider(HexinMelreTorOpenFileActivity.this, pdf, false, true);
				pagesView.setPagesProvider(pdfPagesProvider);
			}
		}
	}

	private PDF getPDF() {
		// Only "file://..." URIs are opened.
		File file = null;

		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			// A missing data URI leaves filePath null, so nothing is opened and null is returned.
			filePath = uri == null ? null : uri.getPath();
			mFundName = intent.getStringExtra("fundName");
			isNotice = intent.getBooleanExtra("isNotice", true);
			if (filePath != null && !filePath.equals("") && "file".equals(uri.getScheme())) {
				file = new File(filePath);

				return new PDF(file, box, null);
			}
		}

		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Both press and release refresh the label and restart its fade timer. The event is still
		// passed on, so the PagesView receives it.
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_DOWN:
			showPageNumber(true);
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	// ---------------------------------------------------------------
	// ShowPageNumberInterface methods. //

	@Override
	public void showPageNumber(boolean mightAnimate) {
		if (pageNumberAnim == null) {
			pageNumberTextView.setVisibility(View.GONE);
		} else {
			pageNumberTextView.setVisibility(View.VISIBLE);
			// getCurrentPage is zero-based, so page 0 of a 12-page document shows as 1/12.
			String pn1 = "" + (pagesView.getCurrentPage() + 1);
			String pn2 = "" + pdfPagesProvider.getPageCount();
			String s = pn1 + "/" + pn2;
			// When not forced, the label and the timer change only if the text differs, so
			// repeated calls on the same page do not keep postponing the fade.
			if (mightAnimate || !s.equals(pageNumberTextView.getText())) {
				pageNumberTextView.setText(s);
				pageNumberTextView.clearAnimation();
				// Removing the pending runnable first keeps a single fade scheduled,
				// fadeStartOffset ms after the latest update.
				pageHandler.removeCallbacks(pageRunnable);
				pageHandler.postDelayed(pageRunnable, fadeStartOffset);
			}
		}
	}

	private void fadePage() {
		if (pageNumberAnim == null) {
			pageNumberTextView.setVisibility(View.GONE);
		} else {
			// The offset is zeroed because the delay already came from postDelayed. fillAfter
			// keeps the animation's final frame on the label once it ends.
			pageNumberAnim.setStartOffset(0L);
			pageNumberAnim.setFillAfter(true);
			pageNumberTextView.startAnimation(pageNumberAnim);
		}
	}

	/**
	 * The argument is ignored; the label is always refreshed as if forced.
	 */
	public void showAnimated(boolean force_mightAnimate) {
		showPageNumber(true);
	}
}
