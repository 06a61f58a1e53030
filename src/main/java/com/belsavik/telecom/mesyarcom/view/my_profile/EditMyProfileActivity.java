/*
 * Shows and edits the signed-in user's profile. It fetches the user's details and image links from
 * the server, then fills the labels, the two description fields, the notification boxes and six
 * image slots, and sends the edited User back on save. Single-field edits open separate screens
 * with the current User and take back an updated copy under request code 7. Picked images arrive
 * through the media chooser's result handler and are kept in imageFiles in slot order. Backend
 * downloads are counted down by the image-load callbacks; once all finish, their bitmaps are
 * written to temp files so an update carries the kept images too.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.anas.mediachooser.Callbacks;
import com.anas.mediachooser.Chooser;
import com.anas.mediachooser.MediaChooserOptions;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnImageDownloadedListener;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyBirthDayActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyBodyTypeActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyEmailActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyEyesColorActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyHairColorActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyMaritalStatusActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyPasswordActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyTallActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyUserNameActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.ChangeCountryActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every slot, row, checkbox and button registered in setListener,
 * and as the image-load listener that counts down the backend downloads started in setData.
 */
public class EditMyProfileActivity extends BaseFragmentActivity implements View.OnClickListener, OnImageDownloadedListener {
    LinearLayout linearLayout;
    private EditText edt_myDescription, edt_partnerDescription;
    private TextView txt_BirthDate, txt_nationality, txt_status
            , txt_Tall, txt_bodyType, txt_eyesColor, txt_hairColor, txt_email, txt_userName, txt_myPassword
            , img_finish, img_deActivateAccount, txt_myName, tvAboutMeCount, tvAboutPartnerCount;
    private CheckBox checkBox_MatchesNotifications, checkBox_MessagesNotifications;
    private ImageView img_imageView1, img_imageView2, img_imageView3, img_imageView4, img_imageView5,
            img_imageView6, img_delete_imageView1, img_delete_imageView2, img_delete_imageView3,
            img_delete_imageView4, img_delete_imageView5, img_delete_imageView6, img_icon, img_back, ivMediaChooser;
    private RelativeLayout rlt_editBirthDate, rlt_editNationality, rlt_editStatus, rlt_editTall, rlt_editBodyType,
            rlt_editEyesColor, rlt_editHairColor, rlt_editEmail, rlt_editUSerName, rlt_editPassword;
    private ImageDownloaderUtility imageDownloaderUtility;
    private ArrayList<String> my_images = new ArrayList<String>();
    private User user;
    /**
     * Image files in slot order: index i is drawn in slot i+1 by addImages, and the whole list
     * goes out with the update. Inserts and removals shift later entries, so filled slots stay
     * packed from the first one.
     */
    private ArrayList<File> imageFiles = new ArrayList<File>();
    private ParserManager parserManager;
    /**
     * flag_changeImage turns true on any pick or delete and makes the update send deleted_images
     * "1"; ifYouHavePermision gates the image-slot clicks in onClick.
     */
    private boolean flag_changeImage = false, ifYouHavePermision = false;
    private boolean isUpdatedData = false;
    /**
     * flagAllImagesLoaded starts at 1 and becomes 2 once backend images are copied to files or an
     * image is picked; it is passed unchanged to updateProfile. loadedImageCount is the number of
     * backend downloads still pending, and imageIndex is the zero-based slot the chooser was last
     * opened for.
     */
    private int flagAllImagesLoaded = 1, loadedImageCount = 0, imageIndex;
    /**
     * True when the chosen slot already holds a file that a pick should replace rather than push
     * aside; set by chackIfImageViewAlreadyHasImage before the pick result arrives.
     */
    private boolean isAlreadyHasImageFromBackend;
    /**
     * Whole seconds elapsed since the last update request started, fed by countUpTimer and
     * appended to the failure alert.
     */
    long requestTime;
    /**
     * Request codes matched in onRequestPermissionsResult; each one opens the media chooser when
     * its first result is a grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1973;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1993;
    CountUpTimer countUpTimer;
    /**
     * Request code for the start-up request of PERMISSIONS; onRequestPermissionsResult has no case
     * for it, so that result only reaches the base class.
     */
    int PERMISSION_ALL = 1;
    /**
     * Read from the "isLocked" preference; the value "yes" hides the password row, any other value
     * shows it.
     */
    private String str_isLogedFromSocialMedia;


