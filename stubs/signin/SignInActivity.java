package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in screens of Facebook login, Twitter Kit and Google Sign-In, which this
 * build cannot use. There is no account service here, so the screen finishes RESULT_CANCELED.
 * <p>
 * The SDK stand-ins read a signed-in account from the result Intent's string extras:
 * {@link #EXTRA_ID} "id" (Twitter: a number), {@link #EXTRA_TOKEN} "token",
 * {@link #EXTRA_EMAIL} "email", {@link #EXTRA_NAME} "name" and, for Facebook,
 * {@link #EXTRA_PICTURE_URL} "picture_url". A result without "id" is a cancel (RESULT_CANCELED)
 * or a failure (any other result code).
 */
public class SignInActivity extends Activity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** True when the result carries a signed-in account. */
    public static boolean hasAccount(int resultCode, Intent data) {
        return resultCode == RESULT_OK && data != null && data.getStringExtra(EXTRA_ID) != null;
    }
}
