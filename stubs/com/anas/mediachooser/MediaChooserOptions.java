package com.anas.mediachooser;

/** Replacement for the media chooser library's options (the library is not served): where picked images are written. */
public class MediaChooserOptions {

    String compressedImagePath;

    public void setCompressedImagePath(String compressedImagePath) {
        this.compressedImagePath = compressedImagePath;
    }
}
