package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppContext;
import unnamed.InputModel;
import unnamed.LabelModel;
import unnamed.RadioModel;
import unnamed.RequestMessage;

/** The page controls show their models, and send their requests to the page's dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PageControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aLabelShowsItsModelAndHidesWhenTheModelSays() {
        AndroidLabel label = new AndroidLabel(activity);
        LabelModel model = new LabelModel();
        model.setText("Shanghai");
        model.setTextColor(0xFF00FF00);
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
        edit.addTextChangedListener(edit);
        edit.setInputMax(6);
        InputModel model = new InputModel();
        model.setPageId(2201);
        edit.setEqModel(model);
        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();

        edit.setText("60000");
        assertEquals("60000", model.getValue());
        assertEquals(before, AppContext.getInstance().getDispatcher().getSentMessages().size());

        edit.setText("600000");
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        assertEquals(before + 1, sent.size());
        RequestMessage request = sent.get(sent.size() - 1);
        assertEquals(2201, request.getId());
        assertEquals(2, request.getType());
    }

    @Test
    public void aRadioShowsItsNoticeAsItsModeSays() {
        AndroidExpandRadio radio = new AndroidExpandRadio(activity);
        RadioModel model = new RadioModel();
        model.setText("Market order");
        model.setNotice("closed now");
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
}
