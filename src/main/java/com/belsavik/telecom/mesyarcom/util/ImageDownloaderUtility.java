/*
 * Wraps Universal Image Loader to show remote or local images in ImageViews, falling back to a
 * drawable resource when there is no URL or the load fails. The constructor initialises the
 * process-wide ImageLoader and builds two option sets: one caches on disk and in memory, the other
 * only in memory. Each display method first treats a null, empty or "default" URL, in any case, as
 * no image. Otherwise the loader's listener sets the bitmap on success or the fallback on failure.
 * The methods that take an OnImageDownloadedListener forward the result to it. The value -1 means
 * no fallback resource.
 */
package com.belsavik.telecom.mesyarcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnImageDownloadedListener;

import java.util.ArrayList;
import java.util.List;

public class ImageDownloaderUtility {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsWithoutDiskCaching;
    private Context mContext;

    public ImageDownloaderUtility(Context mContext) {
        super();
        this.mContext = mContext;
        // Initialize ImageLoader with configuration
        // Create global configuration and initialize ImageLoader with this configuration

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).build();

        // getInstance returns one shared loader, and Universal Image Loader applies a
        // configuration only on the first init, so creating further instances of this class does
        // not reconfigure it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        options = getDefaultOptions();
        optionsWithoutDiskCaching = getDefaultOptionsWithoutDiskCaching();
        // Because the loader is shared, this clears bitmaps cached in memory by every earlier
        // instance too, not just this one.
        imageLoader.clearMemoryCache();
    }

    /**
     * EXACTLY scales the decoded image down to the target view size, and RGB_565 stores 2 bytes
     * per pixel instead of 4 for ARGB_8888, halving bitmap memory at the cost of transparency.
     */
    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    /**
     * Matches getDefaultOptions except that nothing is written to disk, so the image is fetched
     * again once it drops out of the memory cache.
     */
    public static DisplayImageOptions getDefaultOptionsWithoutDiskCaching() {
        return new DisplayImageOptions.Builder().cacheOnDisk(false)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void downloadFILEImage(String ImageUrl, ImageView imageView) {
        downloadImageWithCaching("file://" + ImageUrl, imageView, -1);
    }
    public void downloadFILEImage(String ImageUrl, ImageView imageView, int defaultResource) {
        downloadImageWithCaching("file://" + ImageUrl, imageView, defaultResource);
    }

    public void downloadImageWithoutDiskCaching(String ImageUrl, ImageSize imageSize, ImageView imageView, final int defaultResource) {
        // The null check must come first, or equalsIgnoreCase would throw on a null URL; a match
        // skips the loader and only applies the fallback when one is given and the view exists.
        if(ImageUrl == null || ImageUrl.equalsIgnoreCase("default") || ImageUrl.length() == 0){
            if(defaultResource != -1 && imageView != null)
                imageView.setImageResource(defaultResource);
            return;
        }
        // The anonymous listener sets the bitmap itself and swaps in the fallback on failure;
        // defaultResource is final so the listener can capture it.
        imageLoader.displayImage(ImageUrl, imageView,
                optionsWithoutDiskCaching, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(view != null) {
                            ((ImageView)view).setImageBitmap(loadedImage);
                        }
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if(defaultResource != -1 && view != null)
                            ((ImageView)view).setImageResource(defaultResource);
                    }
                });
    }

    public void downloadImageWithCaching(String ImageUrl, ImageView imageView) {
        downloadImageWithCaching(ImageUrl, imageView, -1);
    }

    public void downloadImageWithCaching(String ImageUrl, ImageView imageView, final int defaultResource) {
            downloadImageWithCaching(ImageUrl, imageView, defaultResource, null);
    }

    /**
     * The two shorter overloads end here, passing -1 for no fallback and a null listener.
     */
    public void downloadImageWithCaching(String ImageUrl, ImageView imageView, final int defaultResource, final OnImageDownloadedListener onImageDownloadedListener) {
        try {
            if(ImageUrl == null || ImageUrl.equalsIgnoreCase("default") || ImageUrl.length() == 0){
                if(defaultResource != -1 && imageView != null)
                    imageView.setImageResource(defaultResource);
                // With no URL the listener still hears onLoadingComplete with a null bitmap, so
                // callers see a missing image as a completion rather than a failure.
                if(onImageDownloadedListener != null)
                    onImageDownloadedListener.onLoadingComplete(ImageUrl, imageView, null);
                return;
            }

            imageLoader.displayImage(ImageUrl, imageView, options, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(view != null)
                                ((ImageView) view).setImageBitmap(loadedImage);
                            if(onImageDownloadedListener != null)
                                onImageDownloadedListener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if(defaultResource != -1 && view != null)
                                ((ImageView)view).setImageResource(defaultResource);
                            if(onImageDownloadedListener != null)
                                onImageDownloadedListener.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
        }catch (Exception ex){
            // Any exception from the checks or from displayImage is printed and swallowed, so
            // neither the fallback nor the listener runs in that case.
            ex.printStackTrace();
        }
    }

    /**
     * The memory cache can hold one image at several decoded sizes, so the lookup returns a list;
     * this gives back the first bitmap found, or null if there is none, and never touches disk or
     * the network.
     */
    public Bitmap findImageInMemoryCache(String ImageUrl) {
        List<Bitmap> listCachedBitmapsForImageUri = new ArrayList<>();
        listCachedBitmapsForImageUri.addAll(MemoryCacheUtils.findCachedBitmapsForImageUri(ImageUrl, imageLoader.getMemoryCache()));
        if(listCachedBitmapsForImageUri.size() > 0)
            return listCachedBitmapsForImageUri.get(0);
        return null;
    }
    /**
     * Works like downloadImageWithCaching, but the view gets a 2000 by 2000 center-cropped copy
     * while the listener still receives the original loadedImage, not the cropped one.
     */
    public void downloadImageWithCenterCropForBitMap(String ImageUrl, ImageView imageView, final int defaultResource, final OnImageDownloadedListener onImageDownloadedListener) {
        if(ImageUrl == null || ImageUrl.equalsIgnoreCase("default") || ImageUrl.length() == 0){
            if(defaultResource != -1 && imageView != null)
                imageView.setImageResource(defaultResource);
            if(onImageDownloadedListener != null)
                onImageDownloadedListener.onLoadingComplete(ImageUrl, imageView, null);
            return;
        }

        imageLoader.displayImage(ImageUrl, imageView, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(view != null)
                    ((ImageView) view).setImageBitmap(scaleCenterCrop(loadedImage, 2000, 2000));
                if(onImageDownloadedListener != null)
                    onImageDownloadedListener.onLoadingComplete(imageUri, view, loadedImage);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(defaultResource != -1 && view != null)
                    ((ImageView)view).setImageResource(defaultResource);
                if(onImageDownloadedListener != null)
                    onImageDownloadedListener.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    //resizes the bitmap to the given height and width. Scale and keep aspect ratio
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // Taking the larger of the two ratios makes the scaled image cover the whole target on
        // both axes, and centring it pushes the overflow on the other axis equally off both edges.
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        // Example: a 1000x500 source into 2000x2000 gives xScale 2 and yScale 4, so scale is 4,
        // the scaled size is 4000x2000, left is -1000 and top is 0, trimming 1000 scaled pixels
        // from each side.
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        // A null source rect draws the whole bitmap scaled into targetRect, doing the resize and
        // crop in one step; parts outside the destination bitmap are clipped.
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

}
