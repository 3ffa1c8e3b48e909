package unnamed;

import android.text.TextUtils;

/**
 * One new share of the one-key application (WeituoStockApply, OneKeyApplyItemView and the apply
 * dialogs): the share (code, name, market name, price text), its rules (the application unit and
 * the upper limit of one application, as the server gives them), the account's quota for it
 * (maxQuota: shares it may apply for, -1 unknown) and what was applied (appliedCount), the amount
 * entered on the page, and the state of its application (status: 1 applying, 2 applied, 0 or -1
 * failed, with applyAmount, applyResult and failReason).
 */
public class ApplyStockModel implements Cloneable {

    public String stockCode;
    public String stockName;
    public String market;
    public String pricePrompt;
    public String unit;
    public String maxLimit;
    public int maxQuota = -1;
    public int appliedCount;
    public int enteredNumber = -1;
    public int status = 1;
    public int applyAmount;
    public String applyResult;
    public String failReason;

    /** A share can be shown with a code and a name; one to apply for needs an amount too. */
    public boolean isValid(boolean forShow) {
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockName)) {
            return false;
        }
        return forShow || enteredNumber > 0;
    }

    /** The state's word in the older result list (OneKeyApplyResultView). */
    public String getStatusText() {
        return status == 1 ? "申购中" : status == 2 ? "申购成功" : "申购失败";
    }

    /** A failed application shows its reason. */
    public boolean shouldShowMessage() {
        return status != 1 && status != 2;
    }

    public boolean isSameStock(ApplyStockModel other) {
        return other != null && TextUtils.equals(stockCode, other.stockCode);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
