/*
 * Supplies ViewPager pages for a list of PurchaseObject entries, inflating either the
 * purchase-dialog layout or the package-image layout according to the isTwoWay flag, and loading
 * each entry's image into the page. Each page's View is also its key, and getItemPosition
 * returning POSITION_NONE makes updateMyList rebuild every page.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.object.PurchaseObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;

public class HorizontalPagerAdapter extends PagerAdapter {
    private ArrayList<PurchaseObject> myList = new ArrayList<PurchaseObject>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageDownloaderUtility imageDownloaderUtility;
    private boolean mIsTwoWay;

    /**
     * Leaves the context and inflater null and the list empty; getCount stays 0 until updateMyList
     * supplies entries.
     */
    public HorizontalPagerAdapter() {
    }

    public HorizontalPagerAdapter(final Context context, final boolean isTwoWay, ArrayList<PurchaseObject> myList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.myList = myList;
        mIsTwoWay = isTwoWay;

    }


    public PurchaseObject getParchesAtIndex(int position) {
        return myList.get(position);
    }

    public static void setupItem(View view, ImageDownloaderUtility imageDownloaderUtility, PurchaseObject packageObject) {
        ImageView img_photo = (ImageView) view.findViewById(R.id.packageFragment_image);
        if (!SampleUtil.isNullOrEmpty(packageObject.getImage_url())) {
            imageDownloaderUtility.downloadImageWithCaching(packageObject.getImage_url(), img_photo);
        }
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A new ImageDownloaderUtility is created for every page instantiated and stored in the
        // field.
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        View itemView = null;
        if (mIsTwoWay) {
            itemView = mLayoutInflater.inflate(R.layout.mesyarkom_purchase_dialog, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        } else {
            itemView = mLayoutInflater.inflate(R.layout.package_image, container, false);
            setupItem(itemView, imageDownloaderUtility, myList.get(position));
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // This works because instantiateItem returns the inflated view itself as the page key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    public void updateMyList(ArrayList<PurchaseObject> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(final Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages.
        return POSITION_NONE;
    }
}
