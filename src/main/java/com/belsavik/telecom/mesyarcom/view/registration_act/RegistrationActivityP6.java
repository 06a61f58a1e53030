/*
 * Runs the last registration step: the user fills two free-text fields, fills up to six photo
 * slots, and submits the profile to the server. Slot taps open a media chooser, and picked files
 * return through onActivityResult into the ordered imageFiles list. addImages redraws every slot
 * from that list, so list order alone decides which slot shows which picture. If the user came
 * with a social profile image, it is downloaded first and saved as a temp JPEG at list index 0.
 * Submitting runs the phone-digit and "@" checks before updateProfileRequest, and success shows a
 * dialog whose image is the only way on to MainActivity.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.anas.mediachooser.Callbacks;
import com.anas.mediachooser.Chooser;
import com.anas.mediachooser.MediaChooserOptions;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnImageDownloadedListener;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Declares the activity, which also acts as the download listener for the profile image so the
 * progress dialog can close when loading ends.
 */
public class RegistrationActivityP6 extends BaseFragmentActivity implements View.OnClickListener, OnImageDownloadedListener {

    /**
     * Ordered picked photos. Index i is shown in slot i+1, so entries stay packed from index 0
     * with no gaps.
     */
    private ArrayList<File> imageFiles;
    /**
     * Slot last tapped, 0 to 5. onImagesPicked reads it to decide between replacing an entry and
     * appending one.
     */
    private int imageIndex;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private ImageView img_delete_imageView1, img_delete_imageView2, img_delete_imageView3, img_delete_imageView4, img_delete_imageView5, img_delete_imageView6;
    /**
     * Static handle set in onCreate. The server callback checks this instance's isFinishing before
     * touching the dialog.
     */
    public static RegistrationActivityP6 registrationActivityP6;
    private ImageView ivMediaChooser;
    private EditText etAboutYou, etPartnerDisc;
    private TextView tvPartenerCount, tvAboutCount;
    private ImageButton ibDone;
    private Dialog dlg_done;
    private ImageView img_complete;
    private User user;
    private ImageDownloaderUtility mImageDownloaderUtility;
    /**
     * Set true in onResume and false in onStop, onDestroy and the paths that call finish.
     */
    private boolean isActivityVisible;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1993;
    /**
     * Gates the media chooser on each slot tap. checkPermissions and handleActionAfterPermission
     * set it to true.
     */
    private boolean ifYouHavePermision = false;


    private ImageView imgBack;
    private TextView txtDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so the photo grid is visible
        // first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p6);
        registrationActivityP6 = this;
        addToolbar(R.id.toolbar_two_choice,null);

        // Views must be looked up before initListeners and the two text watchers attach to them.
        // Otherwise those calls would hit null fields.
        initViews();
        initListeners();
        handlePartnerTextCount();
        handleAboutTextCount();
        // The previous step passes the user under "user_object". Without extras, only the stored
        // "user_id" preference is copied into a fresh User.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user_object");
        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // Clears both texts, so only what is typed on this screen is sent. updateProfileRequest
        // sets them again from the fields.
        user.setAbout_me(null);
        user.setWife_specifications(null);
        imageFiles = new ArrayList<>();
        // Must be built before getMyFaceBookImage, which uses it to start the download.
        mImageDownloaderUtility = new ImageDownloaderUtility(mContext);

