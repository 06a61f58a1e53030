/*
 * Shows a user's images full screen, one pager page per image link, with a dot indicator and a
 * close button. The image list and the start index come from the intent; when the list is missing
 * or empty, the partner's main image becomes the only page. Closing by button or Back sets
 * RESULT_CANCELED and finishes with the activity transition.
 */
package com.belsavik.telecom.mesyarcom.view.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.widget.CirclePageIndicator;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.base.BaseViewPagerAdapter;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.UserImagesObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesGalleryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private CirclePageIndicator indicator;
    private ArrayList<UserImagesObject> userImagesObjects;
    private ImageView cancel_Image;
    private MisyarObject misyarObjecta;
    private ParserManager parserManager;
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Activity transitions must be requested before setContentView, which is why this runs
            // first and only on API 21 and above.
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_images_gallery);
        parserManager=new ParserManager(mContext);
        userImagesObjects=new ArrayList();
        if (getIntent().getExtras() != null) {
            this.misyarObjecta = (MisyarObject) getIntent().getSerializableExtra("partner_object");
            userImagesObjects=(ArrayList<UserImagesObject>) getIntent().getExtras().getSerializable("user_image_object");
            // A missing extra is turned into an empty list, so the loop in setUpViewPager always
            // has a list to iterate.
            if (userImagesObjects == null) userImagesObjects = new ArrayList<>();
            // With no images passed in, the partner's main image becomes a single-page gallery.
            if((userImagesObjects==null||userImagesObjects.size()==0)&&userImagesObjects!=null)
                userImagesObjects.add(new UserImagesObject(this.misyarObjecta.getMain_image()));
            // The page index to open on comes from the "position" extra and is passed to the
            // adapter in setUpViewPager.
            this.position = (int) getIntent().getExtras().get("position");
        }
        else {userImagesObjects=new ArrayList<>();}
        init();
        setUpViewPager();
    }

    private void init() {
        viewPager=(ViewPager) findViewById(R.id.imagesGallery_pager);
        indicator=(CirclePageIndicator) findViewById(R.id.imagesGallery_start_ind);
        cancel_Image=(ImageView) findViewById(R.id.imagesGallery_cancel_profile_image);
        cancel_Image.setOnClickListener(this);
    }
    private void setUpViewPager() {
            // The adapter uses the activity's fragment manager, and the loop below adds one
            // GalleryImageFragment per image in list order.
            mViewPagerAdapter = new BaseViewPagerAdapter(mContext, oFragmentManager);
            for (UserImagesObject imageObject : userImagesObjects) {
                GalleryImageFragment imagesFragment = new GalleryImageFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its image link under the "Key" argument.
                bundle.putString("Key", imageObject.getLink());
                imagesFragment.setArguments(bundle);
                mViewPagerAdapter.addFrag(imagesFragment, "");
            }
        viewPager.setAdapter(mViewPagerAdapter);
        // Setting the offscreen limit to the page count keeps every page's fragment alive; for
        // example, with 5 images all 5 stay loaded while swiping.
        viewPager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
        // The adapter gets the pager and the index read from the intent, after the pager's adapter
        // is set.
        mViewPagerAdapter.setupAdapter(viewPager,position);
        // The indicator is bound after the pager has its adapter, so it knows the page count.
        indicator.setViewPager(viewPager);
    }

  @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        // Finishing after the transition lets the return animation play where the platform
        // supports it.
        this.supportFinishAfterTransition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The close button cancels exactly like Back does, but without calling the default
            // back handling first.
            case R.id.imagesGallery_cancel_profile_image:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                this.supportFinishAfterTransition();
                break;
        }
    }
    private void requestDetails(MisyarObject misyarObject) {
        vShowProgressDialog(getString(R.string.general_Loading), false);
        mServerManager.getUserDetails(misyarObject.getId(), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                try {
                    JSONObject object = new JSONObject(response.getData().toString());
                    misyarObjecta = parserManager.parseMisyar(object.getJSONObject("user_data"));
                    userImagesObjects = parserManager.parseUserImages(object.getJSONArray("user_images"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();

            }
        });
    }

}
