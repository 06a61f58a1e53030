package com.anas.mediachooser;

import java.io.File;
import java.util.ArrayList;

/** Replacement for the media chooser library's callbacks (the library is not served). */
public interface Callbacks {

    void onImagesPicked(ArrayList<File> imageFiles, Chooser.ImageSource source);

    void onMediaPickerError(Exception e, Chooser.ImageSource source);

    void onCanceled(Chooser.ImageSource source);
}
