package com.belsavik.telecom.mesyarcom.view.profiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragment;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;

public class ImagesFragment extends BaseFragment implements View.OnClickListener {
    private ImageView profileImages;
    private String imageUrl;
    private ImageDownloaderUtility imageDownloaderUtility;

    public interface OnImageListener {
        void onImageClicked(View view);
    }

    private OnImageListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException
        // naming that context, so a wrong host fails on attach rather than on the first tap.
        if (context instanceof OnImageListener) {
            mListener = (OnImageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnImageListener");
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // imageUrl is read in onCreateView, so arguments must be set before the view is created.
        imageUrl = bundle.getString("Key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_pictures, container, false);
        imageDownloaderUtility = new ImageDownloaderUtility(getContext());
        profileImages=(ImageView) view.findViewById(R.id.imagesFragment_userImages_image);
        profileImages.setImageBitmap(null);//To clean current image before loading another
        imageDownloaderUtility.downloadImageWithCaching("http://" + imageUrl, profileImages, R.drawable.mesyarkom_logo);
        profileImages.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the old activity after it is
        // detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only profileImages has this listener, so v is the same view that is passed here.
        mListener.onImageClicked(profileImages);
    }
}
