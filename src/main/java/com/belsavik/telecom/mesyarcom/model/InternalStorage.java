/*
 * Saves and restores one serialized object per key as a private file in the app's internal
 * storage. writeObject and readObject must be given the same key.
 */
package com.belsavik.telecom.mesyarcom.model;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class InternalStorage {
    public static final String TAG = "InternalStorage";

    private InternalStorage() {
    }

    /**
     * The object graph must be Serializable, or the exception is only printed and the caller gets
     * no signal; MODE_PRIVATE replaces any existing file.
     */
    public static void writeObject(Context context, String key, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a class mismatch, is logged as not found and returns null, so callers
     * must null-check and cast.
     */
    public static Object readObject(Context context, String key) {
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
            ois.close();
        } catch (Exception e) {
            Log.e(TAG, "Model: " + key + " not found!");
        }
        return object;
    }
}
