package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

import android.text.TextUtils;

/** The accounts of the login component's list. */
public class AccountGroup {

    /** One row: a logged-in entry and its binding (null when it is not bound). */
    public static class AccountItem {
        public final PositionEntry entry;
        public BindingWTInfo bindingInfo;

        public AccountItem(PositionEntry entry, BindingWTInfo bindingInfo) {
            this.entry = entry;
            this.bindingInfo = bindingInfo;
        }

        /** The same broker and account number. */
        public boolean isSameAccount(AccountItem other) {
            return other != null && TextUtils.equals(entry.getQsId(), other.entry.getQsId())
                    && TextUtils.equals(entry.getAccount(), other.entry.getAccount());
        }

        @Override
        public String toString() {
            return entry.getQsName() + "  " + PositionEntry.formatAccountNumber(entry.getAccount());
        }
    }
}
