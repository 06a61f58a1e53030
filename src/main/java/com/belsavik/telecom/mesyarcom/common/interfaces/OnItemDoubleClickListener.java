/*
 * Double-click callback reporting the view and its list position.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.view.View;

public interface OnItemDoubleClickListener {

    void onItemDoubleClickListener(View view, int position);
}
