/*
 * Image-load callback: success brings the loaded Bitmap, failure Universal Image Loader's
 * FailReason, each with the URI and view.
 */
package com.belsavik.telecom.mesyarcom.common.interfaces;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface OnImageDownloadedListener {
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    void onLoadingFailed(String imageUri, View view, FailReason failReason);
}
