/*
 * Shows one full-screen tutorial image chosen by the page index passed through newInstance. The
 * image is decoded as a lower-memory RGB_565 bitmap and recycled when the view is destroyed.
 * Tapping the image asks TutorialActivity to advance to the next page. The Done label appears only
 * on the last page (index 6), and its action depends on TutorialActivity.sScreenType. From the
 * splash screen it marks the tutorial as shown and opens LoginActivity; from settings it just
 * closes the tutorial.
 */
package com.belsavik.telecom.mesyarcom.view.tutorial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragment;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;

public class TutorialPageFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "pageIndex";
    private ImageView imgBackground;
    private TextView tvDone;
    private int pageIndex;

    /**
     * Stores the position in the arguments bundle, so it survives when the system re-creates the
     * fragment.
     */
    public static TutorialPageFragment newInstance(int position) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    public TutorialPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments pageIndex stays 0, so the first image is shown.
            pageIndex = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_image, container, false);
        init(view);
        setListeners();
        // Index i holds the image for page i, so pageIndex must be in the range 0 to 6.
        Integer[] imagesTutorial = new Integer[]{R.drawable.bg_tutorial1, R.drawable.bg_tutorial2, R.drawable.bg_tutorial3,
                R.drawable.bg_tutorial4, R.drawable.bg_tutorial5, R.drawable.bg_tutorial6, R.drawable.bg_tutorial7};

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving the memory of each
        // page image.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imagesTutorial[pageIndex], options);
        imgBackground.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        collectMemory();
        // Index 6 is the seventh and last page, the only one offering Done.
        tvDone.setVisibility(pageIndex == 6 ? View.VISIBLE : View.GONE);
        return view;
    }

    private void init(View view) {
        imgBackground = (ImageView) view.findViewById(R.id.fragmentTutorial_BackGround_ImageView);
        tvDone = (TextView) view.findViewById(R.id.fragmentTutorial_Done_TextView);
    }

    private void setListeners() {
        imgBackground.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentTutorial_BackGround_ImageView:
                if (getActivity() instanceof TutorialActivity) {
                    ((TutorialActivity) getActivity()).switchScreen(pageIndex);
                }
                break;
            case R.id.fragmentTutorial_Done_TextView:
                // The flag is set before LoginActivity starts, so the next splash skips the
                // tutorial. Finishing the host removes the tutorial from the back stack.
                if (TutorialActivity.sScreenType.equals(Constants.ViewType.SplashScreen)) {
                    mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", true);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                }
                // When opened from settings, Done only closes the tutorial and returns to the
                // previous screen.
                if (TutorialActivity.sScreenType.equals(Constants.ViewType.SettingsScreen) && getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        releaseBitmap();
        super.onDestroyView();
    }

    /**
     * Recycles the decoded bitmap as soon as the view goes away; onCreateView decodes a fresh one
     * if the view is rebuilt. Errors are only printed.
     */
    private void releaseBitmap() {
        try {
            Drawable drawable = imgBackground.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
                collectMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body, so every call to it does nothing.
     */
    private void collectMemory() {
        // Empty implementation
    }

}
