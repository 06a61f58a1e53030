/*
 * Declares a cache file name constant; the constructor takes a Context but keeps nothing.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.content.Context;

public class DataStorageManager {

    public static final String CACHED_EXAMPLE_FILE = "exampleFile";

    public DataStorageManager(Context context) {
    }
}
