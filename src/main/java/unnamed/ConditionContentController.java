package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.StockPriceData;
import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;
import com.evtanix.android.weituo.conditionorder.neworder.component.PriceRangeView;
import com.evtanix.android.weituo.conditionorder.neworder.component.ZhiYingZhiSunView;
import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The form of the setting page's condition (NewOrderSettingPage): made from the condition's
 * layout under the anchor, its input, what the page hands it (a prefilled price or take-profit,
 * the holding, an order's condition), and its questions handed on to the page. The input that was
 * saved for a form comes back when that form is made again.
 */
public class ConditionContentController implements ConditionViewEventListener {

    private ConditionView contentView;
    private int contentLayout;
    private ConditionSettingListener settingListener;
    private final SparseArray<Object> savedInput = new SparseArray<>();
    private boolean foregroundState = true;

    public void setSettingListener(ConditionSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public void createContentView(Context context, int layoutId, int anchorId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, anchorId);
        view.setLayoutParams(params);
        contentView = (ConditionView) view;
        contentLayout = layoutId;
        contentView.setConditionViewEventListener(this);
        Object saved = savedInput.get(layoutId);
        if (saved != null) {
            contentView.setData(saved);
        }
    }

    /** The form's view, null while there is none. */
    public View getContentView() {
        return (View) contentView;
    }

    /** The form's input, null while it lacks what it needs. */
    public Object getInputData() {
        return contentView == null ? null : contentView.getData();
    }

    /** The price range form's two prices (0 buy, 1 sell), null for another form or an empty one. */
    public SparseArray<String> getRangeData() {
        return contentView instanceof PriceRangeView ? ((PriceRangeView) contentView).getRangeData() : null;
    }

    public void saveInputData() {
        if (contentView != null) {
            savedInput.put(contentLayout, contentView.getData());
        }
    }

    public void removeContentView() {
        if (contentView != null) {
            contentView.remove();
            View view = (View) contentView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentView = null;
        }
    }

    public void setStockPriceData(StockPriceData data) {
        if (contentView != null) {
            contentView.setData(data);
        }
    }

    public void setZhiYingZhiSunData(ZhiYingZhiSunData data) {
        if (contentView != null) {
            contentView.setData(data);
        }
    }

    /** The holding of the stock (3616 its profit, 2122 its cost), null where there is none. */
    public void setPositionData(SparseArray<String> position) {
        if (contentView instanceof ZhiYingZhiSunView) {
            ((ZhiYingZhiSunView) contentView).setPositionData(position);
        }
    }

    /** The condition of an order of the my-orders list, shown in the form. */
    public void setConditionData(Condition condition) {
        if (contentView != null && condition != null) {
            contentView.setDataFormMyOrder(condition.getConditioncontent());
        }
    }

    /** A selector's choice; no form in the build has a selector (MACDView stays out). */
    public void setQualityValue(int type, String value) {
        onInputChanged();
    }

    public void onQualityDismiss(int type) {
    }

    /** Another stock: the form's input is cleared. */
    public void onStockChanged() {
        if (contentView != null) {
            contentView.setData(null);
        }
    }

    public void setForegroundState(boolean foregroundState) {
        this.foregroundState = foregroundState;
    }

    public void onForeground() {
        if (contentView != null && foregroundState) {
            contentView.showView();
        }
    }

    public void onBackground() {
        if (contentView != null) {
            contentView.hideSoftKeyboard();
        }
    }

    public void onThemeChanged() {
        if (contentView != null) {
            contentView.setChildTheme();
        }
    }

    @Override
    public void showSelector(int type, String value) {
        if (settingListener != null) {
            settingListener.showConditionQuality(type, value);
        }
    }

    @Override
    public EQBasicStockInfo getStockInfo() {
        return settingListener == null ? null : settingListener.getStockInfo();
    }

    @Override
    public void onInputChanged() {
        if (settingListener != null) {
            settingListener.checkGoToPlacePage();
        }
    }

    @Override
    public String getStockPrice() {
        return settingListener == null ? "--" : settingListener.getStockPrice();
    }
}
