/*
 * Checks four things about the audio upload service. Created with its connect extra, it becomes
 * the static instance. It returns START_STICKY both for a normal start and for a restart with a
 * null intent. It accepts a recognise listener and an audio send without throwing.
 */
package com.zenvivo.voiceCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Service;
import android.content.Intent;

import com.zenvivo.voiceCollection.mylibrary.session.AudioUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioUploadServiceTest {

    @Test
    public void startedServiceIsTheInstanceAndStaysSticky() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioUploadService.class)
                .putExtra("connect_recognize_key", "connect_recognize_flag");
        ServiceController<AudioUploadService> controller = Robolectric.buildService(AudioUploadService.class, intent).create();
        AudioUploadService service = controller.get();
        assertSame(service, AudioUploadService.getInstance());
        // START_STICKY, unlike the synthesis session service, asks the system to restart it.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        // A restart without its intent is only logged.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        service.addRecognizeListener(new unnamed.RecognizeListener() { });
        // Sends payloads of 2 and 8 bytes with a length of 8. The test passes as long as nothing
        // throws.
        service.sendAudio(new byte[2], new byte[8], 8);
    }
}
