/*
 * Shows one gallery image full screen in a zoomable view and closes the host activity when the
 * user swipes it up or down. setArguments must run before onCreateView, because onCreateView reads
 * imageUrl to start the download. onCreateView then wires touch handling: every touch on the image
 * is passed to a SwipeDetector. A vertical swipe while the image is not zoomed plays a slide
 * animation on the root layout. When that animation ends, the activity finishes with
 * RESULT_CANCELED and no window transition.
 */
package com.belsavik.telecom.mesyarcom.view.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragment;
import com.belsavik.telecom.mesyarcom.common.custome.SwipeDetector;
import com.belsavik.telecom.mesyarcom.common.custome.TouchImageView;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;

public class GalleryImageFragment extends BaseFragment implements View.OnTouchListener, View.OnLongClickListener {

    private String imageUrl;
    private ImageDownloaderUtility imageDownloaderUtility;
    private TouchImageView profileImages;
    private RelativeLayout fullImageRelativeLayout;
    private Animation animationDown;
    private Animation animationUp;
    private SwipeDetector swipeDetector;


    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        imageUrl =bundle.getString("Key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_user_pictures, container, false);
        profileImages=(TouchImageView) view.findViewById(R.id.galleryImagesFragment_userImages_image);
        fullImageRelativeLayout=(RelativeLayout) view.findViewById(R.id.full_image_relative);
        imageDownloaderUtility = new ImageDownloaderUtility(getContext());
        // The logo drawable is passed to the downloader with the target view.
        imageDownloaderUtility.downloadImageWithCaching("https://" + imageUrl, profileImages, R.drawable.mesyarkom_logo);
        // Must run after profileImages is found, because it sets the zoom limits and both
        // listeners on that view.
        handleSwipeUpAndDown();
        return view;
    }
    // Swiping up or down on an unzoomed image slides it out and closes the gallery.
    private void handleSwipeUpAndDown() {
        animationDown= AnimationUtils.loadAnimation(mContext, R.anim.slide_to_bottom);
        animationUp= AnimationUtils.loadAnimation(mContext, R.anim.slide_to_up);
        swipeDetector = new SwipeDetector(mContext);
        swipeDetector.setOnSwipeListener(new SwipeDetector.OnSwipeListener() {
            @Override
            public void onSwipeUp() {
                // While the image is zoomed, a vertical drag should pan the picture, so the swipe
                // is ignored and the gallery stays open.
                if (!profileImages.isZoomed()) {
                    startSlideToUpAndFinish();
                }
            }
            @Override
            public void onSwipeDown() {
                if (!profileImages.isZoomed()) {
                    startSlideToBottomAndFinish();
                }
            }
            @Override
            public void onSwipeLeft() {
            }
            @Override
            public void onSwipeRight() {
            }
        });
        // Limits pinch zoom to between 1x and 3x the fitted size, so at minimum zoom isZoomed is
        // false and swipes close the gallery.
        profileImages.setMaxZoom(3);
        profileImages.setMinZoom(1);
        // Touches reach onTouch, which feeds the detector; long presses reach onLongClick.
        profileImages.setOnTouchListener(this);
        profileImages.setOnLongClickListener(this);
    }

    public void startSlideToUpAndFinish()
    {
        // The listener is attached just after the animation starts. It still receives the end
        // event because the animation runs on later frames, and each call replaces the previous
        // listener on the shared animation object.
        fullImageRelativeLayout.startAnimation(animationUp);
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation can end after the fragment has been detached, when getActivity()
                // would be null, so finishing is skipped then.
                if (isAdded() && getActivity() != null) {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                    getActivity().supportFinishAfterTransition();
                    // Passing 0 for both animations suppresses the default exit animation, so only
                    // the slide is seen.
                    getActivity().overridePendingTransition(0, 0);

                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Same as startSlideToUpAndFinish but with the downward slide, for a swipe down.
     */
    public void startSlideToBottomAndFinish()
    {
        fullImageRelativeLayout.startAnimation(animationDown);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded() && getActivity() != null) {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                    getActivity().supportFinishAfterTransition();
                    getActivity().overridePendingTransition(0, 0);

                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so TouchImageView still handles pinch and
        // pan, and long presses can still fire.
        swipeDetector.onTouch(v, event);
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Not consuming the long press lets the view's default handling continue.
        return false;
    }
}
