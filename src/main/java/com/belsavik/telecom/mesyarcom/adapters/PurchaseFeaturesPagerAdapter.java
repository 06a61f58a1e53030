/*
 * Builds one page view per feature object for a ViewPager, inflating one of two layouts depending
 * on the two-way flag given at construction. Both layouts are bound the same way, so each must
 * contain the packageFragment_image and packageFragment_text views. The description is always set,
 * and an image is fetched only when the object has a non-empty URL. getItemPosition returns
 * POSITION_NONE, so updateMyList's notifyDataSetChanged makes the pager destroy and rebuild every
 * live page from the new list.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;

public class PurchaseFeaturesPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * The empty list is replaced by the caller's list in the constructor and again in
     * updateMyList, and that list is used directly.
     */
    private ArrayList<PurchaseFeatureObject> myList = new ArrayList<>();
    private boolean mIsTwoWay;

    public PurchaseFeaturesPagerAdapter(final Context context, boolean isTwoWay, ArrayList<PurchaseFeatureObject> featureObjects) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        myList = featureObjects;
        mIsTwoWay = isTwoWay;
    }

    /**
     * Indexes the current list directly, so a position outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public PurchaseFeatureObject getParchesAtIndex(int position) {
        return myList.get(position);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A new downloader is created on every page instantiation and stored in the field, so the
        // field holds the one made for the most recent page.
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        View itemView;
        if (mIsTwoWay) {
            // when AppPackage is TwoWay
            itemView = mLayoutInflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        } else {
            // when AppPackage is OneWay
            itemView = mLayoutInflater.inflate(R.layout.package_image, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        }
        // The page must be attached to the container here, and the returned view is the key object
        // that isViewFromObject and destroyItem later receive.
        container.addView(itemView);
        return itemView;
    }

    private void setupItem(View view, ImageDownloaderUtility imageDownloaderUtility, PurchaseFeatureObject featureObject) {
        ImageView imageView = view.findViewById(R.id.packageFragment_image);
        TextView textView = view.findViewById(R.id.packageFragment_text);
        textView.setText(featureObject.getDescription());
        // With a null or empty URL no download starts, and the image view keeps whatever the
        // layout defines.
        if (!SampleUtil.isNullOrEmpty(featureObject.getImage_url())) {
            imageDownloaderUtility.downloadImageWithCaching(featureObject.getImage_url(), imageView);
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Each page's key object is its own view, so a page matches only the exact view returned
        // by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    public void updateMyList(ArrayList<PurchaseFeatureObject> list) {
        myList = list;
        notifyDataSetChanged();
    }

    public int size() {
        // Gives the index of the last item, not the count: 4 items give 3, and an empty list gives
        // -1.
        return myList.size() - 1;
    }

    @Override
    public int getItemPosition(final Object object) {
        // Reporting every page as gone makes the pager re-instantiate all pages after any data
        // change, which is what refreshes pages already on screen.
        return POSITION_NONE;
    }

}
