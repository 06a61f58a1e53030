/*
 * Shows a purchase dialog with a cyclic pager of packages above a pager of that package's
 * features, which advances by itself every two seconds. updatePackagesDialog copies the packages
 * in and calls setUpPackagesViewPager, which builds the package adapter, its row of dots and the
 * features pager, then loads the first package's features and starts the timer. When another
 * package is selected, its feature list is swapped in, featureNumber goes back to 0, the timer is
 * restarted and the highlighted dot moves. The continue button buys the selected package through
 * the host activity. handler, runnable and featureNumber hold the timer's state across these
 * calls, and onDestroyView stops it.
 */
package com.belsavik.telecom.mesyarcom.view.custome_classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.rey.material.widget.CirclePageIndicator;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.HorizontalPagerAdapter;
import com.belsavik.telecom.mesyarcom.adapters.PurchaseFeatureObject;
import com.belsavik.telecom.mesyarcom.adapters.PurchaseFeaturesPagerAdapter;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.PurchaseObject;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.PrivacyPolicyActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;

import java.util.ArrayList;

public class MesyarkomPurchaseDialogClass extends DialogFragment implements View.OnClickListener {

    /**
     * Built in onCreateDialog; continue, cancel and the buy path all close the dialog through this
     * reference.
     */
    private Dialog dlg_Purchase;
    private ViewPager vp_Features;
    private HorizontalInfiniteCycleViewPager vp_packages;
    private CirclePageIndicator indicator_Features;
    private LinearLayout indicator_packages;
    private ImageView img_cancel, img_continue;
    private PurchaseFeaturesPagerAdapter featuresPagerAdapter;
    private HorizontalPagerAdapter packages_horizontalAdapter;
    private TextView txt_Features,privacy, terms;
    private Context mContext;
    /**
     * Packages shown by the dialog; updatePackagesDialog replaces its contents, and onClick
     * indexes it with the package pager's real item.
     */
    private ArrayList<PurchaseObject> purchaseObjectArrayList = new ArrayList<>();
    /**
     * The auto-advance task now in use; stop can only remove the task this field holds when stop
     * runs.
     */
    private Runnable runnable;
    /**
     * Index of the next feature page the timer will show; it is reset to 0 whenever a different
     * package is selected.
     */
    private int featureNumber = 0;
    /**
     * Created with the constructing thread's looper; it runs the timer task posted by start.
     */
    private Handler handler = new Handler();


