/*
 * Shows one partner's profile: a swipeable photo pager, a block of profile text, and buttons whose
 * choice is returned to the calling screen as an activity result. onCreate reads the launch extras
 * and seeds a MisyarObject and a one-image list, so the screen can draw at once. It then asks the
 * server for full details; on success the object and image list are replaced and setUpViewPager,
 * setTexts and putListeners run again over the new data. The mode string profile_type decides
 * which action buttons show and how the screen closes, and the report bottom sheet sends its
 * clicks to the same onClick.
 */
package com.belsavik.telecom.mesyarcom.view.profiles;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.CirclePageIndicator;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.base.BaseViewPagerAdapter;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.UserImagesObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.custome_classes.ButtonsInterpolator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerProfile extends BaseFragmentActivity implements View.OnClickListener, ImagesFragment.OnImageListener {
    /**
     * Turns the details response JSON into a MisyarObject and a list of images; created in
     * onCreate before the first request.
     */
    private ParserManager parserManager;
    /**
     * Replaced by a new adapter on each setUpViewPager call rather than updated in place.
     */
    private BaseViewPagerAdapter mViewPagerAdapter;
    private ViewPager viewPager;
    private TextView myProfile_City_text;
    private TextView myProfile_Country_text;
    private TextView myProfile_Description_text;
    private TextView myProfile_WifeDescription_text;
    private TextView myProfile_Name_text;
    private TextView myProfile_age_text;
    private TextView myProfile_status_text;
    private TextView myProfile_NumberOfChilds_text;
    private TextView myProfile_tall_text;
    private TextView myProfile_bodyType_text;
    private TextView myProfile_hairType_text;
    private TextView myProfile_eyesType_text;

    private TextView slash1_txt, slash2_txt, ageWord_txt, txtNationality;

    private ImageView myProfile_Ring_image, myProfile_cancel_profile_image,
            myProfile_like_image, myProfile_Ignore_image,
            myProfile_report_image, myProfile_view_Image;
    private CirclePageIndicator indicator;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * profile_type is the launch mode, "1" to "4", read once in onCreate; partner_id is the shown
     * user's id and is sent as the reported user in the report request.
     */
    private String profile_type, partner_id;
    /**
     * Holds the seed built from the extras until the details response arrives, then the parsed
     * server copy; setTexts reads every field from it.
     */
    private MisyarObject misyarObjecta;
    /**
     * One list feeds both the pager pages and the full-screen viewer, so a pager position is also
     * an index into this list.
     */
    private ArrayList<UserImagesObject> userImagesObjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity transitions must be requested before super.onCreate and setContentView, because
        // window features cannot be added once the content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner__profile);
        Fresco.initialize(mContext);
        parserManager = new ParserManager(mContext);
        userImagesObjects = new ArrayList<UserImagesObject>();
        // Views are bound here, before the mode branches below change their visibility.
        init();
        // Without extras, misyarObjecta stays null and setTexts below dereferences it, so callers
        // must pass a profile_type of "1" to "4".
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            profile_type = intent.getStringExtra("profile_type");
            // Modes "1" and "4" show the ring, like, ignore and view buttons; "2" and "3" hide
            // them. Modes "1" and "2" read a whole serialized object, "1" under "partner_object"
            // and "2" under "matchingPartnerObject".
            if (profile_type.equals("1")) {
                myProfile_Ring_image.setVisibility(View.VISIBLE);
                myProfile_like_image.setVisibility(View.VISIBLE);
                myProfile_Ignore_image.setVisibility(View.VISIBLE);
                myProfile_view_Image.setVisibility(View.VISIBLE);
                misyarObjecta = (MisyarObject) getIntent().getSerializableExtra(
                        "partner_object");
                partner_id = misyarObjecta.getId();
                userImagesObjects.add(new
                        UserImagesObject(misyarObjecta.getMain_image()));
            } else if (profile_type.equals("2")) {
                myProfile_view_Image.setVisibility(View.GONE);
                myProfile_Ring_image.setVisibility(View.GONE);
                myProfile_like_image.setVisibility(View.GONE);
                myProfile_Ignore_image.setVisibility(View.GONE);
                misyarObjecta = (MisyarObject) getIntent().getSerializableExtra(
                        "matchingPartnerObject");
                partner_id = misyarObjecta.getId();
                userImagesObjects.add(new
                        UserImagesObject(misyarObjecta.getMain_image()));
            } else if (profile_type.equals("3")) {
                // Modes "3" and "4" get only "user_id" and "user_image", so the screen starts with
                // a name-less object until the details request fills it in.
                myProfile_view_Image.setVisibility(View.GONE);
                myProfile_Ring_image.setVisibility(View.GONE);
                myProfile_like_image.setVisibility(View.GONE);
                myProfile_Ignore_image.setVisibility(View.GONE);
                misyarObjecta = new MisyarObject();
                misyarObjecta.setId(intent.getStringExtra("user_id"));
                misyarObjecta.setMain_image(intent.getStringExtra("user_image"));
                userImagesObjects.add(new
                        UserImagesObject(misyarObjecta.getMain_image()));
                partner_id = misyarObjecta.getId();

            } else if (profile_type.equals("4")) {
                myProfile_Ring_image.setVisibility(View.VISIBLE);
                myProfile_like_image.setVisibility(View.VISIBLE);
                myProfile_Ignore_image.setVisibility(View.VISIBLE);
                myProfile_view_Image.setVisibility(View.VISIBLE);
                misyarObjecta = new MisyarObject();
                misyarObjecta.setId(intent.getStringExtra("user_id"));
                misyarObjecta.setMain_image(intent.getStringExtra("user_image"));
                userImagesObjects.add(new
                        UserImagesObject(misyarObjecta.getMain_image()));
                partner_id = misyarObjecta.getId();

            }
        }
        // The first draw uses the seed, so the pager holds just the main image until the server
        // answers.
        setUpViewPager();
        setTexts();
        putListeners();

        requestDetails(misyarObjecta);

    }

    /**
     * Sends the details request whenever the object is non-null. The loading dialog is shown only
     * when the id is also non-empty; both callbacks remove it.
     */
    private void requestDetails(MisyarObject misyarObject) {
        if (misyarObject != null && !SampleUtil.isNullOrEmpty(misyarObject.getId()))
            vShowProgressDialog(getString(R.string.general_Loading), true);
        if (misyarObject != null) {
            mServerManager.getPartnerDetails(misyarObject.getId(),
                    new ResponseListener() {

                        @Override
                        public void onSuccessResponse(ServerResponse serverResponse) {
                            vRemoveProgressDialog();
                            try {
                                // The response data is read as a JSON object with a "user_data"
                                // object and a "user_images" array; a missing key throws
                                // JSONException, which shows the error toast and keeps the seed
                                // profile on screen.
                                JSONObject jsonObject = new JSONObject(
                                        serverResponse.getData().toString());
                                misyarObjecta = parserManager.parseMisyar(jsonObject
                                        .getJSONObject("user_data"));
                                // The images are replaced only when the parser returns a list, so
                                // a null result keeps the main image from the seed. An empty list
                                // still clears the pager data.
                                if (parserManager.parseUserImages(jsonObject
                                        .getJSONArray("user_images")) != null) {
                                    userImagesObjects.clear();
                                    userImagesObjects.addAll(parserManager.parseUserImages(jsonObject
                                            .getJSONArray("user_images")));
                                }
                                // The whole view is rebuilt from the new object: pager pages from
                                // the refreshed list, texts, then click listeners.
                                setUpViewPager();
                                setUpViewPager();
                                setTexts();
                                putListeners();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(getString(R.string.general_Error));
                            }
                        }

                        @Override
                        public void onFailedResponse(ServerResponse serverResponse) {
                            super.onFailedResponse(serverResponse);
                            vRemoveProgressDialog();
                        }
                    });
        }

    }

    /**
     * Adds one ImagesFragment per image to the current adapter without clearing it, passing each
     * link under "Key", then tells the adapter to refresh.
     */
    private void updateAdapterImages(
            ArrayList<UserImagesObject> userImagesObjects) {
        for (UserImagesObject object : userImagesObjects) {

            ImagesFragment imageSwipeFragment = new ImagesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Key", object.getLink());
            imageSwipeFragment.setArguments(bundle);
            mViewPagerAdapter.addFrag(imageSwipeFragment, "");
        }

        mViewPagerAdapter.notifyDataSetChanged();
    }

    private void setTexts() {
        // The age, its slash and its word label share one visibility; the name is set in both
        // branches. Age comes from SampleUtil.getAge on the date-of-birth string.
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getD_o_b())) {
            myProfile_age_text.setVisibility(View.GONE);
            slash1_txt.setVisibility(View.GONE);
            myProfile_age_text.setVisibility(View.GONE);
            ageWord_txt.setVisibility(View.GONE);
            myProfile_Name_text.setText(misyarObjecta.getUsername());
        } else {
            myProfile_age_text.setVisibility(View.VISIBLE);
            slash1_txt.setVisibility(View.VISIBLE);
            myProfile_age_text.setVisibility(View.VISIBLE);
            ageWord_txt.setVisibility(View.VISIBLE);
            myProfile_Name_text.setText(misyarObjecta.getUsername());
            myProfile_age_text.setText(SampleUtil.getAge(misyarObjecta.getD_o_b()));
        }
        // Country shows only when it is non-null and differs from the "choose" placeholder string.
        // City and its slash show only when the city is also non-empty; otherwise all three are
        // hidden.
        if (misyarObjecta.getCountry() != null &&
                !misyarObjecta.getCountry().equals(getString(R.string.choose))) {
            myProfile_Country_text.setVisibility(View.VISIBLE);
            if (!SampleUtil.isNullOrEmpty(misyarObjecta.getCity())) {
                myProfile_City_text.setVisibility(View.VISIBLE);
                slash2_txt.setVisibility(View.VISIBLE);
                myProfile_Country_text.setVisibility(View.VISIBLE);
                myProfile_Country_text.setText(misyarObjecta.getCountry());
                myProfile_City_text.setText(misyarObjecta.getCity());
            } else {
                myProfile_City_text.setVisibility(View.GONE);
                slash2_txt.setVisibility(View.GONE);
                myProfile_Country_text.setVisibility(View.VISIBLE);
                myProfile_Country_text.setText(misyarObjecta.getCountry());
            }
        } else {
            myProfile_City_text.setVisibility(View.GONE);
            slash2_txt.setVisibility(View.GONE);
            myProfile_Country_text.setVisibility(View.GONE);
        }
        // A fixed default text is set first and replaced only when about-me is non-empty, so a
        // later call with an empty value shows the default again.
        myProfile_Description_text.setText("لا يوجد وصف عن المستخدم");
        if (!SampleUtil.isNullOrEmpty(misyarObjecta.getAbout_me()))
            myProfile_Description_text.setText(misyarObjecta.getAbout_me());
        if (!SampleUtil.isNullOrEmpty(misyarObjecta.getWife_specifications()))
            myProfile_WifeDescription_text.setText(misyarObjecta
                    .getWife_specifications());
        else
            myProfile_WifeDescription_text.setText("لايوجد مواصفات للشريك");
        // Each coded attribute below follows one rule: an empty value or "-1" hides its view;
        // otherwise the view shows and each listed code picks a fixed label. A code not listed
        // leaves the view visible with its earlier text.
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getEyes_color())
                || misyarObjecta.getEyes_color().equals("-1")) {
            myProfile_eyesType_text.setVisibility(View.GONE);
        } else {
            myProfile_eyesType_text.setVisibility(View.VISIBLE);
            if (misyarObjecta.getEyes_color().equals("1"))
                myProfile_eyesType_text.setText("لون العينين: اسود");
            else if (misyarObjecta.getEyes_color().equals("4"))
                myProfile_eyesType_text.setText("لون العينين: ازرق");
            else if (misyarObjecta.getEyes_color().equals("2"))
                myProfile_eyesType_text.setText("لون العينين: بني");
            else if (misyarObjecta.getEyes_color().equals("5"))
                myProfile_eyesType_text.setText("لون العينين: اخضر");
            else if (misyarObjecta.getEyes_color().equals("3"))
                myProfile_eyesType_text.setText("لون العينين: عسلي");
        }
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getMarital_status())
                || misyarObjecta.getMarital_status().equals("-1")) {
            myProfile_status_text.setVisibility(View.GONE);
        } else {
            myProfile_status_text.setVisibility(View.VISIBLE);
            if (misyarObjecta.getMarital_status().equals("1"))
                myProfile_status_text.setText("الحالة الاجتماعيه: اعزب");
            else if (misyarObjecta.getMarital_status().equals("2"))
                myProfile_status_text.setText("الحالة الاجتماعيه: متزوج");
            else if (misyarObjecta.getMarital_status().equals("3"))
                myProfile_status_text.setText("الحالة الاجتماعيه: مطلق");
            else if (misyarObjecta.getMarital_status().equals("4"))
                myProfile_status_text.setText("الحالة الاجتماعيه: ارمل");
        }
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getHair_color())
                || misyarObjecta.getHair_color().equals("-1")) {
            myProfile_hairType_text.setVisibility(View.GONE);
        } else {
            myProfile_hairType_text.setVisibility(View.VISIBLE);
            if (misyarObjecta.getHair_color().equals("1"))
                myProfile_hairType_text.setText("لون الشعر: اسود");
            else if (misyarObjecta.getHair_color().equals("7"))
                myProfile_hairType_text.setText("لون الشعر: احمر");
            else if (misyarObjecta.getHair_color().equals("2"))
                myProfile_hairType_text.setText("لون الشعر: ذهبي");
            else if (misyarObjecta.getHair_color().equals("5"))
                myProfile_hairType_text.setText("لون الشعر: ابيض");
            else if (misyarObjecta.getHair_color().equals("4"))
                myProfile_hairType_text.setText("لون الشعر: اشقر");
            else if (misyarObjecta.getHair_color().equals("3"))
                myProfile_hairType_text.setText("لون الشعر: بني");
            else if (misyarObjecta.getHair_color().equals("6"))
                myProfile_hairType_text.setText("لون الشعر: رمادي");
        }
        // Here code "2" shows a fixed label and "1" hides the view again, so only "2" shows
        // anything.
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getHave_kids())
                || misyarObjecta.getHave_kids().equals("-1")) {
            myProfile_NumberOfChilds_text.setVisibility(View.GONE);
        } else {
            myProfile_NumberOfChilds_text.setVisibility(View.VISIBLE);
            if (misyarObjecta.getHave_kids().equals("2"))
                myProfile_NumberOfChilds_text.setText("يوجد أطفال");
            else if (misyarObjecta.getHave_kids().equals("1"))
                myProfile_NumberOfChilds_text.setVisibility(View.GONE);
        }
        // Height is hidden for empty, "-1" or "0". Any other value is shown as entered between a
        // fixed prefix and unit, so "170" shows as prefix, 170, then the unit.
        if (SampleUtil.isNullOrEmpty(misyarObjecta.getBody_height())
                || misyarObjecta.getBody_height().equals("-1")|| misyarObjecta.getBody_height().equals("0")) {
            myProfile_tall_text.setVisibility(View.GONE);
        } else {
            myProfile_tall_text.setVisibility(View.VISIBLE);
            myProfile_tall_text.setText("الطول: "
                    + misyarObjecta.getBody_height() + " سم");
        }

        if (SampleUtil.isNullOrEmpty(misyarObjecta.getBody_type())
                || misyarObjecta.getBody_type().equals("-1")) {
            myProfile_bodyType_text.setVisibility(View.GONE);
        } else {
            myProfile_bodyType_text.setVisibility(View.VISIBLE);
            if (misyarObjecta.getBody_type().equals("1"))
                myProfile_bodyType_text.setText("شكل الجسم: فوق المتوسط");
            else if (misyarObjecta.getBody_type().equals("2"))
                myProfile_bodyType_text.setText("شكل الجسم: متوسط");
            else if (misyarObjecta.getBody_type().equals("3"))
                myProfile_bodyType_text.setText("شكل الجسم: رياضي");
            else if (misyarObjecta.getBody_type().equals("4"))
                myProfile_bodyType_text.setText("شكل الجسم: نحيل");

        }
        // Nationality is shown as free text after a fixed prefix, with no code lookup.
        if (!SampleUtil.isNullOrEmpty(misyarObjecta.getNationality())) {
            txtNationality.setVisibility(View.VISIBLE);
            String nationality = "الجنسية: " + misyarObjecta.getNationality();
            txtNationality.setText(nationality);
        } else {
            txtNationality.setVisibility(View.GONE);
        }
    }

    /**
     * The view button is not registered here, so only these five views reach onClick from the
     * activity layout.
     */
    private void putListeners() {
        myProfile_report_image.setOnClickListener(this);
        myProfile_like_image.setOnClickListener(this);
        myProfile_Ring_image.setOnClickListener(this);
        myProfile_Ignore_image.setOnClickListener(this);
        myProfile_cancel_profile_image.setOnClickListener(this);
    }

    /**
     * A fresh adapter each time means repeated calls never stack duplicate pages. Each image
     * becomes an ImagesFragment whose "Key" argument is the image link.
     */
    private void setUpViewPager() {
        mViewPagerAdapter = new BaseViewPagerAdapter(mContext,
                oFragmentManager);
        for (UserImagesObject object : userImagesObjects) {

            ImagesFragment imageSwipeFragment = new ImagesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Key", object.getLink());
            imageSwipeFragment.setArguments(bundle);
            mViewPagerAdapter.addFrag(imageSwipeFragment, "");
        }
        // With no images, the pager and indicator keep whatever adapter they had. A
        // NullPointerException during setup is swallowed, leaving the pager as it was.
        if (mViewPagerAdapter.getCount() != 0)
        {
            try {
                viewPager.setAdapter(mViewPagerAdapter);
                // Selects page 0, so every rebuild returns the pager to the first image.
                mViewPagerAdapter.setupAdapter(viewPager, 0);
                indicator.setViewPager(viewPager);
            } catch (NullPointerException e) {

            }
        }

    }

    /**
     * Binds every view by id, then builds the report sheet; both must finish before onCreate
     * changes visibility or onClick can fire.
     */
    private void init() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.start_ind);
        myProfile_Name_text = (TextView) findViewById(R.id.myProfile_Name_text);
        slash1_txt = (TextView) findViewById(R.id.myProfile_slash1_text);
        ageWord_txt = (TextView) findViewById(R.id.myProfile_ageWord);
        myProfile_age_text = (TextView) findViewById(R.id.myProfile_age_text);

        myProfile_Country_text = (TextView) findViewById(R.id.myProfile_Country_text);
        slash2_txt = (TextView) findViewById(R.id.myProfile_slash2_text);
        myProfile_City_text = (TextView) findViewById(R.id.myProfile_City_text);
        txtNationality = (TextView) findViewById(R.id.myProfile_Nationality_text);
        myProfile_Description_text = (TextView) findViewById(R.id.myProfile_Description_text);
        myProfile_WifeDescription_text = (TextView) findViewById(R.id.myProfile_WifeDescription_text);
        myProfile_status_text = (TextView) findViewById(R.id.myProfile_status_text);
        myProfile_NumberOfChilds_text = (TextView) findViewById(R.id.myProfile_NumberOfChilds_text);
        myProfile_tall_text = (TextView) findViewById(R.id.myProfile_tall_text);
        myProfile_bodyType_text = (TextView) findViewById(R.id.myProfile_bodyType_text);
        myProfile_hairType_text = (TextView) findViewById(R.id.myProfile_hairType_text);
        myProfile_eyesType_text = (TextView) findViewById(R.id.myProfile_eyesType_text);
        myProfile_report_image = (ImageView) findViewById(R.id.myProfile_report_image);
        myProfile_like_image = (ImageView) findViewById(R.id.myProfile_like_image);
        myProfile_Ring_image = (ImageView) findViewById(R.id.myProfile_Ring_image);
        myProfile_Ignore_image = (ImageView) findViewById(R.id.myProfile_Ignore_image);
        myProfile_cancel_profile_image = (ImageView) findViewById(R.id.myProfile_cancel_profile_image);
        myProfile_view_Image = (ImageView) findViewById(R.id.myProfile_view_Image);
        // The sheet registers this activity as click listener for its own cancel and report
        // buttons, which is why onClick also switches on dialog ids.
        creatbottomsheetDialog();
        new ImageDownloaderUtility(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myProfile_report_image:
                bottomSheetDialog.show();
                break;
            // Ring, like and ignore each return RESULT_OK with a "result" extra of "ring", "like"
            // or "ignore". Mode "4" finishes at once with no animation; other modes play the
            // bounce and close with the shared-element transition.
            case R.id.myProfile_Ring_image: {
                if (profile_type.equals("4")) {
                    Intent intent = new Intent();
                    intent.putExtra("result", "ring");
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                didTapButton(myProfile_Ring_image);
                Intent intent = new Intent();
                intent.putExtra("result", "ring");
                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
                finish();
                break;
            }
            case R.id.myProfile_like_image: {
                if (profile_type.equals("4")) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("result", "like");
                    setResult(RESULT_OK, intent2);
                    finish();
                    return;
                }
                didTapButton(myProfile_like_image);
                Intent intent2 = new Intent();
                intent2.putExtra("result", "like");
                setResult(RESULT_OK, intent2);
                supportFinishAfterTransition();
                finish();
                break;
            }
            case R.id.myProfile_Ignore_image: {
                if (profile_type.equals("4")) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("result", "ignore");
                    setResult(RESULT_OK, intent2);
                    finish();
                    return;
                }
                didTapButton(myProfile_Ignore_image);
                Intent intent2 = new Intent();
                intent2.putExtra("result", "ignore");
                setResult(RESULT_OK, intent2);
                supportFinishAfterTransition();
                finish();
                break;
            }
            // Cancel always returns RESULT_CANCELED with an empty intent. Modes "3" and "4" finish
            // directly; other modes close through the transition.
            case R.id.myProfile_cancel_profile_image:
                if (profile_type.equals("3")) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                    return;
                }
                if (profile_type.equals("4")) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                    return;
                }
                setResult(RESULT_CANCELED, new Intent());
                supportFinishAfterTransition();
                break;
            case R.id.reportDialog_Cancel_image:
                bottomSheetDialog.dismiss();
                break;

            // Reports with the stored current user id ("" when none is stored), partner_id, an
            // empty conversation id and a fixed message.
            case R.id.reportDialog_Report_image:
                reportPartnerRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id, "", "report message");

            default:
                break;
        }
    }


    /**
     * On success the screen returns "ignore" with RESULT_OK, so the caller handles a reported
     * partner as it does an ignored one. The sheet is then dismissed. On failure only the base
     * listener runs and the sheet stays open.
     */
    private void reportPartnerRequest(String currentUserId, String reportedUserId, String currentConversationId, String reportMessage) {
        mServerManager.report_user_Request(currentUserId, reportedUserId, currentConversationId, reportMessage, "1", new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // Uses the username from misyarObjecta, which is empty for modes "3" and "4" until
                // the details response has arrived.
                showToast("تم تقديم بلاغ عن " + misyarObjecta.getUsername());
                Intent intent = new Intent();
                intent.putExtra("result", "ignore");
                setResult(RESULT_OK, intent);
                supportFinishAfterTransition();
                finish();
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    private void didTapButton(View view) {

        // The same loaded animation is given to whichever of the three buttons was tapped; any
        // other view id starts nothing.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.buttons_animation);

        // Use custom animation interpolator to achieve the bounce effect
        ButtonsInterpolator interpolator = new ButtonsInterpolator(0.2,
                20);
        myAnim.setInterpolator(interpolator);

        // Animate the button
        switch (view.getId()) {
            case R.id.myProfile_Ignore_image:
                myProfile_Ignore_image.startAnimation(myAnim);
                break;
            case R.id.myProfile_Ring_image:
                myProfile_Ring_image.startAnimation(myAnim);
                break;
            case R.id.myProfile_like_image:
                myProfile_like_image.startAnimation(myAnim);
                break;
        }
    }

    /**
     * Inflates the report layout into the sheet once; the sheet is only shown later from the
     * report button.
     */
    private void creatbottomsheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.report_dialog);

        ImageView reportDialog_Cancel_image = (ImageView) bottomSheetDialog
                .findViewById(R.id.reportDialog_Cancel_image);
        ImageView reportDialog_Report_image = (ImageView) bottomSheetDialog
                .findViewById(R.id.reportDialog_Report_image);

        reportDialog_Cancel_image.setOnClickListener(this);
        reportDialog_Report_image.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (profile_type.equals("3")) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        if (profile_type.equals("4")) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        setResult(RESULT_CANCELED, new Intent());
        supportFinishAfterTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onImageClicked(View view) {
        showFullImageView(viewPager.getCurrentItem());
    }

    /**
     * Builds the viewer over the same list as the pager, so the position matches the page whenever
     * both were built from the current list.
     */
    private void showFullImageView(int imagePosition) {
        new ImageViewer.Builder<UserImagesObject>(mContext, userImagesObjects)
                .setFormatter(new ImageViewer.Formatter<UserImagesObject>() {
                    @Override
                    public String format(UserImagesObject customImage) {
                        return "http://" + customImage.getLink();
                    }
                })
                .setStartPosition(imagePosition)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen-view event named "ProfileDetails" on every resume, not only on first
        // open.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "ProfileDetails");
    }
}