        getMyFaceBookImage();
    }

    /**
     * Only runs when the user carries a social image URL. The download lands in imageView1 with
     * the big avatar as placeholder, and onLoadingComplete or onLoadingFailed closes the progress
     * dialog shown here.
     */
    private void getMyFaceBookImage() {
        if (!SampleUtil.isNullOrEmpty(user.getSocialProfileImage())) {
            vShowProgressDialog(getString(R.string.general_Loading), false);

            mImageDownloaderUtility.downloadImageWithCaching(user.getSocialProfileImage(), imageView1, R.drawable.ic_image_avatar_big,this);
        }
    }

    /**
     * Shows the trimmed length of the about text after every edit, as "500/" plus the count. For
     * example, "  hi " gives "500/2", and blank text gives "500/0".
     */
    private void handleAboutTextCount() {

        etAboutYou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any all-whitespace text trims to "" and takes this branch. The else branch would
                // print the same 0.
                if (etAboutYou.getText().toString().trim().equals("")) {
                    tvAboutCount.setText("500/0");
                } else {
                    tvAboutCount.setText("500/" + etAboutYou.getText().toString().trim().length());
                }
            }
        });

    }

    /**
     * Same counter as handleAboutTextCount, but for the partner description field and its own
     * label.
     */
    private void handlePartnerTextCount() {
        etPartnerDisc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPartnerDisc.getText().toString().trim().equals("")) {
                    tvPartenerCount.setText("500/0");
                } else {
                    tvPartenerCount.setText("500/" + etPartnerDisc.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Every slot, delete icon, submit control, the toolbar back and done controls, and the done
     * dialog's image route to the single onClick below.
     */
    private void initListeners() {
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);

        img_delete_imageView1.setOnClickListener(this);
        img_delete_imageView2.setOnClickListener(this);
        img_delete_imageView3.setOnClickListener(this);
        img_delete_imageView4.setOnClickListener(this);
        img_delete_imageView5.setOnClickListener(this);
        img_delete_imageView6.setOnClickListener(this);

        ibDone.setOnClickListener(this);
        img_complete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtDone.setOnClickListener(this);
    }

    /**
     * The done dialog is built here but only shown after a successful update. Its image is looked
     * up through the dialog because it is not part of the activity layout.
     */
    private void initViews() {
        dlg_done = new Dialog(mContext);
        dlg_done.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_done.setContentView(R.layout.dialog_done);
        dlg_done.getWindow().setBackgroundDrawableResource(R.color.transparent);
        img_complete = (ImageView) dlg_done.findViewById(R.id.doneDialog_ImageView);

        imageView1 = (ImageView) findViewById(R.id.activity_registration_p6_imageView1);
        imageView2 = (ImageView) findViewById(R.id.activity_registration_p6_imageView2);
        imageView3 = (ImageView) findViewById(R.id.activity_registration_p6_imageView3);
        imageView4 = (ImageView) findViewById(R.id.activity_registration_p6_imageView4);
        imageView5 = (ImageView) findViewById(R.id.activity_registration_p6_imageView5);
        imageView6 = (ImageView) findViewById(R.id.activity_registration_p6_imageView6);

        img_delete_imageView1 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image1);
        img_delete_imageView2 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image2);
        img_delete_imageView3 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image3);
        img_delete_imageView4 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image4);
        img_delete_imageView5 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image5);
        img_delete_imageView6 = (ImageView) findViewById(R.id.activity_registration_p6_deleteImage_image6);

        etAboutYou = (EditText) findViewById(R.id.activity_registration_p6_about_you_edittext);
        etPartnerDisc = (EditText) findViewById(R.id.activity_registration_p6_partner_description);

        tvPartenerCount = (TextView) findViewById(R.id.activity_registration_p6_partner_description_textView);
        tvAboutCount = (TextView) findViewById(R.id.activity_registration_p6_about_you_textView);

        ibDone = (ImageButton) findViewById(R.id.activity_registration_p6_done);

        imgBack = (ImageView) findViewById(R.id.toolbarTwoChoice_back_img);
        txtDone = (TextView) findViewById(R.id.toolbarTwoChoice_done_txt);
    }

    @Override
    public void onClick(View v) {
        // Branches on the view id: the dialog image leaves registration, slot taps open the
        // chooser, delete icons drop an entry, and both done controls submit.
        switch (v.getId()) {
            case R.id.doneDialog_ImageView:
                // The three flags clear the existing task, so MainActivity starts as the only
                // screen and the registration steps can't be reached with back.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dlg_done.dismiss();
                isActivityVisible = false;
                finish();
                break;

            case R.id.activity_registration_p6_imageView1:
                // The slot view and its index are recorded when the chooser opens. The result
                // callback later uses imageIndex to know which entry to fill.
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView1;
                    imageIndex = 0;
                }
                break;
            case R.id.activity_registration_p6_imageView2:
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView2;
                    imageIndex = 1;
                }
                break;
            case R.id.activity_registration_p6_imageView3:
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView3;
                    imageIndex = 2;
                }
                break;
            case R.id.activity_registration_p6_imageView4:
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView4;
                    imageIndex = 3;
                }
                break;
            case R.id.activity_registration_p6_imageView5:
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView5;
                    imageIndex = 4;
                }
                break;
            case R.id.activity_registration_p6_imageView6:
                checkPermissions();
                if (ifYouHavePermision == true) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    ivMediaChooser = imageView6;
                    imageIndex = 5;
                }
                break;

            case R.id.activity_registration_p6_done:
                // Runs the digit check first; it shows its own toast when it fails. Only then is
                // the "@" check run, and the update is sent only when both pass.
                if (checkofPhoneNumberExist())
                    if (!checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString())) {
                        updateProfileRequest(user);
                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                break;

            case R.id.activity_registration_p6_deleteImage_image1:
                deleteImage(0);
                break;

            case R.id.activity_registration_p6_deleteImage_image2:
                deleteImage(1);
                break;

            case R.id.activity_registration_p6_deleteImage_image3:
                deleteImage(2);
                break;

            case R.id.activity_registration_p6_deleteImage_image4:
                deleteImage(3);
                break;

            case R.id.activity_registration_p6_deleteImage_image5:
                deleteImage(4);
                break;

            case R.id.activity_registration_p6_deleteImage_image6:
                deleteImage(5);
                break;

            case R.id.toolbarTwoChoice_back_img:
                isActivityVisible = false;
                finish();
                break;

            case R.id.toolbarTwoChoice_done_txt:
                // The toolbar done text runs the same two checks and the same request as the done
                // button.
                if (checkofPhoneNumberExist())
                    if (!checkEmailExist(etAboutYou.getText().toString(), etPartnerDisc.getText().toString())) {
                        updateProfileRequest(user);
                    } else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                break;
        }
    }

    /**
     * Treats any "@" anywhere in either text as an email. For example, "mail me at a@b" returns
     * true, and submitting is refused.
     */
    public static boolean checkEmailExist(String aboutMe, String aboutPartner) {
        if (aboutMe.contains("@"))
            return true;

        if (aboutPartner.contains("@"))
            return true;

        return false;
    }

    /**
     * Counts every digit in each field, scattered or not, and blocks if either field has more than
     * four. "1234" passes, but "a1b2c3d4e5" has five and fails. Character.isDigit also counts
     * non-ASCII digits such as Arabic-Indic ones.
     */
    private boolean checkofPhoneNumberExist() {

        // An empty field skips counting entirely and cannot block submission.
        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString())) {
            String str = etAboutYou.getText().toString();
            int totalCount = 0;
            int len = str.length();
            for (int i = 0; i < len; i++)
                if (Character.isDigit(str.charAt(i)))
                    totalCount++;

            if (totalCount > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }

        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString())) {
            String str = etPartnerDisc.getText().toString();
            int totalCount = 0;
            int len = str.length();
            for (int i = 0; i < len; i++)
                if (Character.isDigit(str.charAt(i)))
                    totalCount++;

            if (totalCount > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the untrimmed texts into the user, or null when a field is empty. It attaches the
     * picked files and fixed values for the notification, deleted-images, password and email
     * fields before sending.
     */
    private void updateProfileRequest(User newUser) {
        if (!SampleUtil.isNullOrEmpty(etAboutYou.getText().toString()))
            newUser.setAbout_me(etAboutYou.getText().toString());
        else
            newUser.setAbout_me(null);

        if (!SampleUtil.isNullOrEmpty(etPartnerDisc.getText().toString()))
            newUser.setWife_specifications(etPartnerDisc.getText().toString());
        else
            newUser.setWife_specifications(null);

        // Passes the live list itself, so it holds the photos in slot order at the moment of
        // submission.
        newUser.setGetImagesFiles(imageFiles);
        newUser.setNotification_match("0");
        newUser.setNotification_chat("0");
        newUser.setDeleted_images("");
        newUser.setPassword("");
        newUser.setEmail("");


        // Shown before the request. Both callbacks remove it, except when the success path returns
        // early on a finishing activity.
        vShowProgressDialog(getString(R.string.please_wait), true);

        mServerManager.updateProfile(newUser, 2, true, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // Skips showing a dialog on an activity that is already closing, which the window
                // manager would reject.
                if (registrationActivityP6.isFinishing())
                    return;
                // The done dialog can't be dismissed by back or outside taps, so tapping its image
                // is the way forward.
                dlg_done.setCanceledOnTouchOutside(false);
                dlg_done.setCancelable(false);
                dlg_done.show();
                vRemoveProgressDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "RegistrationNewUser", "NewUser", "NewUser", "1");
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                vRemoveProgressDialog();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 7458 or 7460 are passed to the chooser
        // library. Anything else is ignored here.
        if (resultCode == RESULT_OK && (requestCode == 7458 || requestCode == 7460)) {
            try {
                // Compressed images are stored in the app's pictures directory
                MediaChooserOptions mediaChooserOptions = new MediaChooserOptions();
                // getExternalFilesDir can return null when shared storage is unavailable. The
                // NullPointerException from getPath then lands in the catch below, and the pick is
                // dropped.
                mediaChooserOptions.setCompressedImagePath(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());


                Chooser.handleActivityResult(requestCode, resultCode, data, mContext, mediaChooserOptions, new Callbacks() {
                    @Override
                    public void onImagesPicked(ArrayList<File> imagesFiles, Chooser.ImageSource source) {
                        // Only the first picked file is used, even if several come back.
                        File file = imagesFiles.get(0);
                        Log.d(RegistrationActivityP6.class.getName(), "Image in Activity:: " + file);
                        // Tapping past the filled slots appends, and tapping a filled slot
                        // replaces it. With two files, tapping slot 5 (index 4) gives 4 > 1, so
                        // the file is appended at index 2 and shows in slot 3.
                        if (imageIndex > imageFiles.size() - 1)
                            imageFiles.add(file);
                        else
                            imageFiles.set(imageIndex, file);
                        addImages();
                    }

                    @Override
                    public void onMediaPickerError(Exception e, Chooser.ImageSource source) {
                        String message = "";
                        // Only camera and gallery photo sources produce a message. Other sources
                        // leave the empty string, so no toast is shown.
                        switch (source) {
                            case CAMERA_PHOTO:
                            case GALLERY_PHOTO:
                                message = getString(R.string.create_post_errorLoadingMedia);
                                break;
                        }

                        if (message != null && message.trim().length() > 0) {
                            showToast(message);
                        }

                    }

                    @Override
                    public void onCanceled(Chooser.ImageSource source) {

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the list in order. Entry i loads into slot i+1 and resets every later slot to the
     * small placeholder, and later iterations then overwrite their own slot. With three files,
     * slots 1 to 3 show pictures and 4 to 6 show the placeholder. An empty list changes nothing,
     * which is why deleteImage resets the slot itself first.
     */
    private void addImages() {
        for (int i = 0; i < imageFiles.size(); i++) {
            // The decoded bitmap is not kept. The slot is filled through downloadFILEImage below.
            BitmapFactory.decodeFile(imageFiles.get(i).getPath());

            switch (i) {
                case 0:
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView1);
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 1:
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView2);
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 2:
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView3);
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 3:
                    imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView4);
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 4:
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView5);
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 5:
                    imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageDownloaderUtility.downloadFILEImage(imageFiles.get(i).getPath(), imageView6);
                    break;
            }
        }
    }

    /**
     * Indices at or past the list size are ignored, so tapping delete on an empty slot does
     * nothing. Removing an entry shifts later ones down, and addImages then moves their pictures
     * one slot left.
     */
    private void deleteImage(int deleteIndex) {
        if (deleteIndex < imageFiles.size()) {
            switch (deleteIndex) {
                case 0:
                    // Resets the slot first, because when the list becomes empty addImages draws
                    // nothing and the old picture would stay.
                    imageView1.setImageResource(R.drawable.ic_image_avatar_big);
                    imageFiles.remove(deleteIndex);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 1:
                    imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(deleteIndex);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 2:
                    imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(deleteIndex);
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 3:
                    imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(deleteIndex);
                    imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 4:
                    imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(deleteIndex);
                    imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 5:
                    imageView6.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(deleteIndex);
                    imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 1993 request is handled. A grant opens the media chooser directly, while a
        // denial or an empty result array does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forces portrait on every configuration change. onResume also calls this method, so the
        // lock and locale are re-applied each time the screen returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Both layout directions lead to the same SampleUtil.setLocal call. Any other value skips
        // it.
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            SampleUtil.setLocal(mContext);
        else if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
            SampleUtil.setLocal(mContext);
    }

    /**
     * Crops to fill: the bitmap is scaled by the larger ratio and centered, and the overflow is
     * cut off. Note that height comes before width in the parameters. For a 200x100 source into
     * 100x100, xScale is 0.5 and yScale is 1.0, so the scale is 1.0. left is (100-200)/2 = -50,
     * and the middle 100 columns are kept.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        // Drawing into a rectangle that extends past the canvas edges is what clips the overflow
        // on the longer side.
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);


        return dest;
    }

    /**
     * Sets the flag to true without any check, so every slot tap goes straight to the media
     * chooser.
     */
    private void checkPermissions() {
        ifYouHavePermision = true;

    }

    @Override
    protected void handlePermissionGranted(boolean mArePermissionsGranted) {
        if (mArePermissionsGranted)
            handleActionAfterPermission();
    }

    @Override
    protected void handleActionAfterPermission() {
        ifYouHavePermision = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard6");
        // Re-applies the orientation lock and locale from the current configuration each time the
        // screen comes to the foreground.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    @Override
    public void onBackPressed() {
        // Finishes first so this step is closed whether or not the base back handling also does
        // so.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        vRemoveProgressDialog();
        imageView1.setImageResource(R.drawable.ic_image_avatar_big);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Closes the progress dialog shown in getMyFaceBookImage, then saves the shown bitmap as
        // the first photo.
        vRemoveProgressDialog();
        addImageToFile();
    }


    /**
     * Inserts at index 0, which shifts any photos already picked one slot later. The cast expects
     * the downloader to have set a RoundedDrawable on imageView1.
     */
    private void addImageToFile() {
        if (imageView1.getDrawable() != null){
            RoundedDrawable drawable = (RoundedDrawable) imageView1.getDrawable();

            File file = getTempFileFromBitMap(drawable.getSourceBitmap());
            if (file != null)
                imageFiles.add(0, file);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new temp file in the default temp
     * directory. It returns null only when the file can't be created; a later IOException is
     * printed and the created file is still returned.
     */
    private File getTempFileFromBitMap(Bitmap tempBitmap) {
        File imgFile = null;
        try {
            imgFile = File.createTempFile("signature", ".jpg");

            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(imgFile));
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgFile;
    }

}
