/*
 * Callback reporting the view and the clicked picture's position.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.view.View;

public interface OnViewPagerClickListener {

    void onPictureClickedPosition(View view, int position);
}
