package unnamed;

import android.content.Context;

import com.evtanix.android.bank.manager.OperationProtocol;

/**
 * Carries out an operation's jump action ("action=fund,code=...", "action=webpage,title=...,url=...",
 * "tel:...") through the app's operation protocol; true when the action named a page of the app.
 */
public class ActionRouter {

    public static boolean route(String action, Context context) {
        return new OperationProtocol(context).protocolUrl(action);
    }
}
