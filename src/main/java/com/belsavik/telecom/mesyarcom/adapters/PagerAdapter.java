/*
 * Turns a list of image objects into one fragment per pager page, and the type chosen at
 * construction decides whether each page is a FeaturesFragment or a PackagesFragment. Both kinds
 * receive the item's getFeature_image value in an argument bundle under "Key". The list is kept by
 * reference, so the page count follows the caller's list. Saved fragment state is dropped because
 * saveState returns nothing.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belsavik.telecom.mesyarcom.object.PurchaseImagesObject;
import com.belsavik.telecom.mesyarcom.view.custome_classes.FeaturesFragment;
import com.belsavik.telecom.mesyarcom.view.custome_classes.PackagesFragment;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public enum FragType {
        FEATURE,
        PACKAGE
    }

    /**
     * Same list object the caller passed in; getItem indexes it by page position and getCount
     * reports its size.
     */
    ArrayList<PurchaseImagesObject> mList;
    private FragType fragType;


    public PagerAdapter(FragmentManager fm, ArrayList<PurchaseImagesObject> imagesObjectList, FragType _fragType) {
        super(fm);
        mList = imagesObjectList;
        fragType = _fragType;
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches build the same bundle and differ only in the fragment class, so the type
        // set in the constructor fixes every page's class.
        switch (fragType) {
            case FEATURE:
                FeaturesFragment featuresFragment = new FeaturesFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("Key", mList.get(position).getFeature_image());
                featuresFragment.setArguments(mBundle);
                return featuresFragment;
            case PACKAGE:
                PackagesFragment packagesFragment = new PackagesFragment();
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("Key", mList.get(position).getFeature_image());
                packagesFragment.setArguments(mBundle2);
                return packagesFragment;
        }
        // Only here to satisfy the compiler; both enum values return above, so a non-null type
        // never reaches it.
        return null;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Returning null overrides the library's bundle of saved fragment states, so the pager has no
     * page state to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
