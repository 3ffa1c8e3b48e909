package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CommunicationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
