/*
 * Checks a set of Android runtime permissions for an Activity and asks for the ones not yet
 * granted. A public check method copies its arguments into a list and stops below API 23.
 * Otherwise it runs each permission through addPermission, which fills the shared
 * permissionsToRequest list and flags the ones due a rationale, whose readable texts go to
 * permissionsNeeded. If any permission is flagged, an explanation dialog is shown and the request
 * is sent only when OK is pressed; otherwise the request goes straight to the Activity. The second
 * variant also reports a Cancel press through OnCancelPermissionClick and makes its dialog
 * non-cancelable.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnCancelPermissionClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to handle multi permission requests
 */
public class MyPermissionsHandler {

    /**
     * Passed with every request, so the Activity's onRequestPermissionsResult can tell these
     * results apart from other requests by this value.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 223;

    /**
     * Used for the permission checks, for the request call and as the dialog's Context.
     */
    private Activity mActivity;
    /**
     * Cached at construction and used to load the dialog text and button labels.
     */
    private Resources mResources;
    /**
     * Both lists are replaced with fresh instances on each check, after the API level test. They
     * therefore describe only the latest call and stay null until a check runs on API 23 or later.
     */
    List<String> permissionsToRequest;
    List<String> permissionsNeeded;

    public MyPermissionsHandler(Activity activity) {
        this.mActivity = activity;
        this.mResources = activity.getResources();
    }

    /*
        Calls through set of permissions, check them to see if they are granted, if notGranted,
        notify the user through an Alert Dialog about the missing permissions.
     */
    public boolean isPermissionCheckNeeded(String... permissionsArr) {
        // The varargs array is copied into a list before the API check, so the copy is made even
        // when the method returns early.
        ArrayList<String> requiredPermissions = generateRequiredPermissions(permissionsArr);

        // checkSelfPermission and shouldShowRequestPermissionRationale on Activity exist only from
        // API 23, so this return keeps older devices from reaching them; there permissions are
        // granted at install and false lets the caller proceed.
        if (!arePermissionsNeeded()) {
            //We are bellow api 23 no need of this
            return false;
        }

        permissionsToRequest = new ArrayList<String>();
        permissionsNeeded = new ArrayList<String>();
        StringBuilder textHelpers;


        /**
         * Loop through all required permissions, and go through each of them adding them to the
         * list to send request to the user to allow, and adding the permission description to a list
         * to be shown in the alert dialog.
         */
        for (int i = 0; i < requiredPermissions.size(); i++) {
            //If a rationale should be shown for this permission, keep its description for the dialog
            if (!addPermission(permissionsToRequest, requiredPermissions.get(i))) {
                // addPermission returns false only for a permission that is both ungranted and due
                // a rationale. Example: CAMERA granted, RECORD_AUDIO ungranted with a rationale
                // and READ_CONTACTS ungranted without one give permissionsToRequest [RECORD_AUDIO,
                // READ_CONTACTS] and permissionsNeeded holding only the microphone text.
                permissionsNeeded.add(getReadablePermissionString(requiredPermissions.get(i)));
            }
        }

        /*
        Proceed if we really have any permission that is not granted, otherwise just return false and
        let the activity do it's work.
         */
        if (permissionsToRequest.size() > 0) {

            // One rationale case is enough to send the whole request, including the permissions
            // without a rationale, through the dialog.
            if (permissionsNeeded.size() > 0) {

                //Some permissions might provide additional rationale to the user. Show it in dialog.
                String message = mResources.getString(R.string.permission_dialog_msg) +
                        permissionsNeeded.get(0);
                textHelpers = new StringBuilder();

                // Every collected description, from index 0 on, is appended back to back with no
                // separator added here, and the result becomes the dialog message.
                for (int i = 0; i < permissionsNeeded.size(); i++) {
                    textHelpers.append(permissionsNeeded.get(i));
                }

                showWhyDialogToUser(textHelpers.toString(), new DialogInterface.OnClickListener() {
                    // Captures the list object of this call, so a later check that reassigns
                    // permissionsToRequest does not change what this OK button requests.
                    List<String> innerList = permissionsToRequest;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(innerList);
                    }
                });
                // True here means no request has been sent yet; it goes out only if the user
                // presses OK, and Cancel or dismissing the dialog sends nothing.
                return true;
            }

            //Request Permissions for first time with now rationale.
            requestPermissions(permissionsToRequest);
            // Without any rationale case the request is sent at once, and true signals that
            // permissions were missing.
            return true;
        }

