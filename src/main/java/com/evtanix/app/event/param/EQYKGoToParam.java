/*
 * Extends EQGotoParam with one AccountInfo field that the constructor leaves null, while the tag
 * and value go straight to the parent.
 */
package com.evtanix.app.event.param;

import unnamed.AccountInfo;

public class EQYKGoToParam extends EQGotoParam {

    private AccountInfo mBaseAccount;

    public EQYKGoToParam(int iTAG, Object objValue) {
        super(iTAG, objValue);
    }

    public AccountInfo getBaseAccount() {
        return mBaseAccount;
    }

    public void setBaseAccount(AccountInfo baseAccount) {
        this.mBaseAccount = baseAccount;
    }
}
