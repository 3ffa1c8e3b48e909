package unnamed;

import com.evtanix.android.bank.manager.FundInfo;

/** Hears a fund being followed (isAdd) or no longer followed. */
public interface OnMyFundChangedListener {
    void onMyFundChanged(boolean isAdd, FundInfo fund);
}