        //All permissions are already granted
        return false;

    }

    /**
     * Copies the varargs into a new mutable list; zero arguments give an empty list, which makes
     * the check methods return false.
     */
    private ArrayList<String> generateRequiredPermissions(String... permissionsArr) {
        ArrayList<String> requiredPermissions = new ArrayList<>();
        Collections.addAll(requiredPermissions, permissionsArr);
        return requiredPermissions;
    }

    /**
     * True on API 23 (M) and above, where dangerous permissions must be requested at runtime.
     */
    private boolean arePermissionsNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Adds the permission to permissionsList when it is not granted, and returns false only if the
     * system also says a rationale should be shown. Granted permissions and ungranted ones without
     * a rationale both return true, so the return value alone does not tell whether the list grew.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            // Check for Rationale Option
            if (mActivity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Maps a permission name from ManifestPermissions to its localized description, matching by
     * exact string equality on the full name.
     */
    private String getReadablePermissionString(String permission) {
        switch (permission) {

            case ManifestPermissions.RECORD_AUDIO:
                return mResources.getString(R.string.permission_microphone);

            case ManifestPermissions.WRITE_CALL_LOG:
                return mResources.getString(R.string.permission_write_call_log);

            case ManifestPermissions.ADD_VOICEMAIL:
                return mResources.getString(R.string.permission_add_voice_mail);

            case ManifestPermissions.USE_SIP:
                return mResources.getString(R.string.permission_use_sip);

            case ManifestPermissions.PROCESS_OUTGOING_CALLS:
                return mResources.getString(R.string.permission_outgoing_calls);

            case ManifestPermissions.READ_CONTACTS:
                return mResources.getString(R.string.permission_read_contacts);

            case ManifestPermissions.WRITE_CONTACTS:
                return mResources.getString(R.string.permission_write_contacts);

            case ManifestPermissions.GET_ACCOUNTS:
                return mResources.getString(R.string.permission_get_accounts);

            case ManifestPermissions.READ_CALL_LOG:
                return mResources.getString(R.string.permission_read_call_log);

            case ManifestPermissions.READ_EXTERNAL_STORAGE:
                return mResources.getString(R.string.permission_read_storage);

            case ManifestPermissions.WRITE_EXTERNAL_STORAGE:
                return mResources.getString(R.string.permission_write_storage);

            case ManifestPermissions.CAMERA:
                return mResources.getString(R.string.permission_camera);

            case ManifestPermissions.ACCESS_FINE_LOCATION:
                return mResources.getString(R.string.permission_fine_location);

            case ManifestPermissions.ACCESS_COARSE_LOCATION:
                return mResources.getString(R.string.permission_coarse_location);

            case ManifestPermissions.READ_CALENDAR:
                return mResources.getString(R.string.permission_read_calendar);

            case ManifestPermissions.WRITE_CALENDAR:
                return mResources.getString(R.string.permission_write_calender);

            case ManifestPermissions.BODY_SENSORS:
                return mResources.getString(R.string.permission_sensors);

            case ManifestPermissions.CALL_PHONE:
                return mResources.getString(R.string.permission_call_phone);

            case ManifestPermissions.READ_PHONE_STATE:
                return mResources.getString(R.string.permission_phone_state);

            case ManifestPermissions.SEND_SMS:
                return mResources.getString(R.string.permission_send_sms);

            case ManifestPermissions.RECEIVE_SMS:
                return mResources.getString(R.string.permission_receive_sms);

            case ManifestPermissions.RECEIVE_WAP_PUSH:
                return mResources.getString(R.string.permission_wap_push);

            case ManifestPermissions.RECEIVE_MMS:
                return mResources.getString(R.string.permission_receive_mms);

            // Shares its description string with WRITE_EXTERNAL_STORAGE.
            case ManifestPermissions.READ_MEDIA_IMAGES:
                return mResources.getString(R.string.permission_write_storage);

            // Any permission not listed above yields null, and the callers still add that null to
            // permissionsNeeded.
            default:
                return null;
        }
    }

    /**
     * Sends all given permissions in one system request under REQUEST_PERMISSIONS_REQUEST_CODE;
     * the answer arrives later in the Activity's onRequestPermissionsResult, not here.
     */
    private void requestPermissions(List<String> permissionsList) {
        mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Show a message dialog to the user about why we need one or a group of permissions to use
     * our application
     *
     * @param message
     */
    private void showWhyDialogToUser(String message, DialogInterface.OnClickListener diOnClickListener) {
        // The dialog keeps the default cancelable setting and its Cancel button has no listener,
        // so backing out or pressing Cancel only closes it and the caller is not told.
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(mResources.getString(R.string.general_OK), diOnClickListener)
                .setNegativeButton(mResources.getString(R.string.general_Cancel), null)
                .create()
                .show();
    }

    /**
     * Same flow as isPermissionCheckNeeded, except that the rationale dialog cannot be dismissed
     * without a choice and a Cancel press calls cancelPermission(). The callback is declared final
     * so the anonymous listener below can use it.
     */
    public boolean isPermissionCheckNeeded2(final OnCancelPermissionClick onCancelPermissionClick, String... permissionsArr) {
        ArrayList<String> requiredPermissions = generateRequiredPermissions(permissionsArr);

        if (!arePermissionsNeeded()) {
            //We are bellow api 23 no need of this
            return false;
        }

        permissionsToRequest = new ArrayList<String>();
        permissionsNeeded = new ArrayList<String>();
        StringBuilder textHelpers;


        /**
         * Loop through all required permissions, and go through each of them adding them to the
         * list to send request to the user to allow, and adding the permission description to a list
         * to be shown in the alert dialog.
         */
        for (int i = 0; i < requiredPermissions.size(); i++) {
            //If a rationale should be shown for this permission, keep its description for the dialog
            if (!addPermission(permissionsToRequest, requiredPermissions.get(i))) {
                permissionsNeeded.add(getReadablePermissionString(requiredPermissions.get(i)));
            }
        }

        /*
        Proceed if we really have any permission that is not granted, otherwise just return false and
        let the activity do it's work.
         */
        if (permissionsToRequest.size() > 0) {

            if (permissionsNeeded.size() > 0) {

                //Some permissions might provide additional rationale to the user. Show it in dialog.
                String message = mResources.getString(R.string.permission_dialog_msg) +
                        permissionsNeeded.get(0);
                textHelpers = new StringBuilder();

                // The message already holds the first description, so this loop adds the rest after
                // it. Example: descriptions [A, B, C] give the intro followed by "ABC".
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    textHelpers.append(permissionsNeeded.get(i));
                }

                showWhyDialogToUser2(message + textHelpers.toString(), new DialogInterface.OnClickListener() {
                    List<String> innerList = permissionsToRequest;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(innerList);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the explicit Cancel button reaches this callback, because the
                        // dialog is non-cancelable and back presses or outside touches cannot
                        // close it.
                        onCancelPermissionClick.cancelPermission();
                    }
                });
                // True means a request follows only if OK is pressed; Cancel sends none and runs
                // the callback instead.
                return true;
            }

            //Request Permissions for first time with now rationale.
            requestPermissions(permissionsToRequest);
            return true;
        }

        //All permissions are already granted
        return false;

    }

    /**
     * Show a message dialog to the user about why we need one or a group of permissions to use
     * our application
     *
     * @param message
     */
    private void showWhyDialogToUser2(String message, DialogInterface.OnClickListener diOnClickListener, DialogInterface.OnClickListener diOnClickListener2) {
        // setCancelable(false) forces a button choice, so once the dialog is shown either the
        // request or the cancel callback runs.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(mResources.getString(R.string.general_OK), diOnClickListener)
                .setNegativeButton(mResources.getString(R.string.general_Cancel), diOnClickListener2)
                .create()
                .show();
    }

    /**
     * Manifest permission names handled by this class.
     */
    public interface ManifestPermissions {

        // CONTACTS
        String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
        String READ_CONTACTS = "android.permission.READ_CONTACTS";
        String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

        //PHONE
        String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        String CALL_PHONE = "android.permission.CALL_PHONE";
        String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
        String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
        /**
         * Unlike the other entries, this voicemail permission does not start with
         * android.permission, and it is matched exactly as written.
         */
        String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
        String USE_SIP = "android.permission.USE_SIP";
        String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";

        //CALENDAR
        String READ_CALENDAR = "android.permission.READ_CALENDAR";

        //Location
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

        //STORAGE
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

        //CAMERA
        String CAMERA = "android.permission.CAMERA";

        //MICROPHONE
        String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

        // SMS
        String SEND_SMS = "android.permission.SEND_SMS";
        String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
        String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
        String RECEIVE_MMS = "android.permission.RECEIVE_MMS";

        //SENSOR
        String BODY_SENSORS = "android.permission.BODY_SENSORS";

        //CALENDAR
        String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

        //MEDIA
        String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    }
}
