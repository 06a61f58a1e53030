/*
 * Handles only the two known request codes and reaches one callback for each: a result other than
 * RESULT_OK goes to onCanceled, any failure deletes the partly written file and goes to
 * onMediaPickerError, and success passes a one-file list to onImagesPicked.
 */
package com.anas.mediachooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Replacement for the media chooser library (the library is not served). The picker is started
 * for a result with request code 7458 (gallery, Intent.ACTION_GET_CONTENT) or 7460 (camera,
 * MediaStore.ACTION_IMAGE_CAPTURE); handleActivityResult copies the picked image (the result's
 * Uri, or the camera's "data" Bitmap extra) into a new file under the options' compressed-image
 * path and hands it to Callbacks.onImagesPicked.
 */
public class Chooser {

    public static final int REQUEST_GALLERY = 7458;
    public static final int REQUEST_CAMERA = 7460;

    public enum ImageSource {GALLERY_PHOTO, CAMERA_PHOTO}

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Context context,
                                            MediaChooserOptions options, Callbacks callbacks) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) return;
        ImageSource source = requestCode == REQUEST_CAMERA ? ImageSource.CAMERA_PHOTO : ImageSource.GALLERY_PHOTO;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        File file = null;
        try {
            File dir = new File(options.compressedImagePath);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            Uri uri = data == null ? null : data.getData();
            Bitmap bitmap = data == null || uri != null ? null : (Bitmap) data.getParcelableExtra("data");
            if (uri == null && bitmap == null) throw new IOException("No image was returned");
            String type = uri == null ? null : context.getContentResolver().getType(uri);
            String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            file = File.createTempFile("IMG_", "." + (extension == null ? "jpg" : extension), dir);
            try (OutputStream out = new FileOutputStream(file)) {
                if (uri == null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        if (in == null) throw new IOException("Cannot read " + uri);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            if (file != null) file.delete();
            callbacks.onMediaPickerError(e, source);
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        callbacks.onImagesPicked(files, source);
    }
}
