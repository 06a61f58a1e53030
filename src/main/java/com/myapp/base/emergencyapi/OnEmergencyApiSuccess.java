/*
 * Receives an emergency message to show to the user.
 */
package com.myapp.base.emergencyapi;

import android.content.Context;

public interface OnEmergencyApiSuccess {

    void onEmergencySuccess(String msg, Context context);
}
