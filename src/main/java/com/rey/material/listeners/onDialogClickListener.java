/*
 * Base for dialog button callbacks whose methods all do nothing by default, so a subclass
 * overrides only those it needs.
 */
package com.rey.material.listeners;

import android.content.DialogInterface;

import com.rey.material.app.DialogFragment;

public abstract class onDialogClickListener {
    public void onPositiveClickListener(DialogFragment fragment){}
    public void onNegativeClickListener(DialogFragment fragment){}
    public void onNeutralClickListener(DialogFragment fragment){}
    public void onCancelClickListener(DialogInterface dialog){}
}