    /**
     * Asked for together in onCreate whenever any one of them is missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * To check user Permissions
     *
     * @param context
     * @param permissions
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or permission array, the loop is skipped and the
        // method reports true. Otherwise a single denied entry is enough for false; for example
        // storage granted but fine location denied gives false. An empty array also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_my_profile);

        // Must be read before init, which checks this string to set the password row's visibility
        // and would fail on a null value.
        str_isLogedFromSocialMedia = mSharedPreferences.GetStringPreferences("isLocked", "");
        // A blank User until the details response replaces it, so clicks made before then act on
        // this object.
        user = new User();
        init();
        // Fills every label with its not-determined text, and the email and username from
        // preferences, so the screen reads sensibly while the details request is in flight.
        setTexts();
        if (str_isLogedFromSocialMedia.equals("yes")) {

            rlt_editPassword.setVisibility(View.GONE);
        } else {
            rlt_editPassword.setVisibility(View.VISIBLE);
        }
        // Starts the details fetch; its success callback fills user and my_images and calls
        // setData, which starts the image downloads and sets loadedImageCount.
        requestMyDetails(mSharedPreferences.GetStringPreferences("user_id", ""));
        // Decrements the same counter that the image-load callbacks use; the file snapshot runs
        // here only if the counter lands exactly on zero.
        loadedImageCount--;
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
        setListener();
        // Created after the details request is sent; that request's success callback parses the
        // user with it, so it has to exist before the callback runs.
        parserManager = new ParserManager(mContext);
        // Seeds the initial User; a successful details response replaces the whole object, so
        // these values last only until then.
        user.setUsername(mSharedPreferences.GetStringPreferences("login_username", ""));
        user.setDeleted_images("");
        handleMyDescriptionTextCount();
        handlePartnerDescriptionTextCount();

        // Requests the four storage and location permissions together when any is missing; the
        // request does not block, and the screen carries on before the answer comes back.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(EditMyProfileActivity.this, PERMISSIONS, PERMISSION_ALL);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the elapsed-seconds timer started by updateProfileRequest; the field stays null
        // until the first save attempt, hence the check.
        if (countUpTimer != null) {
            countUpTimer.cancel();
        }
    }

    /**
     * Routes every tappable view to onClick, which switches on the view id; a view added to the
     * layout needs both a line here and a matching case there.
     */
    private void setListener() {
        img_imageView1.setOnClickListener(this);
        img_imageView2.setOnClickListener(this);
        img_imageView3.setOnClickListener(this);
        img_imageView4.setOnClickListener(this);
        img_imageView5.setOnClickListener(this);
        img_imageView6.setOnClickListener(this);
        img_delete_imageView1.setOnClickListener(this);
        img_delete_imageView2.setOnClickListener(this);
        img_delete_imageView3.setOnClickListener(this);
        img_delete_imageView4.setOnClickListener(this);
        img_delete_imageView5.setOnClickListener(this);
        img_delete_imageView6.setOnClickListener(this);

        rlt_editBirthDate.setOnClickListener(this);
        rlt_editNationality.setOnClickListener(this);
        rlt_editStatus.setOnClickListener(this);
        rlt_editTall.setOnClickListener(this);
        rlt_editBodyType.setOnClickListener(this);
        rlt_editEyesColor.setOnClickListener(this);
        rlt_editHairColor.setOnClickListener(this);
        rlt_editEmail.setOnClickListener(this);
        rlt_editUSerName.setOnClickListener(this);
        rlt_editPassword.setOnClickListener(this);
        img_finish.setOnClickListener(this);
        img_deActivateAccount.setOnClickListener(this);

        checkBox_MatchesNotifications.setOnClickListener(this);
        checkBox_MessagesNotifications.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Binds every view field by id; setListener, setTexts and setData all assume these are
     * non-null, so this has to run before them.
     */
    private void init() {
        img_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.ic_edit2);
        linearLayout = (LinearLayout) findViewById(R.id.activity_edit_my_profile);
        img_finish = (TextView) findViewById(R.id.editMyProfileActivity_Finish_img);
        img_deActivateAccount = (TextView) findViewById(R.id.editMyProfileActivity_DeActivateAccount_img);
        img_imageView1 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView1);
        img_imageView2 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView2);
        img_imageView3 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView3);
        img_imageView4 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView4);
        img_imageView5 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView5);
        img_imageView6 = (ImageView) findViewById(R.id.editMyProfileActivity_imageView6);

        img_delete_imageView1 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image1);
        img_delete_imageView2 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image2);
        img_delete_imageView3 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image3);
        img_delete_imageView4 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image4);
        img_delete_imageView5 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image5);
        img_delete_imageView6 = (ImageView) findViewById(R.id.editMyProfileActivity_deleteImage_image6);

        rlt_editBirthDate = (RelativeLayout) findViewById(R.id.editMyProfileActivity_BirthDateSideArrow_rlt);
        rlt_editNationality = (RelativeLayout) findViewById(R.id.editMyProfileActivity_NationalitySideArrow_rlt);
        rlt_editStatus = (RelativeLayout) findViewById(R.id.editMyProfileActivity_StatusSideArrow_rlt);
        rlt_editTall = (RelativeLayout) findViewById(R.id.editMyProfileActivity_TallSideArrow_rlt);
        rlt_editBodyType = (RelativeLayout) findViewById(R.id.editMyProfileActivity_BodyTypeSideArrow_rlt);
        rlt_editEyesColor = (RelativeLayout) findViewById(R.id.editMyProfileActivity_EyesColorArrow_rlt);
        rlt_editHairColor = (RelativeLayout) findViewById(R.id.editMyProfileActivity_HairColorSideArrow_rlt);
        rlt_editEmail = (RelativeLayout) findViewById(R.id.editMyProfileActivity_EmailArrow_rlt);
        rlt_editUSerName = (RelativeLayout) findViewById(R.id.editMyProfileActivity_userNameArrow_rlt);
        rlt_editPassword = (RelativeLayout) findViewById(R.id.editMyProfileActivity_Password_rlt);


        txt_myName = (TextView) findViewById(R.id.editMyProfileActivity_myName_txt);
        // Shows the stored login name; saveToSharedPreferences rewrites it after a save that
        // changed the username.
        txt_myName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        tvAboutMeCount = (TextView) findViewById(R.id.editMyProfileActivity_description_textView);
        tvAboutPartnerCount = (TextView) findViewById(R.id.editMyProfileActivity_PartnerDescription_textView);
        txt_BirthDate = (TextView) findViewById(R.id.editMyProfileActivity_BirthDate_txt);
        txt_nationality = (TextView) findViewById(R.id.editMyProfileActivity_Nationality_txt);
        txt_status = (TextView) findViewById(R.id.editMyProfileActivity_Status_txt);
        txt_Tall = (TextView) findViewById(R.id.editMyProfileActivity_Tall_txt);
        txt_bodyType = (TextView) findViewById(R.id.editMyProfileActivity_BodyType_txt);
        txt_eyesColor = (TextView) findViewById(R.id.editMyProfileActivity_EyesColor_txt);
        txt_hairColor = (TextView) findViewById(R.id.editMyProfileActivity_HairColor_txt);
        txt_email = (TextView) findViewById(R.id.editMyProfileActivity_Email_txt);
        txt_userName = (TextView) findViewById(R.id.editMyProfileActivity_userName_txt);
        txt_myPassword = (TextView) findViewById(R.id.editMyProfileActivity_Password_txt);
        edt_myDescription = (EditText) findViewById(R.id.editMyProfileActivity_description_EditText);
        edt_partnerDescription = (EditText) findViewById(R.id.editMyProfileActivity_PartnerDescription_EditText);
        // Hides the password row when the preference is "yes"; onCreate applies the same rule
        // again after init returns.
        if (str_isLogedFromSocialMedia.equals("yes")) {

            rlt_editPassword.setVisibility(View.GONE);
        } else {
            rlt_editPassword.setVisibility(View.VISIBLE);
        }
        checkBox_MatchesNotifications = (CheckBox) findViewById(R.id.editMyProfileActivity_newMatches_RadioButton);
        checkBox_MessagesNotifications = (CheckBox) findViewById(R.id.editMyProfileActivity_newMessages_RadioButton);

    }

    /**
     * Keeps the about-me counter in the form "500/n", n being the trimmed length; for example "
     * hi " gives "500/2". The empty branch yields the same "500/0" that a length of zero would.
     */
    private void handleMyDescriptionTextCount() {
        edt_myDescription.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (edt_myDescription.getText().toString().trim().equals("")) {
                    tvAboutMeCount.setText("500/0");
                } else {
                    tvAboutMeCount.setText("500/" + edt_myDescription.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Same counter rule for the partner description, written to its own counter view.
     */
    private void handlePartnerDescriptionTextCount() {
        edt_partnerDescription.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (edt_partnerDescription.getText().toString().trim().equals("")) {
                    tvAboutPartnerCount.setText("500/0");
                } else {
                    tvAboutPartnerCount.setText("500/" + edt_partnerDescription.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Decides whether a pick for imageIndex replaces or inserts. The result is true only when
     * imageFiles already has an entry at that index and the view is not tagged "deletedImage".
     * addImages tags drawn slots with "" and deleteImage tags the cleared slot; a later redraw
     * onto that slot resets the tag. For example, with 3 files, tapping slot 2 gives true and
     * tapping slot 5 gives false.
     */
    public void chackIfImageViewAlreadyHasImage(ImageView view) {
        if (imageFiles.size() > imageIndex) {
            if (view.getTag() == null || !view.getTag().toString().equals("deletedImage")) {
                isAlreadyHasImageFromBackend = true;
            } else {
                isAlreadyHasImageFromBackend = false;

            }
        } else
            isAlreadyHasImageFromBackend = false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each branch is keyed by view id; all editor rows share request code 7, and
        // onActivityResult treats their results alike.
        switch (v.getId()) {
            case R.id.toolbar_chat_back_image:
                // Toolbar back saves the same way as the finish button. The digit check shows its
                // own toast on failure, while the '@' check shows the fixed message here, and in
                // both cases the screen stays open.
                if (checkofPhoneNumberExist()) {
                    if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription.getText().toString()))
                        updateProfileRequest(user);
                    else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;
            case R.id.editMyProfileActivity_BirthDateSideArrow_rlt:
                intent = new Intent(mContext, EditMyBirthDayActivity.class);
                // The editor receives the current User and returns an edited copy, which replaces
                // user in onActivityResult.
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_NationalitySideArrow_rlt:
                intent = new Intent(mContext, ChangeCountryActivity.class);
                intent.putExtra("activity_name", "edit_my_profile");
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_StatusSideArrow_rlt:
                intent = new Intent(mContext, EditMyMaritalStatusActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_TallSideArrow_rlt:
                intent = new Intent(mContext, EditMyTallActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_BodyTypeSideArrow_rlt:
                intent = new Intent(mContext, EditMyBodyTypeActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_EyesColorArrow_rlt:
                intent = new Intent(mContext, EditMyEyesColorActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_HairColorSideArrow_rlt:
                intent = new Intent(mContext, EditMyHairColorActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_userNameArrow_rlt:
                intent = new Intent(mContext, EditMyUserNameActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_EmailArrow_rlt:
                intent = new Intent(mContext, EditMyEmailActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_Password_rlt:
                intent = new Intent(mContext, EditMyPasswordActivity.class);
                intent.putExtra("user_object", user);
                startActivityForResult(intent, 7);
                break;

            case R.id.editMyProfileActivity_deleteImage_image1:
                // Slots map to zero-based positions in imageFiles; deleteImage ignores a position
                // at or past the list size, so tapping delete on an empty slot does nothing.
                deleteImage(0);
                break;

            case R.id.editMyProfileActivity_deleteImage_image2:
                deleteImage(1);
                break;

            case R.id.editMyProfileActivity_deleteImage_image3:
                deleteImage(2);
                break;

            case R.id.editMyProfileActivity_deleteImage_image4:
                deleteImage(3);
                break;

            case R.id.editMyProfileActivity_deleteImage_image5:
                deleteImage(4);
                break;

            case R.id.editMyProfileActivity_deleteImage_image6:
                deleteImage(5);
                break;
            case R.id.editMyProfileActivity_newMatches_RadioButton:
                // The click arrives after the box has toggled, so isChecked is the new state:
                // checked maps to "1" and unchecked to "2", the same codes setData normalizes to.
                if (checkBox_MatchesNotifications.isChecked()) {
                    user.setNotification_match("1");
                } else {
                    user.setNotification_match("2");
                }
                break;

            case R.id.editMyProfileActivity_newMessages_RadioButton:
                if (checkBox_MessagesNotifications.isChecked()) {
                    user.setNotification_chat("1");
                } else {
                    user.setNotification_chat("2");
                }
                break;

            case R.id.editMyProfileActivity_Finish_img:
                if (checkofPhoneNumberExist()) {
                    if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription.getText().toString()))

                        updateProfileRequest(user);
                    else {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    }
                }
                break;

            case R.id.editMyProfileActivity_DeActivateAccount_img:
                // Asks for confirmation first; only the positive button sends the delete request.
                showPopDialogForDeleteAccount();
                break;

            case R.id.editMyProfileActivity_imageView1:
                // checkPermissions sets ifYouHavePermision to true, so the branch below is taken
                // on every tap.
                checkPermissions();
                if (ifYouHavePermision) {
                    // The dialog only starts the pick. The chosen file arrives later in
                    // onActivityResult, which reads the imageIndex and
                    // isAlreadyHasImageFromBackend values set just below.
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 0;
                    ivMediaChooser = img_imageView1;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }

                break;

            case R.id.editMyProfileActivity_imageView2:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 1;
                    ivMediaChooser = img_imageView2;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }
                break;

            case R.id.editMyProfileActivity_imageView3:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 2;
                    ivMediaChooser = img_imageView3;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }

                break;

            case R.id.editMyProfileActivity_imageView4:

                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 3;
                    ivMediaChooser = img_imageView4;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }
                break;

            case R.id.editMyProfileActivity_imageView5:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 4;
                    ivMediaChooser = img_imageView5;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }

                break;

            case R.id.editMyProfileActivity_imageView6:
                checkPermissions();
                if (ifYouHavePermision) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                    imageIndex = 5;
                    ivMediaChooser = img_imageView6;
                    chackIfImageViewAlreadyHasImage(ivMediaChooser);

                }
                break;
        }
    }

    /**
     * Reports true when either text contains an '@' anywhere, for example "me@home" or a lone "@".
     * Both strings must be non-null.
     */
    public static boolean checkEmailExist(String aboutMe, String partnerAboutMy) {
        if (aboutMe.contains("@"))
            return true;
        if (partnerAboutMy.contains("@"))
            return true;
        return false;
    }

    /**
     * Confirmation dialog for account deletion; the user id comes from preferences, not from the
     * loaded User.
     */
    private void showPopDialogForDeleteAccount() {
        showDialog("",
                getString(R.string.are_you_sure_to_delete_your_account),
                getString(R.string.yes),
                getString(R.string.general_Cancel),
                new onDialogClickListener() {
                    @Override
                    public void onPositiveClickListener(DialogFragment dialog) {
                        super.onPositiveClickListener(dialog);
                        deleteMyAccountRequest(mSharedPreferences.GetStringPreferences("user_id", ""));
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClickListener(DialogFragment dialog) {
                        super.onNegativeClickListener(dialog);
                        dialog.dismiss();

                    }
                });
    }


    /**
     * to check if there is numbers inside edit text
     **/
    private boolean checkofPhoneNumberExist() {
        // Rejects a description with more than four digits in total, counted anywhere in the text
        // rather than as a run. For example "a1b2c3d4e5" has five digits and fails, while "room
        // 1234" has four and passes. The first failing field shows the toast and ends the check,
        // and empty fields are skipped.
        String new_text;
        // check if there is phone number in descriptions
        if (!SampleUtil.isNullOrEmpty(edt_myDescription.getText().toString())) {
            new_text = edt_myDescription.getText().toString();
            int count = 0;
            for (int k = 0, l = new_text.length(); k < l; k++) {
                if (Character.isDigit(new_text.charAt(k))) {
                    count++;
                }
            }
            // more than 4 digits counts as a phone number
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }

        // check if there is phone number in partner edit text
        if (!SampleUtil.isNullOrEmpty(edt_partnerDescription.getText().toString())) {
            new_text = edt_partnerDescription.getText().toString();
            int count = 0;
            for (int k = 0, l = new_text.length(); k < l; k++) {
                if (Character.isDigit(new_text.charAt(k))) {
                    count++;
                }
            }
            // more than 4 digits counts as a phone number
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }
        return true;
    }

    /**
     * On success the user is signed out locally: all notifications are cleared, isLoggedIn is set
     * to false, and the splash screen opens with a logout extra in a fresh task.
     */
    private void deleteMyAccountRequest(String my_id) {
        mServerManager.delete_account_new(my_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                mSharedPreferences.SetBooleanPreferences("isLoggedIn", false);
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("logout", true);
                // CLEAR_TASK together with NEW_TASK removes every existing activity of the task,
                // so back cannot return to this screen after deletion.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showToast(getString(R.string.your_account_deleted));
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // Failure is left to the base listener, and the screen stays as it is.
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Copies each downloaded backend image from its slot into a temp JPEG and inserts it at the
     * slot's index, so an update resends the images the user kept. Each slot's drawable must be a
     * RoundedDrawable, and each insert at index i needs i files already in the list. Only the
     * first six links have a case. With no links, flagAllImagesLoaded is left untouched here.
     */
    private void addImagesToFile() {
        if (my_images.size() > 0) {
            for (int i = 0; i < my_images.size(); i++) {
                if (i == 0) {
                    if (img_imageView1.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView1.getDrawable()).getSourceBitmap();
                        imageFiles.add(0, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==0)
                else if (i == 1) {
                    if (img_imageView2.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView2.getDrawable()).getSourceBitmap();
                        imageFiles.add(1, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==1)
                else if (i == 2) {
                    if (img_imageView3.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView3.getDrawable()).getSourceBitmap();
                        imageFiles.add(2, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==2)
                else if (i == 3) {
                    if (img_imageView4.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView4.getDrawable()).getSourceBitmap();
                        imageFiles.add(3, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==3)
                else if (i == 4) {
                    if (img_imageView5.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView5.getDrawable()).getSourceBitmap();
                        imageFiles.add(4, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==4)
                else if (i == 5) {
                    if (img_imageView6.getDrawable() != null) {
                        Bitmap bitmap = ((RoundedDrawable) img_imageView6.getDrawable()).getSourceBitmap();
                        imageFiles.add(5, getTempFileFromBitMap(bitmap));
                    }
                } // end of if (i==5)
            } // end of for loop
            flagAllImagesLoaded = 2;
        }
    }

    /**
     * Builds and sends the profile update, timing it with countUpTimer so the failure alert can
     * show how many seconds the request took.
     */
    private void updateProfileRequest(User user) {

        // 10,000,000 ms with one tick per second gives 10,000 ticks, about 2.8 hours; requestTime
        // holds the last whole second reached.
        countUpTimer = new CountUpTimer(10000000) {
            @Override
            public void onTick(int second) {
                requestTime = second;
            }
        };
        countUpTimer.start();

        // Any pick or delete during this visit marks the images as changed; the image list itself
        // is set on the User below in either case.
        if (flag_changeImage)
            user.setDeleted_images("1");
        else
            user.setDeleted_images("");

        user.setGetImagesFiles(imageFiles);

        // An unchanged email or username is blanked, so the server gets only changed values and
        // saveToSharedPreferences later skips the blank ones. For example, a stored "a@b" matching
        // the User's "a@b" sends "".
        if (user.getEmail().equals(mSharedPreferences.GetStringPreferences("email", ""))) {
            user.setEmail("");
        }

        if (user.getUsername().equals(mSharedPreferences.GetStringPreferences("login_username", ""))) {
            user.setUsername("");
        }
        // Descriptions are read from the fields at send time; every caller runs the digit and '@'
        // checks before reaching this method.
        user.setAbout_me(edt_myDescription.getText().toString());
        user.setWife_specifications(edt_partnerDescription.getText().toString());

        // The id comes from preferences and overwrites whatever the parsed User held.
        user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));


        // Progress dialog shown for the request; both callbacks below remove it.
        vShowProgressDialog(getString(R.string.please_wait), false);
        mServerManager.updateProfile(user, flagAllImagesLoaded, flag_changeImage, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                // Writes the changed values to preferences before the screen closes.
                saveToSharedPreferences();
                showToast(getString(R.string.data_modified));
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
                // The server's error text is followed by the elapsed seconds from the timer.
                showAlert(response.getErrorMsg() + "\nrequest Time:" + requestTime);
                // On success the timer is not cancelled here; onStop cancels it when the finished
                // screen stops.
                countUpTimer.cancel();
            }
        });
    }

    /**
     * The OK button closes the screen, so a failed save still leaves the screen once the alert is
     * acknowledged.
     */
    private void showAlert(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Stores what the update actually sent: username and email were blanked when unchanged, so
     * only changed ones are written. The password is stored through SampleUtil.hashPassword with
     * the stored user id as the second argument. The last details fetch passes a null listener, so
     * its response is not handled in this class.
     */
    private void saveToSharedPreferences() {
        if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
            mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
            txt_myName.setText(mSharedPreferences.GetStringPreferences("login_username", user.getUsername()));
        }
        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            mSharedPreferences.SetStringPreferences("email", user.getEmail());
        }
        if (!SampleUtil.isNullOrEmpty(user.getPassword())) {
            mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(user.getPassword(), mSharedPreferences.GetStringPreferences("user_id", "")));
        }
        mServerManager.getUserDetails(mSharedPreferences.GetStringPreferences("user_id", ""), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reapplies the app locale whenever a result returns, as onResume does.
        SampleUtil.setLocal(mContext);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 7 comes from any single-field editor. The returned User replaces the local
                // one, and setData then refreshes only the labels, because isUpdatedData makes it
                // skip the image reload.
                case 7:
                    user = (User) intent.getExtras().getSerializable("user_object");
                    isUpdatedData = true;
                    setData();
                    break;
                // These two codes are handed on to the media chooser's result handler below.
                case 7458:
                case 7460:

                    if (mContext == null) return;
                    // Compressed picks are written to the app's external pictures directory; if
                    // that directory is unavailable, the result is dropped without any change.
                    final File chooserDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (chooserDir == null) return;
                    MediaChooserOptions options = new MediaChooserOptions();
                    options.setCompressedImagePath(chooserDir.getPath());


                    Chooser.handleActivityResult(requestCode, resultCode, intent, mContext, options, new Callbacks() {
                        @Override
                        public void onImagesPicked(ArrayList<File> fileList, Chooser.ImageSource imageSource) {
                            // Only the first picked file is used, even if the chooser returns
                            // several.
                            File imageFile = fileList.get(0);
                            flagAllImagesLoaded = 2;
                            Log.d(EditMyProfileActivity.class.getName(), "Image in Activity:: " + imageFile);
                            // Placement rules: an index past the end appends, so with 2 files a
                            // pick on slot 5 (index 4) lands at index 2 and is drawn in slot 3. A
                            // slot holding a live file is replaced; otherwise the file is inserted
                            // and later files shift one slot to the right.
                            if (imageIndex > imageFiles.size() - 1)
                                imageFiles.add(imageFile);
                            else {
                                if (isAlreadyHasImageFromBackend)
                                    imageFiles.set(imageIndex, imageFile);
                                else
                                    imageFiles.add(imageIndex, imageFile);
                            }

                            flag_changeImage = true;
                            // Redraws all slots from imageFiles so the shift or replacement
                            // becomes visible.
                            addImages();

                        }

                        @Override
                        public void onMediaPickerError(Exception e, Chooser.ImageSource imageSource) {
                            String message = "";

                            switch (imageSource) {
                                case CAMERA_PHOTO:
                                case GALLERY_PHOTO: {
                                    message = getString(R.string.create_post_errorLoadingMedia);
                                    break;
                                }
                            }

                        }

                        @Override
                        public void onCanceled(Chooser.ImageSource imageSource) {

                        }
                    });
                    break;
            }
        }
    }

    /**
     * Redraws slots 1 to n from the n files in imageFiles. Each case draws its slot and resets
     * every later slot to the placeholder; indices run upward, so later cases overwrite those
     * placeholders and only slots after n stay reset. For example, with 2 files, slots 1 and 2
     * show files and slots 3 to 6 show placeholders. Needs imageDownloaderUtility from setData,
     * and an empty list changes nothing.
     */
    private void addImages() {

        for (int i = 0; i < imageFiles.size(); i++) {
            BitmapFactory.decodeFile(imageFiles.get(i).getPath());
            File file = imageFiles.get(i);
            switch (i) {
                case 0:
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView1, R.drawable.ic_image_avatar_big);
                    // The empty tag marks a live slot, so a later pick on it replaces the file
                    // instead of inserting.
                    img_imageView1.setTag("");
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 1:
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView2, R.drawable.image_avatar_small);
                    img_imageView2.setTag("");
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 2:
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView3, R.drawable.image_avatar_small);
                    img_imageView3.setTag("");
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 3:
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView4, R.drawable.image_avatar_small);
                    img_imageView4.setTag("");
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 4:
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView5, R.drawable.image_avatar_small);
                    img_imageView5.setTag("");
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    break;
                case 5:
                    img_imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadFILEImage(file.getPath(), img_imageView6, R.drawable.image_avatar_small);
                    img_imageView6.setTag("");
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view under "EditProfile" and reapplies the app locale each time the
        // screen comes back to the front.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditProfile");
        SampleUtil.setLocal(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each handled code opens the media chooser when the first result is a grant; an empty
        // result array, as from a cancelled request, does nothing.
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SampleUtil.showMediaChooserDialog(mContext, this);

                }
                return;

        }
    }

    /**
     * Loads the profile from the server. user_data is parsed into user, each entry of user_images
     * adds its "link" to my_images, and setData then fills the screen and starts the downloads. A
     * JSON error is only printed, leaving the defaults from setTexts on screen.
     */
    private void requestMyDetails(String my_id) {
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getUserDetails(my_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                try {
                    user = new User();
                    JSONObject object = new JSONObject(response.getData().toString());
                    JSONObject userData = object.getJSONObject("user_data");
                    user = parserManager.parseUser(userData);
                    JSONArray data = object.getJSONArray("user_images");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject usetParam = data.getJSONObject(i);
                        my_images.add(usetParam.getString("link"));
                    } // end of for loop

                    // False makes setData load the backend images into the slots as well as the
                    // labels.
                    isUpdatedData = false;
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                vRemoveProgressDialog();
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a new temp file with the "signature" prefix
     * and ".jpg" suffix. Returns null if the file cannot be created; if writing fails after
     * creation, the file is still returned and may be incomplete.
     */
    private File getTempFileFromBitMap(Bitmap bitmap) {
        File f = null;
        try {
            f = File.createTempFile("signature", ".jpg");
            OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * The label prefixes here must match those setData writes, so a wording change has to be made
     * in both places.
     */
    private void setTexts() {
        txt_BirthDate.setText("تاريخ الولادة: " + getString(R.string.not_determined));
        txt_nationality.setText("الجنسية: " + getString(R.string.not_determined));
        txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));
        txt_Tall.setText("الطول: " + getString(R.string.not_determined));
        txt_bodyType.setText("شكل الجسم:" + getString(R.string.not_determined));
        txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));
        txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));
        txt_email.setText("البريد الإلكتروني: " + mSharedPreferences.GetStringPreferences("email", ""));
        txt_userName.setText("إسم المستخدم: " + mSharedPreferences.GetStringPreferences("login_username", ""));
        txt_myPassword.setText("كلمة السر: *");
    }

    /**
     * Refreshes the screen from user and, when isUpdatedData is false, also starts loading
     * my_images into the slots. Each started download adds to loadedImageCount, and the listener
     * callbacks count it down. A new ImageDownloaderUtility is made on every call, and addImages
     * later uses the latest one.
     */
    private void setData() {
        imageDownloaderUtility = new ImageDownloaderUtility(this);
        if (!isUpdatedData) {

            // Only one size block below can match. Each non-matching block resets its own slot to
            // the placeholder, and the matching block then loads slots 1 to n. For example, with 3
            // links, slots 1 and 2 are first reset, then all three load, and slots 4 to 6 stay
            // reset. More than six links match no block, so every slot stays a placeholder and no
            // download starts.
            if (my_images.size() > 0) {
                // with more images, the block for that count below loads the first one too
                if (my_images.size() == 1 && my_images.get(0) != null) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    loadedImageCount = 1;
                } else {
                    img_imageView1.setImageResource(R.drawable.ic_image_avatar_big);
                }
                if (my_images.size() == 2) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1), img_imageView2, R.drawable.image_avatar_small, this);
                    loadedImageCount = 2;
                } else {
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 3) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1), img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2), img_imageView3, R.drawable.image_avatar_small, this);
                    loadedImageCount = 3;
                } else {
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 4) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1), img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2), img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3), img_imageView4, R.drawable.image_avatar_small, this);
                    loadedImageCount = 4;
                } else {
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 5) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1), img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2), img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3), img_imageView4, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(4), img_imageView5, R.drawable.image_avatar_small, this);
                    loadedImageCount = 5;
                } else {
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                }
                if (my_images.size() == 6) {
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    img_imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(0), img_imageView1, R.drawable.ic_image_avatar_big, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(1), img_imageView2, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(2), img_imageView3, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(3), img_imageView4, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(4), img_imageView5, R.drawable.image_avatar_small, this);
                    imageDownloaderUtility.downloadImageWithCaching("http://" + my_images.get(5), img_imageView6, R.drawable.image_avatar_small, this);
                    loadedImageCount = 6;
                } else {
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                }
            } else  // if no images came from backend
            {
                // No download starts on this path, so loadedImageCount keeps its current value.
                img_imageView1.setImageResource(R.drawable.ic_image_avatar_big);
                img_imageView2.setImageResource(R.drawable.image_avatar_small);
                img_imageView3.setImageResource(R.drawable.image_avatar_small);
                img_imageView4.setImageResource(R.drawable.image_avatar_small);
                img_imageView5.setImageResource(R.drawable.image_avatar_small);
                img_imageView6.setImageResource(R.drawable.image_avatar_small);
            }

        } // end of if

        // Birth date and nationality fall back to the not-determined text when null or empty.
        if (SampleUtil.isNullOrEmpty(user.getD_o_b()))
            txt_BirthDate.setText("تاريخ الولادة: " + getString(R.string.not_determined));
        else
            txt_BirthDate.setText("تاريخ الولادة: " + user.getD_o_b());

        if (SampleUtil.isNullOrEmpty(user.getNationality()))
            txt_nationality.setText("الجنسية: " + getString(R.string.not_determined));
        else
            txt_nationality.setText("الجنسية: " + user.getNationality());

        // Codes "1" to "4" map to fixed labels, while "-1" and any other code show the
        // not-determined text. The nested ifs have no braces, so the last else belongs to the
        // outer "-1" check.
        if (!user.getMarital_status().equals("-1"))
            if (user.getMarital_status().equals("1"))

                txt_status.setText("الحالة الاجتماعيه: اعزب");
            else if (user.getMarital_status().equals("2"))

                txt_status.setText("الحالة الاجتماعيه: متزوج");
            else if (user.getMarital_status().equals("3"))

                txt_status.setText("الحالة الاجتماعيه: مطلق");
            else if (user.getMarital_status().equals("4"))

                txt_status.setText("الحالة الاجتماعيه: ارمل");
            else
                txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));
        else
            txt_status.setText("الحالة الاجتماعيه: " + getString(R.string.not_determined));

        // Height "-1" means unset; any other value is shown as is, followed by a fixed unit
        // suffix.
        if (user.getBody_height().equals("-1"))
            txt_Tall.setText("الطول: " + getString(R.string.not_determined));
        else
            txt_Tall.setText("الطول: " + user.getBody_height() + "سم");

        // Body type codes "1" to "4" have fixed labels; "-1" and unknown codes fall back to the
        // not-determined text.
        if (!user.getBody_type().equals("-1"))
            if (user.getBody_type().equals("1"))
                txt_bodyType.setText("شكل الجسم: فوق المتوسط");
            else if (user.getBody_type().equals("2"))
                txt_bodyType.setText("شكل الجسم: متوسط");
            else if (user.getBody_type().equals("3"))
                txt_bodyType.setText("شكل الجسم: رياضي");
            else if (user.getBody_type().equals("4"))
                txt_bodyType.setText("شكل الجسم: نحيل");
            else
                txt_bodyType.setText("شكل الجسم:" + getString(R.string.not_determined));
        else
            txt_bodyType.setText("شكل الجسم:" + getString(R.string.not_determined));

        // Eye colour codes "1" to "5" each have a label and are tested in mixed order; the order
        // does not matter because each test is an exact match.
        if (!user.getEyes_color().equals("-1"))
            if (user.getEyes_color().equals("1"))

                txt_eyesColor.setText("لون العينين: اسود");
            else if (user.getEyes_color().equals("4"))

                txt_eyesColor.setText("لون العينين: ازرق");
            else if (user.getEyes_color().equals("2"))

                txt_eyesColor.setText("لون العينين: بني");
            else if (user.getEyes_color().equals("5"))

                txt_eyesColor.setText("لون العينين: اخضر");
            else if (user.getEyes_color().equals("3"))

                txt_eyesColor.setText("لون العينين: عسلي");
            else
                txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));
        else
            txt_eyesColor.setText("لون العينين : " + getString(R.string.not_determined));

        // Hair colour codes "1" to "7" each have a label; "-1" and unknown codes fall back to the
        // not-determined text.
        if (!user.getHair_color().equals("-1"))
            if (user.getHair_color().equals("1"))

                txt_hairColor.setText("لون الشعر: اسود");
            else if (user.getHair_color().equals("7"))

                txt_hairColor.setText("لون الشعر: احمر");
            else if (user.getHair_color().equals("2"))

                txt_hairColor.setText("لون الشعر: ذهبي");
            else if (user.getHair_color().equals("5"))

                txt_hairColor.setText("لون الشعر: ابيض");
            else if (user.getHair_color().equals("4"))

                txt_hairColor.setText("لون الشعر: اشقر");
            else if (user.getHair_color().equals("3"))

                txt_hairColor.setText("لون الشعر: بني");
            else if (user.getHair_color().equals("6"))

                txt_hairColor.setText("لون الشعر: رمادي");
            else
                txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));
        else
            txt_hairColor.setText("لون الشعر: " + getString(R.string.not_determined));

        // An empty email shows the not-determined text rather than the stored preference value
        // that setTexts used.
        if (SampleUtil.isNullOrEmpty(user.getEmail()))
            txt_email.setText("البريد الإلكتروني: " + getString(R.string.not_determined));
        else
            txt_email.setText("البريد الإلكتروني: " + user.getEmail());

        // Without a username, the part of the email before the first '@' is shown; for example
        // "name@host" shows "name". With neither value, the label keeps its earlier text.
        if (!SampleUtil.isNullOrEmpty(user.getUsername()))
            txt_userName.setText("إسم المستخدم: " + user.getUsername());
        else {
            if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
                String[] email = user.getEmail().split("@");
                String username = email[0];
                txt_userName.setText("إسم المستخدم: " + username);

            }
        }
        // An empty value shows a hint instead of text, so the field itself stays empty.
        if (SampleUtil.isNullOrEmpty(user.getAbout_me()))
            edt_myDescription.setHint(getString(R.string.about_your_self));
        else
            edt_myDescription.setText(user.getAbout_me());

        // The counter is set here as well, in the same "500/n" form the watchers use.
        if (edt_myDescription.getText().toString().trim().equals("")) {
            tvAboutMeCount.setText("500/0");
        } else {
            tvAboutMeCount.setText("500/" + edt_myDescription.getText().toString().trim().length());
        }

        if (SampleUtil.isNullOrEmpty(user.getWife_specifications()))
            edt_partnerDescription.setHint(getString(R.string.partner_description));
        else
            edt_partnerDescription.setText(user.getWife_specifications());

        if (edt_partnerDescription.getText().toString().trim().equals("")) {
            tvAboutPartnerCount.setText("500/0");
        } else {
            tvAboutPartnerCount.setText("500/" + edt_partnerDescription.getText().toString().trim().length());
        }


        // Shows one asterisk per password character, so a 6-character password shows six. Without
        // a password, the label keeps the single asterisk from setTexts.
        if (!SampleUtil.isNullOrEmpty(user.getPassword())) {
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < user.getPassword().length(); i++) {
                password.append("*");
            }
            String passwordAster = password.toString();
            txt_myPassword.setText("كلمة السر: " + passwordAster);
        }

        // Normalizes the chat flag: "1" or "0" becomes checked and "1", any other non-empty value
        // becomes unchecked and "2", and an empty value becomes checked and "1". The match flag
        // below follows the same rule, which matches the codes onClick writes.
        if (!SampleUtil.isNullOrEmpty(user.getNotification_chat())) {
            if (user.getNotification_chat().equals("1") || user.getNotification_chat().equals("0")) {
                checkBox_MessagesNotifications.setChecked(true);
                user.setNotification_chat("1");
            } else {
                checkBox_MessagesNotifications.setChecked(false);
                user.setNotification_chat("2");
            }
        } else {
            checkBox_MessagesNotifications.setChecked(true);
            user.setNotification_chat("1");
        }

        if (!SampleUtil.isNullOrEmpty(user.getNotification_match())) {
            if (user.getNotification_match().equals("1") || user.getNotification_match().equals("0")) {
                checkBox_MatchesNotifications.setChecked(true);
                user.setNotification_match("1");
            } else {
                checkBox_MatchesNotifications.setChecked(false);
                user.setNotification_match("2");
            }
        } else {
            checkBox_MatchesNotifications.setChecked(true);
            user.setNotification_match("1");

        }

    } // end of setData

    /**
     * Removes the file at the slot's position, tags the slot "deletedImage" and redraws, so later
     * images move up one slot. For example, files [A,B,C] with slot 1 deleted become [B,C], drawn
     * with B in slot 1, C in slot 2 and slot 3 reset. A position at or past the list size does
     * nothing.
     */
    private void deleteImage(int position) {
        if (position < imageFiles.size()) {
            switch (position) {
                case 0:
                    flag_changeImage = true;
                    img_imageView1.setImageResource(R.drawable.ic_image_avatar_big);
                    imageFiles.remove(position);
                    img_imageView1.setTag("deletedImage");
                    img_imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 1:
                    flag_changeImage = true;
                    img_imageView2.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(position);
                    img_imageView2.setTag("deletedImage");
                    img_imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 2:
                    flag_changeImage = true;
                    img_imageView3.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(position);
                    img_imageView3.setTag("deletedImage");
                    img_imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 3:
                    flag_changeImage = true;
                    img_imageView4.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(position);
                    img_imageView4.setTag("deletedImage");
                    img_imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 4:
                    flag_changeImage = true;
                    img_imageView5.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(position);
                    img_imageView5.setTag("deletedImage");
                    img_imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
                case 5:
                    flag_changeImage = true;
                    img_imageView6.setImageResource(R.drawable.image_avatar_small);
                    imageFiles.remove(position);
                    img_imageView6.setTag("deletedImage");
                    img_imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
                    addImages();
                    break;
            } // end of switch cases
        }
    }


    /**
     * Scales source to cover newWidth by newHeight, keeping its aspect ratio, and centres it so
     * the overflow is cropped evenly. For example, 200x100 into 50x50 gives xScale 0.25, yScale
     * 0.5 and scale 0.5, so the scaled size is 100x50 with left -25 and top 0; 25 pixels are cut
     * from each side.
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

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our
        // new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Reports elapsed whole seconds instead of remaining time, ticking once per INTERVAL_MS;
     * subclasses receive the value through onTick(int).
     */
    public abstract class CountUpTimer extends CountDownTimer {
        private static final long INTERVAL_MS = 1000;
        private final long duration;

        protected CountUpTimer(long durationMs) {
            super(durationMs, INTERVAL_MS);
            this.duration = durationMs;
        }

        public abstract void onTick(int second);

        @Override
        public void onTick(long msUntilFinished) {
            // Elapsed time is duration minus remaining time. For example, duration 10,000,000 with
            // 9,997,400 remaining gives 2,600 ms, reported as second 2.
            int second = (int) ((duration - msUntilFinished) / 1000);
            onTick(second);
        }

        @Override
        public void onFinish() {
            onTick(duration / 1000);
        }
    }

    /**
     * Back does not call super, so leaving goes through the same validation and save as the finish
     * button. When a check fails, the screen stays open with a toast.
     */
    @Override
    public void onBackPressed() {

        if (checkofPhoneNumberExist()) {
            if (!checkEmailExist(edt_myDescription.getText().toString(), edt_partnerDescription.getText().toString()))
                updateProfileRequest(user);
            else {
                showToast("إدخال البريد الإالكتروني غير مسموح");
            }
        }
    }

    /**
     * Sets the flag to true without querying any permission; the image-slot clicks read it
     * immediately afterwards.
     */
    private void checkPermissions() {

        ifYouHavePermision = true;
        Log.e("TAG", "checkPermissions==" + ifYouHavePermision);
    }

    /**
     * Base-class hook: a grant leads to handleActionAfterPermission, which raises the same flag
     * that checkPermissions sets.
     */
    @Override
    protected void handlePermissionGranted(boolean arePermissionsGranted) {
        if (arePermissionsGranted) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        ifYouHavePermision=true;
    }


    /**
     * Failed and completed downloads both count down, so one failed image still lets the snapshot
     * run once every download has ended. addImagesToFile sets flagAllImagesLoaded only when links
     * exist, so it is set here as well.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadedImageCount--;
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
    }

    /**
     * When the last pending download finishes, the slot bitmaps are copied into imageFiles, so the
     * next update includes the images the user kept.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loadedImageCount--;
        if (loadedImageCount == 0) {
            addImagesToFile();
            flagAllImagesLoaded = 2;
        }
    }
}
