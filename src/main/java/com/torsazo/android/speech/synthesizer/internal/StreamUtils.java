/*
 * Reads an InputStream to its end into a byte array, without closing it.
 */
package com.torsazo.android.speech.synthesizer.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAllBytes(InputStream is) throws IOException {
        byte[] data;
        // available() on a ByteArrayInputStream is the count of bytes left, so one read fills an
        // exactly sized array.
        if (is instanceof ByteArrayInputStream) {
            int size = is.available();
            data = new byte[size];
            is.read(data, 0, size);
        } else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            data = new byte[1024];
            // Chunks of up to 1024 bytes accumulate until read returns -1, for example 2500 bytes
            // as 1024, 1024 and 452.
            while (true) {
                nRead = is.read(data, 0, data.length);
                if (nRead == -1) {
                    break;
                }
                buffer.write(data, 0, nRead);
            }
            data = buffer.toByteArray();
        }
        return data;
    }
}
