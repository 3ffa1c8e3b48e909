/*
 * A button bar whose clicks can become dispatched requests instead of ordinary button handling.
 * onClick maps the clicked view to its index in buttons and looks up its request id; when
 * ValueUtils reports a nonzero info type and the controller is ready it dispatches a
 * RequestMessage, otherwise the parent handles the click.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppContext;
import unnamed.Component;
import unnamed.RequestMessage;
import unnamed.ValueUtils;

public class AndroidPriceButtonBar extends AndroidButtonBar implements
		Component {

	public AndroidPriceButtonBar(Context context) {
		super(context, null);
	}

	public AndroidPriceButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onActivity() {
		model.setMode(0);

	}

	public void onBackground() {
	}

	public void onClick(View v) {
		boolean bToAct = true;

		int index = buttons.indexOf(v);
		int reqno = model.getRequestId(index);

		if ((ValueUtils.getInfoType(reqno) != 0)
				&& AppContext.getInstance().getController().getStatus().isReady()) {

			if (selectedButton != null) {
				// The selected button stays marked as selected while the request goes out instead
				// of the parent's click handling.
				selectedButton.setSelected(true);
			}

			RequestMessage msg = new RequestMessage(reqno, 21);
			AppContext.getInstance().getDispatcher().dispatch(msg);
			bToAct = false;
		}

		if (bToAct) {
			super.onClick(v);
		}
	}

	public void onForeground() {
	}

	public void onRemoved() {
	}

}
