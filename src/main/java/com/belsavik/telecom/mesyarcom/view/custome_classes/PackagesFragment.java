/*
 * Shows one package image in a fragment: it reads a drawable resource id from the argument bundle
 * under "Key" and sets it on the ImageView of the inflated package_image layout.
 */
package com.belsavik.telecom.mesyarcom.view.custome_classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragment;

public class PackagesFragment extends BaseFragment {

    private ImageView img_Package;
    private int image;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.package_image,container,false);
        // The fragment must be created with an arguments bundle; without one this call throws, and
        // a bundle lacking "Key" yields 0.
        image = getArguments().getInt("Key");

        img_Package = (ImageView)v.findViewById(R.id.packageFragment_image);
        img_Package.setImageResource(image);

        return v;
    }

}