    /**
     * The context used for buying is taken later in onAttach.
     */
    public static MesyarkomPurchaseDialogClass newInstance(BaseFragmentActivity activity) {

        return new MesyarkomPurchaseDialogClass();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onClick casts this to BaseFragmentActivity to call buy, so the host must be one; while
        // it is null, continue does nothing.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dlg_Purchase = new Dialog(getActivity());
        dlg_Purchase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_Purchase.setContentView(R.layout.mesyarkom_purchase_dialog);
        // A transparent window background lets only the layout's own shapes show around the
        // content.
        dlg_Purchase.getWindow().setBackgroundDrawableResource(R.color.transparent);

        vp_Features = (ViewPager) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Features_ViewPager);
        vp_packages = (HorizontalInfiniteCycleViewPager) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager);
        privacy = dlg_Purchase.findViewById(R.id.privacy);
        terms = dlg_Purchase.findViewById(R.id.terms);
        indicator_Features = (CirclePageIndicator) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_features_Indicator_linear);
        indicator_packages =(LinearLayout) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_packages_Indicator_linear);
        img_cancel = (ImageView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_cancel_Image);
        img_continue = (ImageView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image);
        txt_Features = (TextView) dlg_Purchase.findViewById(R.id.mesyarkomPurchaseDialog_Features_textView);

        img_cancel.setOnClickListener(this);
        img_continue.setOnClickListener(this);

        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);

        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return dlg_Purchase;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up the same ids as onCreateDialog and overwrites the fields, so every later method
        // works on the views from this inflation.
        View v = inflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);

        vp_Features = (ViewPager) v.findViewById(R.id.mesyarkomPurchaseDialog_Features_ViewPager);
        vp_packages = (HorizontalInfiniteCycleViewPager) v.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager);
        img_cancel = (ImageView) v.findViewById(R.id.mesyarkomPurchaseDialog_cancel_Image);
        img_continue = (ImageView) v.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image);

        txt_Features = (TextView) v.findViewById(R.id.mesyarkomPurchaseDialog_Features_textView);
        indicator_Features = (CirclePageIndicator) v.findViewById(R.id.mesyarkomPurchaseDialog_features_Indicator_linear);
        indicator_packages =(LinearLayout) v.findViewById(R.id.mesyarkomPurchaseDialog_packages_Indicator_linear);

        privacy = v.findViewById(R.id.privacy);
        terms = v.findViewById(R.id.terms);
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        img_cancel.setOnClickListener(this);
        img_continue.setOnClickListener(this);
        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);

        // The text is underlined through HTML here, and also through the paint flags set above.
        terms.setText(Html.fromHtml("<p><u>Terms</u></p>"));
        privacy.setText(Html.fromHtml("<p><u>Privacy Policy</u></p>"));
        // While the package list is still empty, nothing is bound here; the pagers are built when
        // updatePackagesDialog supplies packages.
        setUpPackagesViewPager();

        return v;
    }


    /**
     * Copies the caller's packages into this dialog's own list and rebuilds the pagers. It must
     * run after onCreateView, because a non-empty list is bound straight to vp_packages.
     */
    public void updatePackagesDialog(ArrayList<PurchaseObject> purchaseArrayList) {
        purchaseObjectArrayList.clear();
        purchaseObjectArrayList.addAll(purchaseArrayList);

        setUpPackagesViewPager();



    }




    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mesyarkomPurchaseDialog_continue_Image:
                if (mContext != null) {
                    // getRealItem turns the cyclic pager's position into an index into the package
                    // list. The bounds check means that an empty list or an out-of-range index
                    // does nothing and leaves the dialog open.
                    int current_item = vp_packages.getRealItem();
                    if (current_item >= 0 && current_item < purchaseObjectArrayList.size()) {
                        String purchase_id = purchaseObjectArrayList.get(current_item).getId();
                        String android_inapp_id = purchaseObjectArrayList.get(current_item).getAndroid_inapp_purchase_id();
                        ((BaseFragmentActivity) mContext).buy(android_inapp_id, purchase_id, "buy_package", "main_dialog");
                        dlg_Purchase.dismiss();
                    }

                }
                break;
            case R.id.mesyarkomPurchaseDialog_cancel_Image:
                dlg_Purchase.dismiss();
                // Stops the feature timer so no further posts fire for this dialog.
                stop();
                break;

            case R.id.terms:

                // Opening terms or privacy starts a new activity and leaves the dialog and its
                // timer running.
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                startActivity(intent);
                break;

            case R.id.privacy:


                Intent intent1 = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent1);
                break;


        }

    }

    private void setUpPackagesViewPager() {

            // A new adapter is built on every call from the current list; with zero packages the
            // whole setup below is skipped.
            packages_horizontalAdapter = new HorizontalPagerAdapter(getContext(), false, purchaseObjectArrayList);
            if (packages_horizontalAdapter.getCount() != 0) {
                vp_packages.setAdapter(packages_horizontalAdapter);
                setUpPackagesIndicators();

                setUpFeaturesViewPager();


                // Loads the features of the package the pager starts on. If that package has no
                // images, the features pager stays empty and no timer starts.
                if (packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages() != null &&
                        packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages().size() > 0) {
                    featuresPagerAdapter.updateMyList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                    txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(0).getDescription());
                    setUpTimer();


                }
                vp_packages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Runs on each package change. Only a package with at least one feature
                        // image replaces the feature list; otherwise the previous list stays
                        // shown.
                        ArrayList<PurchaseFeatureObject> images = packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages();
                        if (images !=null &&
                                packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages().size() > 0){
                            featuresPagerAdapter.updateMyList(packages_horizontalAdapter.getParchesAtIndex(vp_packages.getRealItem()).getImages());
                            vp_Features.setCurrentItem(0);
                            featureNumber = 0;
                            txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(0).getDescription());
                            // stop must come before setUpTimer, because setUpTimer replaces the
                            // runnable field; the other way round, the old task would stay posted
                            // with nothing left that could remove it.
                            stop();
                            setUpTimer();

                        }
                        // Every dot is reset to hollow, then the dot at the real item is filled.
                        // This relies on setUpPackagesIndicators having added exactly one dot per
                        // package.
                        int childCount = indicator_packages.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            indicator_packages.getChildAt(i).setBackgroundResource(R.drawable.circle_shape2);
                        }
                        indicator_packages.getChildAt(vp_packages.getRealItem()).setBackgroundResource(R.drawable.circle_shape);


                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
    }

    // Cycles through the feature pages, rescheduling itself every two seconds.
    private void setUpTimer() {
        // Each run first posts itself again for two seconds later, then shows page featureNumber
        // and increments it. With 3 pages, runs show 0, 1 and 2, leaving featureNumber at 3.
        runnable = () -> {
            start();

            // After the last page, this branch shows page 0 and leaves featureNumber at 0. The
            // next run therefore shows page 0 again before moving on to page 1.
            if (featureNumber > featuresPagerAdapter.getCount() -1) {
                 featureNumber = 0;
                vp_Features.setCurrentItem(0);
                txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(featureNumber).getDescription());


            } else {
                vp_Features.setCurrentItem(featureNumber);
                txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(featureNumber).getDescription());
                featureNumber++;

            }


        };

        // The first run happens at once, so a page and its description appear without waiting two
        // seconds, and this run schedules the next.
        runnable.run();

    }
    public void stop(){
        // Removes only the pending posts of the task the runnable field holds at this moment.
        handler.removeCallbacks(runnable);
    }
    public void start(){
        // The delay between feature pages, in milliseconds.
        handler.postDelayed(runnable, 2000);
    }
    private void setUpFeaturesViewPager() {

        // Starts with an empty list, so the count check below is false on setup.
        // setUpPackagesViewPager fills the list afterwards through updateMyList.
        featuresPagerAdapter = new PurchaseFeaturesPagerAdapter(getContext(), false, new  ArrayList<>());
        vp_Features.setAdapter(featuresPagerAdapter);
        // The circle indicator follows vp_Features, so it reflects each page swap and each timer
        // step.
        indicator_Features.setViewPager(vp_Features);
        if (featuresPagerAdapter.getCount() != 0) {
            txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(vp_Features.getCurrentItem()).getDescription());
        }

        vp_Features.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the description in step with the visible feature page, whether it changed
                // by a swipe or by the timer.
                txt_Features.setText(featuresPagerAdapter.getParchesAtIndex(position).getDescription());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one dot view per feature page, filling the dot at position and leaving the others
     * hollow, with the same sizes as the package dots.
     */
    private void setUpFeaturesIndicators(int position) {
        for (int i = 0; i < featuresPagerAdapter.getCount(); i++) {
            View v = new View(getContext());
            int w = SampleUtil.convertDpToPixels(7, getContext());
            int h = SampleUtil.convertDpToPixels(10, getContext());
            // w is used for both the width and the height, so each dot is a 7dp square; h becomes
            // the 10dp start margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.setMarginStart(h);
            v.setLayoutParams(params);
            if (i == position) {
                v.setBackgroundResource(R.drawable.circle_shape);
            } else {
                v.setBackgroundResource(R.drawable.circle_shape2);

            }




        }
    }

    private void setUpPackagesIndicators() {
        // Clearing first keeps repeated setups from piling up dots. The first dot is filled to
        // match the package the pager starts on.
        indicator_packages.removeAllViews();
        for (int i = 0; i < packages_horizontalAdapter.getCount(); i++) {
            View v = new View(getContext());
            int w = SampleUtil.convertDpToPixels(7, getContext());
            int h = SampleUtil.convertDpToPixels(10, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.setMarginStart(h);
            v.setLayoutParams(params);
            if (i == 0) {
                v.setBackgroundResource(R.drawable.circle_shape);

            } else {
                v.setBackgroundResource(R.drawable.circle_shape2);
            }
            indicator_packages.addView(v);
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the shared flag once the view is gone, and stops the timer so it no longer posts
        // updates to views that are destroyed.
        MainActivity.isSubscriptionDialogShown = false;
        stop();
        super.onDestroyView();
    }
}
