package com.torsazo.android.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Torsazo wearable API's DataMap (the watch link is not rebuilt here): a map of
 * named values that the phone and the watch exchange as bytes. Strings, ints and string arrays.
 */
public class DataMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public String[] getStringArray(String key) {
        Object v = values.get(key);
        return v instanceof String[] ? (String[]) v : null;
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof String[]) {
                    String[] array = (String[]) v;
                    out.writeByte(2);
                    out.writeInt(array.length);
                    for (String s : array) {
                        out.writeUTF(s != null ? s : "");
                    }
                } else if (v instanceof Integer) {
                    out.writeByte(1);
                    out.writeInt((Integer) v);
                } else {
                    out.writeByte(0);
                    out.writeUTF(v != null ? v.toString() : "");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] data) {
        DataMap map = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                int type = in.readByte();
                if (type == 2) {
                    String[] array = new String[in.readInt()];
                    for (int k = 0; k < array.length; k++) {
                        array[k] = in.readUTF();
                    }
                    map.values.put(key, array);
                } else if (type == 1) {
                    map.values.put(key, in.readInt());
                } else {
                    map.values.put(key, in.readUTF());
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a DataMap", e);
        }
        return map;
    }
}
