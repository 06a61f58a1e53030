/*
 * Saves and loads single Java-serialized objects in the app's private internal storage, using the
 * key as the file name. A later readObject with the same key returns a new copy of what
 * writeObject stored, and the object's classes must be Serializable.
 */
package com.belsavik.telecom.mesyarcom.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class InternalStorage
{
    public static final String TAG = "InternalStorage";

    /**
     * Private constructor: the class only offers static helpers.
     */
    private InternalStorage()
    {
    }

    public static void writeObject(Context context, String key,
                                   Object object)
    {
        try
        {
            // MODE_PRIVATE replaces any existing file of that name, so a second write for the same
            // key overwrites the first.
            FileOutputStream fos = context.openFileOutput(key,
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
            fos.close();
        } catch (Exception e)
        {
            // Any failure, such as a non-serializable object, is only printed and the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context,
                                    String key)
    {
        try
        {
            FileInputStream fis = context.openFileInput(key);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            fis.close();
            ois.close();
            return object;

        } catch (IOException | ClassNotFoundException e)
        {
            e.printStackTrace();
            // A missing file, corrupt data or an unknown class all return null, the same result as
            // a stored null.
            return null;
        }

    }
}
