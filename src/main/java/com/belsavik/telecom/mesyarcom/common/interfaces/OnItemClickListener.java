/*
 * Click callback reporting the tapped view and its list position.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClickListener(View view, int position);
}
