/*
 * Tests the basic page controls: a label, an edit, an expanding radio, a page indicator, an image
 * button and a list. Each test builds the control in code, sets a model, and checks what the
 * control shows or draws. The edit and the image button also check what they send or report. The
 * indicator test runs in native graphics mode so that it can read real drawn pixels.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppContext;
import unnamed.EqListModel;
import unnamed.ImageModel;
import unnamed.IndicatorModel;
import unnamed.InputModel;
import unnamed.LabelModel;
import unnamed.ListItemModel;
import unnamed.RadioModel;
import unnamed.RequestMessage;

/** The page controls show their models, and send their requests to the page's dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PageControlsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aLabelShowsItsModelAndHidesWhenTheModelSays() {
        AndroidLabel label = new AndroidLabel(activity);
        LabelModel model = new LabelModel();
        model.setText("Shanghai");
        model.setTextColor(0xFF00FF00);
        // The text colour comes from the model as a full ARGB value.
        label.setEqModel(model);
        assertEquals("Shanghai", label.getText().toString());
        assertEquals(0xFF00FF00, label.getCurrentTextColor());

        // A null text keeps the shown one; a hidden model hides the label.
        LabelModel hidden = new LabelModel();
        hidden.setHidden(true);
        label.updateModel(hidden);
        assertEquals("Shanghai", label.getText().toString());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void anEditSendsItsRequestOnceItsInputIsFull() {
        AndroidEdit edit = new AndroidEdit(activity);
        // The edit listens to its own text changes. Without this registration, setText would reach
        // neither the model nor the dispatcher.
        edit.addTextChangedListener(edit);
        // With a maximum of 6, five characters only update the model, and the sixth sends the
        // request.
        edit.setInputMax(6);
        InputModel model = new InputModel();
        model.setPageId(2201);
        edit.setEqModel(model);
        // The sent count is taken first, because the dispatcher's list is shared and only its
        // growth matters here.
        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();

        edit.setText("60000");
        assertEquals("60000", model.getValue());
        assertEquals(before, AppContext.getInstance().getDispatcher().getSentMessages().size());

        edit.setText("600000");
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        assertEquals(before + 1, sent.size());
        RequestMessage request = sent.get(sent.size() - 1);
        assertEquals(2201, request.getId());
        // The request goes to the model's page id with type 2.
        assertEquals(2, request.getType());
    }

    @Test
    public void aRadioShowsItsNoticeAsItsModeSays() {
        AndroidExpandRadio radio = new AndroidExpandRadio(activity);
        RadioModel model = new RadioModel();
        model.setText("Market order");
        model.setNotice("closed now");
        // Mode 2 shows the notice and hides the progress, and mode 3 swaps the two. setEqModel is
        // called again so the new mode takes effect.
        model.setNoticeMode(2);
        radio.setEqModel(model);
        assertEquals("Market order", ((TextView) radio.findViewById(R.id.eqradio_text)).getText().toString());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.eqradio_notice).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.eqradio_progress).getVisibility());

        model.setNoticeMode(3);
        radio.setEqModel(model);
        assertEquals(View.GONE, radio.findViewById(R.id.eqradio_notice).getVisibility());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.eqradio_progress).getVisibility());

        radio.setChecked(true);
        assertTrue(radio.isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePageIndicatorIsAMarkAPageAndColoursTheShownOne() {
        AndroidPageIndicate indicator = new AndroidPageIndicate(activity);
        IndicatorModel model = new IndicatorModel();
        model.setCount(3);
        model.setItemWidth(10);
        model.setItemGap(5);
        model.setStrokeWidth(4);
        model.setFocusIndex(1);
        model.setFocusColor(0xFFFF0000);
        model.setNormalColor(0xFF808080);
        indicator.setEqModel(model);
        // The measured width is the count times the item width plus the gaps between items: 3 × 10
        // + 2 × 5 = 40.
        indicator.measure(0, 0);
        assertEquals(40, indicator.getMeasuredWidth());

        // The bitmap is 4 high, the same as the stroke width.
        Bitmap drawn = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        indicator.layout(0, 0, 40, 4);
        indicator.draw(new Canvas(drawn));
        // x = 2 falls in mark 0 (x 0 to 10), drawn in the normal colour. x = 17 falls in mark 1 (x
        // 15 to 25), the focused mark.
        assertEquals(0xFF808080, drawn.getPixel(2, 1));
        assertEquals(0xFFFF0000, drawn.getPixel(17, 1));

        // Its pager moves the mark and changes the count on the model that it draws.
        indicator.setPageCount(2);
        indicator.setFocusPageIndex(0);
        assertEquals(2, model.getCount());
        assertEquals(0, model.getFocusIndex());
    }

    @Test
    public void anImageButtonTakesItsSkinAndTellsItsStepWhenTapped() {
        AndroidImageView image = new AndroidImageView(activity);
        ImageModel model = new ImageModel();
        // The skin path resolves to the drawable resource with the same file name.
        model.setBackground("skin/account_icon_arrowdown.png");
        image.setEqModel(model);
        assertEquals(R.drawable.account_icon_arrowdown,
                shadowOf(image.getBackground()).getCreatedFromResId());

        List<Integer> steps = new ArrayList<>();
        // steps::add records each value the listener reports.
        image.setOnNotifyEditChangeListener(steps::add);
        // A tap reports the crease type set here.
        image.setCreaseType(AndroidImageView.STATE_INCREASE_SMALL);
        image.performClick();
        assertEquals(Arrays.asList(AndroidImageView.STATE_INCREASE_SMALL), steps);
    }

    @Test
    public void aListShowsARowOfItsRowLayoutPerItemInTheItemsColours() {
        // The row layout comes from the listRowLayout attribute. onFinishInflate is called by hand
        // because the list is not inflated.
        AndroidListView list = new AndroidListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.listRowLayout, "@layout/view_list_item").build());
        list.onFinishInflate();
        EqListModel model = new EqListModel();
        model.add(new ListItemModel(new String[] {"Bank", "10.01"}, new int[] {0xFFFFFFFF, 0xFFFF0000}));
        model.add(new ListItemModel(new String[] {"Steel", "3.20"}, new int[] {0xFFFFFFFF, 0xFF00FF00}));
        list.setEqModel(model);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        // Row cells are found by tag ctrl_ plus the column index, so ctrl_1 is the second column.
        TextView price = row.findViewWithTag("ctrl_1");
        assertEquals("3.20", price.getText().toString());
        assertEquals(0xFF00FF00, price.getCurrentTextColor());
    }
}
