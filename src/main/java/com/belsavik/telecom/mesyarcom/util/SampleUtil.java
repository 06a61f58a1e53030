package com.belsavik.telecom.mesyarcom.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belsavik.telecom.mesyarcom.R;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SampleUtil {
    private static final String TAG = SampleUtil.class.getSimpleName();
    /**
     * Sent with every request as the X-Api-Key header; it names the app to the server.
     */
    private static final String API_KEY = "mesyarcom-android";
    /**
     * Request codes of the media chooser; the result goes to Chooser.handleActivityResult.
     */
    private static final int REQUEST_GALLERY = 7458;
    private static final int REQUEST_CAMERA = 7460;
    /**
     * Chat text travels as URL-safe Base64 of its UTF-8 bytes, without padding or line breaks.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static Toast sNoInternetToast;

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String getApiKey() {
        return API_KEY;
    }

    /** The form a password is kept in on the device: PBKDF2 over it, salted with the user id; "" for none. */
    public static String hashPassword(String password, String userId) {
        if (isNullOrEmpty(password)) return "";
        try {
            byte[] salt = ("mesyarcom:" + userId).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean regixMatcher(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns true when online; otherwise shows the no-internet message and returns false.
     */
    public static boolean showNoInternetSnackBar(Context context) {
        if (isNetworkAvailable(context))
            return true;
        hideNoInternetSnackBar(context);
        sNoInternetToast = Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG);
        sNoInternetToast.show();
        return false;
    }

    public static void hideNoInternetSnackBar(Context context) {
        if (sNoInternetToast != null) {
            sNoInternetToast.cancel();
            sNoInternetToast = null;
        }
    }

    /**
     * Forces the app's Arabic locale (and so its right-to-left layout) on the context's resources.
     */
    public static void setLocal(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale("ar"));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The push token kept by the messaging service under "fcm_token", or "" before one arrived.
     */
    public static String getToken() {
        return new MySharedPreferences(SampleApplication.getInstance()).GetStringPreferences("fcm_token", "");
    }

    /**
     * @param date epoch milliseconds as a string
     */
    public static String getTimeAgo(String date) {
        try {
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(date.trim()),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }

    public static String getEncodedString(String text) {
        if (text == null)
            return "";
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }

    /**
     * Reverses getEncodedString; text that is not such an encoding (a message just typed and
     * shown before it is sent) is returned as it is.
     */
    public static String getDecodedString(String text) {
        if (isNullOrEmpty(text))
            return text;
        try {
            byte[] bytes = Base64.decode(text, BASE64_FLAGS);
            if (Base64.encodeToString(bytes, BASE64_FLAGS).equals(text))
                return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (Exception e) {
            Log.d(TAG, "not encoded: " + text);
        }
        return text;
    }

    public static int convertDpToPixels(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the country names of assets/countries.json; an unreadable file gives an empty array.
     */
    public static JSONArray readJSONCountries(Context context) {
        try (InputStream in = context.getAssets().open("countries.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e(TAG, "countries.json: " + e);
            return new JSONArray();
        }
    }

    /**
     * @param dob date of birth as "dd-MM-yyyy"
     * @return the age in whole years, or "" when the date cannot be read
     */
    public static String getAge(String dob) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(dob));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
                age--;
            return String.valueOf(age);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lets the user pick a photo from the gallery or take one with the camera; the activity gets
     * the picture back in onActivityResult with REQUEST_GALLERY or REQUEST_CAMERA.
     */
    public static void showMediaChooserDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_GALLERY);
                        } else {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the app's page in the store.
     */
    public static void goToAppPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    public static void showAlertDialog(String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.general_OK, null)
                .show();
    }

    /**
     * Logs the hash of the app's signing certificate, which the Facebook console asks for.
     */
    public static void generateHashKeyFacebook(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.e("KeyHash", e.toString());
        }
    }
}
