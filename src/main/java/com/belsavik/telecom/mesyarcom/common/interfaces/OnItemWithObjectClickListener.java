/*
 * Click callback handing over the item as a plain Object, so receivers must cast it.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.view.View;

public interface OnItemWithObjectClickListener {

    void onItemWithObjectClickListener(View view, Object object);

}
