/*
 * Bound service that gives clients a CommunicationServiceStub. Account reads and refreshes go to
 * the HexinApplication instance, and command strings go to QSManager, whose boolean result is
 * returned to the caller.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtanix.plat.android.HexinApplication;

import unnamed.QSManager;

public class QSCommunicationService extends Service {

    /**
     * One stub per service instance, and every onBind returns this same binder.
     */
    private IQSCommunicationService.CommunicationServiceStub stub =
            new IQSCommunicationService.CommunicationServiceStub() {

                @Override
                public String getAccount() {
                    return HexinApplication.getInstance().getAccount();
                }

                @Override
                public boolean dispatchCommand(String commandProtocol) {
                    return QSManager.getInstance().dispatchCommand(commandProtocol);
                }

                @Override
                public void refresh() {
                    HexinApplication.getInstance().refresh();
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
