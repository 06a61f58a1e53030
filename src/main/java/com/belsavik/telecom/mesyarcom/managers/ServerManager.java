/*
 * Builds the app's backend calls. Each method packs its arguments, sometimes with ids read from
 * shared preferences, into a form or multipart body and sends it to BASE_URL plus an endpoint name
 * through OkHttpRequestManager, wrapping the caller's ResponseListener in an anonymous one. On
 * success the wrapper either forwards the response untouched or first swaps its data for objects
 * built by ParserManager, and a few also save a session token or profile image link in
 * preferences. On failure the wrapper usually forwards to the caller and then runs
 * ResponseListener's own onFailedResponse. BASE_URL is static, so changeVersion changes the host
 * for existing managers at once, and through a system property for managers built later, because
 * every constructor reloads it.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.MethodToRequest;
import com.belsavik.telecom.mesyarcom.object.ChatDetailsObject;
import com.belsavik.telecom.mesyarcom.object.ChunkMatchingResponse;
import com.belsavik.telecom.mesyarcom.object.MatchingObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.DeviceId;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: the instance fields are filled once in the constructor and only read
 * afterwards. BASE_URL is shared across all instances and can be rewritten by changeVersion or by
 * any later construction.
 */
public class ServerManager implements MethodToRequest {

    private static ServerManager mInstance;
    /**
     * Context passed to the constructor. It supplies the package name sent with the purchase calls
     * and the device id and version code sent by check_login, and it is the context used to start
     * LoginActivity when getUserDetails sees a 403.
     */
    private Context mcContext;
    /**
     * Transport used by the calls. The constructor picks the getInstance overload that also takes
     * the activity when the context is a BaseFragmentActivity. Requests go through POST_Request,
     * except updateGCMID, which uses POST_Sync_Request, and getAndDecreaseUndoCount, which uses
     * GET_Request.
     */
    private OkHttpRequestManager okHttpRequestManager;
    /**
     * Preference store. The calls read the keys user_id, client_id, advertising_id and isLoggedIn,
     * and write token after login or registration and user_image after getUserDetails.
     * getUserDetails clears it on a 403 for a logged-in user.
     */
    private MySharedPreferences mySharedPreferences;
    /**
     * Turns reply JSON into app objects such as users, chat messages, chat sessions, match lists,
     * offers and packages. Each wrapper that uses it replaces the response data with the parsed
     * result before calling back.
     */
    private ParserManager parserManager;
    /**
     * Prefix joined to each endpoint name by getUrl. Because it is static, one value serves all
     * ServerManager instances. changeVersion sets it, and every constructor reloads it from the
     * mesyarcom.base_url system property, so the most recent of those two actions decides which
     * host is used.
     */
    private static String BASE_URL;

    /**
     * Points all managers at a versioned host. The version string is placed right after the https
     * scheme and before the fixed "-dot-" host suffix, and the value ends with a slash so getUrl
     * can append endpoint names directly. For version "v2", getUrl("login") yields that v2 host
     * followed by "login".
     */
    public static void changeVersion(String version){
        BASE_URL = "https://"+version+"-dot-sample-chat.example/";
        System.setProperty("mesyarcom.base_url", BASE_URL); // so the managers made later keep it
    }

    /**
     * Builds a fresh ServerManager on every call instead of returning a cached one. Each call
     * therefore also reloads BASE_URL from the system property and creates new MySharedPreferences
     * and ParserManager objects.
     */
    public static synchronized ServerManager getInstance(Context context) {
        return new ServerManager(context);
    }

    /**
     * Wires the transport, preferences and parser to the given context and refreshes the shared
     * BASE_URL. Because BASE_URL is static, constructing a manager also changes the URL seen by
     * managers that already exist. If the property was never set, that URL goes back to the
     * default API path.
     */
    private ServerManager(Context context) {
        mcContext = context;
        // An activity context is also handed to OkHttpRequestManager typed as
        // BaseFragmentActivity. Any other context, such as an application context, uses the
        // overload that takes only the context.
        if (context instanceof BaseFragmentActivity)
            okHttpRequestManager = OkHttpRequestManager.getInstance(context, (BaseFragmentActivity) context);
        else
            okHttpRequestManager = OkHttpRequestManager.getInstance(context);
        mySharedPreferences = new MySharedPreferences(mcContext);
        parserManager = new ParserManager(mcContext);
        // Falls back to the default authenticated API path when changeVersion has not run in this
        // process. Otherwise it picks up the versioned host that changeVersion stored in the
        // property.
        BASE_URL = System.getProperty("mesyarcom.base_url", "https://backend.example/api/Authenticated_API/");
    }

    /**
     * Plain concatenation with no separator added, so BASE_URL must end with a slash. The name may
     * carry a path or query string: "User/info" is appended as is, and getAndDecreaseUndoCount
     * passes a name with "?user_id=" and the id already attached.
     */
    private String getUrl(String Api_Name) {
        return BASE_URL + Api_Name;
    }

    /**
     * Posts user_id to send_verification_code and forwards the reply unchanged. No data is parsed,
     * so the caller reads the outcome from the raw ServerResponse.
     */
    @Override
    public void verify_email(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody requestBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("send_verification_code"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // The caller's onSuccessResponse can throw JSONException, since the catch would
                // not compile otherwise. When it does, the same response is redelivered to the
                // caller's onFailedResponse, so one request can reach both callbacks.
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The caller is notified first and the base ResponseListener handling runs second.
                // With a null listener neither happens and nothing further is done with the
                // failure.
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts user_id to boost_profile and relays the reply without parsing. Failure handling
     * matches verify_email, including the redelivery to onFailedResponse when the caller's success
     * handler throws JSONException.
     */
    @Override
    public void boost_profile(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody requestBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("boost_profile"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts user_id to check_subscription_status. The caller receives the raw reply and reads the
     * status from its data itself.
     */
    @Override
    public void check_subscription_status(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody requestBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("check_subscription_status"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    @Override
    public void updateGCMID(String GCM_Id, ResponseListener ResponseListener) {
        RequestBody requestBody = new MultipartBody.Builder()
                .build();
        okHttpRequestManager.POST_Sync_Request(getUrl("User/updateSession"), "", requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, ResponseListener);
    }

    /**
     * Logs in with a user name or email plus the password and device token from the given User. On
     * success it stores the session token in preferences under "token" and replaces the response
     * data with a User parsed from result.user_data. The failure path calls the listener without a
     * null check, so a non-null listener is required here.
     */
    @Override
    public void loginRequest(final String uNameOrEmail, User user, final ResponseListener listener) {
           FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("login", uNameOrEmail);
            formBody.add("password", user.getPassword());
             formBody.add("device_token", user.getDeviceToken());
        formBody.add("device_type", "android");
        formBody.add("regestration_type", "1");
        formBody.add("device_model", "sony");

            FormBody requestBody =formBody.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("login"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    // The data is turned into text and parsed again into a new JSONObject. This
                    // works whether the transport delivered a JSONObject or a JSON string.
                    JSONObject jsonObject = new JSONObject(ServerResponse.getData().toString());

                    if (listener != null) {
                        // getString throws JSONException when result or token is absent; the
                        // callback is then skipped and showGeneralErrorIfNotNull reports a general
                        // error. The token is saved only when a listener was given, because this
                        // block sits inside the null check. Example: a reply of
                        // {"result":{"token":"t1","user_data":{...}}} stores "t1".
                        String token = jsonObject.getJSONObject("result").getString("token");
                        if (token != null) {
                            mySharedPreferences.SetStringPreferences("token", token);
                        }
                        // Only the user_data object reaches the caller, already converted by
                        // parseUser. The token and any other result fields are not passed on.
                        listener.onSuccessResponse(ServerResponse.setData(parserManager.parseUser(jsonObject.getJSONObject("result").getJSONObject("user_data"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Posts the stored user_id, or an empty string when none is stored, together with the action
     * string to user_popup_action. The inner listener does nothing on success and applies only the
     * base handling on failure.
     */
    @Override
    public void user_popup_action(String action, ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        builder.add("action", action);
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("user_popup_action"), builder.build(), OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Logs in through a social account by posting the social id, the social token and the device
     * fields as multipart form data to the same login endpoint that loginRequest uses. On success
     * the token is stored as in loginRequest, and the failure path again expects a non-null
     * listener.
     */
    @Override
    public void socialLoginRequest(String socialID, String socialToken, String registerType, User user, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        // Possibly null inputs are swapped for empty strings so no null value reaches
        // addFormDataPart. With a null token and a null email, social_token_id and login are both
        // sent as "".
        String socialTokenReq = socialToken == null ? "" : socialToken;
        String socialIDReq = socialID == null ? "" : socialID;
        bodyBuilder.addFormDataPart("social_token_id", socialTokenReq)
                .addFormDataPart("social_user_id", socialIDReq)
                .addFormDataPart("device_token", user.getDeviceToken() == null ? "" : user.getDeviceToken())
                .addFormDataPart("device_type", "android")
                .addFormDataPart("regestration_type", registerType == null ? "" : registerType)
                .addFormDataPart("device_model", "sony")
                .addFormDataPart("login", user.getEmail() != null ? user.getEmail() : "");
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("login"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(ServerResponse.getData().toString());

                    if (listener != null) {
                        String token = jsonObject.getJSONObject("result").getString("token");
                        if (token != null) {
                            mySharedPreferences.SetStringPreferences("token", token);
                        }
                        // Unlike loginRequest, the caller gets the whole parsed reply, not a User,
                        // so it must read result.user_data itself.
                        listener.onSuccessResponse(ServerResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Registers a new account from the User's email, user name, password, device token and device
     * model, sent as multipart form data to the register endpoint. On success it stores the
     * returned token and hands the caller only the new numeric user id.
     */
    @Override
    public void registerUserInfo(User user, boolean isSocialLogin, String socialID, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder
                .addFormDataPart("email", user.getEmail())
                .addFormDataPart("username", user.getUsername())
                .addFormDataPart("password", user.getPassword())
                .addFormDataPart("device_token", user.getDeviceToken())
                .addFormDataPart("device_type", "android")
                .addFormDataPart("device_model", user.getDevice_model());
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("register"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse.getData().toString());
                    // The token is read before the listener check. A reply without result.token
                    // therefore fails with a general error even when no listener was passed, yet
                    // the token is saved only when a listener exists.
                    String token = jsonObject.getJSONObject("result").getString("token");

                    if (listener != null) {
                        if (token != null) {
                            Log.d("RegisterDebug", "token received");
                            mySharedPreferences.SetStringPreferences("token", token);
                        }

                        // optInt yields 0 when user_id is missing or not a number, so a caller
                        // receiving 0 got no usable id. A reply of
                        // {"result":{"token":"t","user_id":"42"}} yields 42, because optInt also
                        // converts numeric strings.
                        listener.onSuccessResponse(serverResponse.setData(jsonObject.getJSONObject("result").optInt("user_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Sends the editable profile as multipart form data to update_profile. Null text fields are
     * sent as empty strings and a null gender as "1". The reply's "data" object, when present, is
     * parsed into the updated User given to the caller; otherwise the caller gets null data.
     */
    @Override
    public void updateProfile(User user, int flagAllImagesLoaded, boolean flag_changeImage, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("user_id", user.getId())
                .addFormDataPart("email",user.getEmail()==null?"":user.getEmail())
                .addFormDataPart("username", user.getUsername() == null ? "" : user.getUsername())
                .addFormDataPart("d_o_b", user.getD_o_b()==null?"":user.getD_o_b())
                .addFormDataPart("nationality",user.getNationality()==null?"":user.getNationality())
                .addFormDataPart("marital_status",user.getMarital_status()==null?"":user.getMarital_status())
                .addFormDataPart("have_kids",user.getHave_kids()==null?"":user.getHave_kids())
                .addFormDataPart("body_type",user.getBody_type()==null?"":user.getBody_type())
                .addFormDataPart("body_height",user.getBody_height()==null?"":user.getBody_height())
                .addFormDataPart("hair_color",user.getHair_color()==null?"":user.getHair_color())
                .addFormDataPart("eyes_color",user.getEyes_color()==null?"":user.getEyes_color())
                .addFormDataPart("country",user.getCountry()==null?"":user.getCountry())
                .addFormDataPart("city",user.getCity()==null?"":user.getCity())
                .addFormDataPart("about_me", user.getAbout_me()==null?"":user.getAbout_me())
                .addFormDataPart("wife_specifications",user.getWife_specifications()!=null?user.getWife_specifications():"")
                .addFormDataPart("gender",user.getGender()==null?"1":user.getGender())
                .addFormDataPart("notification_match",user.getNotification_match())
                .addFormDataPart("notification_chat",user.getNotification_chat())
                .addFormDataPart("password", user.getPassword() == null ? "" : user.getPassword())
                .addFormDataPart("email", user.getEmail() == null ? "" : user.getEmail());
        // Both conditions must hold: flagAllImagesLoaded must be exactly 2 and flag_changeImage
        // must be true. Any other combination leaves deleted_images and every image part out of
        // the request.
        if (flagAllImagesLoaded == 2 && flag_changeImage) {
            bodyBuilder.addFormDataPart("deleted_images",user.getDeleted_images());
            if (user.getGetImagesFiles()!=null&&user.getGetImagesFiles().size()>0) {
                // marker counts positions in the file list, not uploaded files, so each part name
                // keeps its file's slot. For files [a, null, b] the parts are name0 and name2, and
                // name1 is absent. Each part uses the file name "profile.jpg" with a text/plain
                // media type, whatever the file holds.
                int marker = 0;

                for (File profile_image : user.getGetImagesFiles()) {
                    if (profile_image != null) {
                        bodyBuilder
                                .addFormDataPart("name" + String.valueOf(marker), "profile.jpg", RequestBody.create(MediaType.parse("text/plain"), profile_image))
                                .build();
                    }
                    marker++;
                }
            }
        }
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("update_profile"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse.getData().toString());
                    User updatedUser = null;
                    // has() guards the missing-key case. If "data" is present but holds JSON null,
                    // getJSONObject throws, and the caller gets a general error instead of a null
                    // user.
                    if (jsonObject.has("data") && jsonObject.get("data") != null) {
                        updatedUser = parserManager.parseUser(jsonObject.getJSONObject("data"));
                    }

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(updatedUser));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Posts the stored client_id to User/forgotPassword. On success the data is cast to JSONObject
     * and handed back as the response data.
     */
    @Override
    public void requestPasswordReset(final String username, final String phone_prefix, final String phone_number, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/forgotPassword"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    @Override
    public void resetPassword(String passwordResetToken, String newPassword, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/resetPassword"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Sends the entered code with the stored client_id to verifyPhone and returns the reply data
     * as a JSONObject. An empty client_id is sent when none is stored.
     */
    @Override
    public void verificationCodeRequest(String verificationCode, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        bodyBuilder.addFormDataPart("code", verificationCode);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("verifyPhone"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Posts the stored client_id to User/logout and returns the success data as a JSONObject. The
     * failure path reverses the usual order, as explained below.
     */
    @Override
    public void signOutRequest(final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/logout"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The base ResponseListener handling runs before the caller hears of the failure,
                // and it runs even when the listener is null, because it sits outside the null
                // check.
                super.onFailedResponse(response);
                JSONObject body = (JSONObject) response.getData();
                if (listener != null) {
                    listener.onFailedResponse(response.setData(body));
                }
            }
        });
    }

    /**
     * Posts the stored client_id to User/info. The catch takes any Exception, not only
     * JSONException, so a failing cast of the data or any error thrown by the caller's success
     * handler ends in the caller's onFailedResponse with the original response.
     */
    @Override
    public void checkUserInfoRequest(final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/info"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }


    /**
     * Uploads one image file to User/changeImage as the "image" part, named after the file itself
     * and labelled text/plain. imageFile must be non-null, because its name is read while the body
     * is built.
     */
    @Override
    public void changeUserImageRequest(File imageFile, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("image", imageFile.getName(), RequestBody.create(MediaType.parse("text/plain"), imageFile))
                .build();
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/changeImage"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    @Override
    public void resetPasswordRequest(String currentPassword, String newPassword, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/changePassword"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    @Override
    public void changeNameRequest(String firstName, String nameLastName, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/updateName"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    @Override
    public void updateNotificationsStatusRequest(String is_on, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("notifSettings"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject body = (JSONObject) serverResponse.getData();
                try {
                    // Throws when the "likes" field is missing, which reports a failure
                    body.getJSONObject("response").getString("likes");
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    @Override
    public void changePhoneRequest(String prefix, String phone_number, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("User/validatePhone"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(body));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Fetches a page of candidate profiles from get_random_matches_v3. It sends the stored
     * user_id, the page number taken from startId, and one indexed field for each id the client
     * still holds, then passes the reply through unparsed.
     */
    @Override
    public void getUserList(int startId, ArrayList<String> matchesIdsList, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("user_id", mySharedPreferences.GetStringPreferences("user_id", ""))
                .addFormDataPart("page_number", String.valueOf(startId));
        // Fields are indexed in list order: ids ["7","9"] become remaining_matches[0]=7 and
        // remaining_matches[1]=9. An empty list adds none, and a null list throws before any
        // request is made.
        for (int i = 0; i < matchesIdsList.size(); i++) {
            bodyBuilder.addFormDataPart("remaining_matches[" + i + "]", matchesIdsList.get(i));

        }
        MultipartBody requestBody = bodyBuilder.build();


        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_random_matches_v3"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // Unlike the other wrappers, an exception from the caller's success handler is
                // only logged here, and onFailedResponse is not called.
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Records the user's interest in a partner at the interest endpoint, with interest_type chosen
     * by the caller. On success it builds a MatchingObject from the partner given here and the
     * match value in the reply, so the caller knows which profile produced the result without
     * keeping the request around.
     */
    @Override
    public void likeMisyar(String user_id, final MisyarObject partner_object, int interest_type, final ResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", user_id)
                .addFormDataPart("interest_user_id", partner_object.getId())
                .addFormDataPart("interest_type", String.valueOf(interest_type));
        RequestBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("interest"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        MatchingObject matchingObject = new MatchingObject();
                        // Reads result.match as a string. optString gives an empty string when
                        // match is missing, so a reply of {"result":{}} produces a MatchingObject
                        // whose match number is "".
                        String match_status= ((JSONObject)serverResponse.getData()).optJSONObject("result").optString("match");

                        matchingObject.setPartnerObject(partner_object);
                        matchingObject.setMatchNumber(match_status);
                        listener.onSuccessResponse(serverResponse.setData(matchingObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts the same three interest fields as likeMisyar, but takes the partner id directly and
     * returns only the match value as a String instead of a MatchingObject.
     */
    @Override
    public void requestIgnore(String user_id, String partner_id, int interest_type, final ResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", user_id)
                .addFormDataPart("interest_user_id", partner_id)
                .addFormDataPart("interest_type", String.valueOf(interest_type));
        RequestBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("interest"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject body = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        // Reads match from the top level of the reply, not from result as
                        // likeMisyar does. A missing key gives an empty string.
                        listener.onSuccessResponse(serverResponse.setData(((JSONObject) serverResponse.getData()).optString("match")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Sends a batch of swipe decisions to interest_all: the user id, the amw flag, and the liked
     * and disliked ids as separately indexed arrays. ParserManager.parse converts the reply into a
     * ChunkMatchingResponse, which becomes the response data.
     */
    public void sendChunk(String user_id, String[] likes, String[] dislikes, Boolean amw, final ResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", user_id);
        // String.valueOf turns the Boolean into "true" or "false", and into "null" when amw itself
        // is null, so a missing flag is still sent as text.
        builder.addFormDataPart("amw", String.valueOf(amw));
        int like_index = 0;
        // Locale.ENGLISH keeps the index digits ASCII whatever the device locale is, so likes
        // {"3","5"} become likes[0]=3 and likes[1]=5. Empty arrays add no fields. The two counters
        // are independent, so dislikes also start at index 0.
        for (String like : likes) builder.addFormDataPart(String.format(Locale.ENGLISH, "likes[%d]", like_index++), like);
        int dislike_index = 0;
        for (String dislike : dislikes)
            builder.addFormDataPart(String.format(Locale.ENGLISH, "dislikes[%d]", dislike_index++), dislike);


        RequestBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("interest_all"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        JSONObject bodyObject = (JSONObject) serverResponse.getData();
                        // The JSONObject is turned back into text because ParserManager.parse
                        // takes a class and a JSON string. Its result is cast to
                        // ChunkMatchingResponse.
                        ChunkMatchingResponse chunkMatchingResponse = (ChunkMatchingResponse) parserManager.parse(ChunkMatchingResponse.class, bodyObject.toString());
                        listener.onSuccessResponse(serverResponse.setData(chunkMatchingResponse));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Loads one page of messages for a conversation from get_chat_details. The response data is
     * replaced by the ArrayList of ChatDetailsObject parsed from the reply's "response" array.
     */
    @Override
    public void get_chat_details_request(String conv_id, String page_number, String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("conv_id", conv_id);
        builder.add("page_number", page_number);
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_details"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    ArrayList<ChatDetailsObject> chatDetailsObjectArrayList = new ArrayList<>();
                    // With a null response nothing is parsed and no data is set, so the caller
                    // receives null. A reply lacking the "response" array throws JSONException and
                    // is forwarded to onFailedResponse.
                    if (serverResponse != null) {
                        JSONArray chatDetailsObjectJSONArray = ((JSONObject) serverResponse.getData()).getJSONArray("response");
                        chatDetailsObjectArrayList = parserManager.parseChatDetailsObjectList(chatDetailsObjectJSONArray);
                    }
                    if (serverResponse != null) {
                        serverResponse.setData(chatDetailsObjectArrayList);
                    }
                    if (listener != null) listener.onSuccessResponse(serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Saves one chat message from sender to receiver at save_chat_message and forwards the raw
     * reply.
     */
    @Override
    public void save_chat_messageRequest(String sender_id, String receiver_id, String message, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sender_id", sender_id);
        builder.add("receiver_id", receiver_id);
        // addEncoded takes the message as already form-encoded, so the caller must percent-encode
        // it first. The two id fields use add, which does the encoding itself.
        builder.addEncoded("message", message);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("save_chat_message"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Fetches one message: the comment_id argument is sent as chat_id, and the reply's "message"
     * object is parsed into a ChatDetailsObject that replaces the response data.
     */
    @Override
    public void getSingleChatMessage(String comment_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("chat_id", comment_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_message"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {

                    JSONObject responseJson = (JSONObject) serverResponse.getData();
                    // The data is replaced before the listener check, so parsing runs even without
                    // a listener. A reply without a "message" object sends the original response
                    // to onFailedResponse.
                    serverResponse.setData(parserManager.parseChatDetailsObject(responseJson.getJSONObject("message")));

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts user_id and conv_id to clear_chat_conversation and forwards the reply without parsing.
     */
    @Override
    public void delete_conversation_request(String user_id, String conversation_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("conv_id", conversation_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("clear_chat_conversation"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Reports another user from a conversation, using the message and report type supplied by the
     * caller. All five values go to report_user as plain form fields, and the reply is forwarded
     * unchanged.
     */
    @Override
    public void report_user_Request(String user_id, String reported_user_id, String conv_id, String report_message, String report_type, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("reported_user_id", reported_user_id);
        builder.add("conv_id", conv_id);
        builder.add("report_message", report_message);
        builder.add("report_type", report_type);
        FormBody formBody = builder.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("report_user"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Removes a match by posting the user id, the partner's id as interest_user_id, and the
     * conversation id to un_match_user.
     */
    @Override
    public void un_match_request(String user_id, String interest_user_id, String conv_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("interest_user_id", interest_user_id);
        builder.add("conv_id", conv_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("un_match_user"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Sets the mute state of a conversation. mute_conv is passed through as the caller gives it,
     * together with conv_id and user_id, to mute_chat_conversation.
     */
    @Override
    public void mute_partner_chat_request(String mute_conv, String conv_id, String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mute_conv", mute_conv);
        builder.add("conv_id", conv_id);
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("mute_chat_conversation"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts user_id to the logout endpoint and forwards the reply. This call is separate from
     * signOutRequest, which posts client_id to User/logout.
     */
    @Override
    public void logout_request(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("logout"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Searches the user's conversations by key. parseChatSessionObjects turns the reply's
     * "message" array into chat session objects.
     */
    @Override
    public void search_conversations(String user_id, String search_key, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("search_key", search_key);
        // The key is sent twice under separate field names: once raw and once as converted by
        // SampleUtil.getEncodedString.
        builder.add("search_key_encoded", SampleUtil.getEncodedString(search_key));
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("search_conversations"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        // Parsing happens only when a listener exists. A reply without the
                        // "message" array goes to onFailedResponse.
                        JSONArray responseArray = ((JSONObject) serverResponse.getData()).getJSONArray("message");
                        serverResponse.setData(parserManager.parseChatSessionObjects(responseArray));
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts user_id to delete_account_new and forwards the reply. No local state, such as
     * preferences, is cleared here.
     */
    @Override
    public void delete_account_new(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody requestBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("delete_account_new"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Saves the search filters from the SearchObject to update_user_search_preferences. The user
     * id and eleven filter values are added as form fields before the request is sent.
     */
    @Override
    public void search_settings(String user_id, SearchObject searchObject, final ResponseListener listener ) {
        FormBody.Builder builder = new FormBody.Builder();
        try {
            builder.add("user_id", user_id);
            builder.add("distance_min", searchObject.getDistance_min());
            builder.add("distance_max", searchObject.getDistance_max());
            builder.add("age_min", searchObject.getAge_min());
            builder.add("age_max", searchObject.getAge_max());
            builder.add("marital_status", searchObject.getMarital_status());
            builder.add("body_height_min", searchObject.getBody_height_min());
            builder.add("body_height_max", searchObject.getBody_height_max());
            builder.add("body_type", searchObject.getBody_type());
            builder.add("search_city", searchObject.getSearch_city());
            builder.add("search_country", searchObject.getSearch_country());
            builder.add("have_kids", searchObject.getHave_kids());
            FormBody requestBody = builder.build();
            okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("update_user_search_preferences"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                    try {
                        if (listener != null) {
                            listener.onSuccessResponse(serverResponse);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailedResponse(serverResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (listener != null) {
                        listener.onFailedResponse(response);
                        super.onFailedResponse(response);
                    }
                }
            });
        } catch (NullPointerException e){
            // FormBody.Builder.add throws NullPointerException on a null value, so a null user_id,
            // a null searchObject or any null filter ends up here. The request is then never sent,
            // and the caller gets a general-error response instead.
            showGeneralErrorIfNotNull(listener);
        }
    }

    /**
     * Fetches the users this user has blocked from blocked_users. The data is replaced with the
     * result of parseBlockedUsersObject applied to the reply's "data" array.
     */
    @Override
    public void blocked_users(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("blocked_users"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    // optJSONArray returns null rather than throwing when "data" is missing, so
                    // the parser receives null in that case. The catch takes any Exception thrown
                    // in this block and routes it to onFailedResponse.
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("data");
                    serverResponse.setData(parserManager.parseBlockedUsersObject(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Lifts a block by posting the blocked user's id as reported_user_id to un_report_user, and
     * forwards the reply.
     */
    @Override
    public void un_block(String user_id, String blockedUser_Id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("user_id", user_id);
        builder.add("reported_user_id", blockedUser_Id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("un_report_user"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }


    /**
     * Requests the terms text for the user from get_terms_and_conditions. The reply is forwarded
     * untouched for the caller to read.
     */
    @Override
    public void get_terms_and_conditions(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_terms_and_conditions"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Same shape as get_terms_and_conditions, but against get_privacy_policy.
     */
    @Override
    public void get_privacy_policy(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_privacy_policy"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Reports a store purchase of a rings offer. The purchase's user, offer, SKU, original JSON
     * and token go to set_ring_offer_to_user together with this app's package name, and the reply
     * is forwarded.
     */
    @Override
    public void set_more_rings_offers(PendingPurchase pendingPurchase, final ResponseListener listener) {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("user_id", pendingPurchase.userId);
        formBody.add("offer_id", pendingPurchase.offerId);
        formBody.add("package_name", mcContext.getPackageName());
        formBody.add("sku", pendingPurchase.sku);
        formBody.add("original_json", pendingPurchase.originalJson);
        formBody.add("token", pendingPurchase.token);
        FormBody requestBody = formBody.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("set_ring_offer_to_user"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {

                    if (listener != null) {

                        listener.onSuccessResponse(ServerResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(ServerResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Overload that builds the same six fields from a RingsOffersObjects and a user id instead of
     * a PendingPurchase. The offer's name is sent as the SKU.
     */
    @Override
    public void set_more_rings_offers(RingsOffersObjects requested_rings_offer, String user_id, final ResponseListener listener) {

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("user_id", user_id);
        formBody.add("offer_id", requested_rings_offer.getOffer_id());
        formBody.add("package_name", mcContext.getPackageName());
        formBody.add("sku", requested_rings_offer.getName());
        // original_json and token are sent as empty strings, so the request keeps the same field
        // set as the purchase overload.
        formBody.add("original_json", "");
        formBody.add("token", "");
        FormBody requestBody = formBody.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("set_ring_offer_to_user"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {

                    if (listener != null) {

                        listener.onSuccessResponse(ServerResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(ServerResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts the chosen privacy value as active_privacy to update_user_privacy and forwards the
     * reply.
     */
    @Override
    public void update_privacy_settings(String user_id, String active_privacy, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("active_privacy", active_privacy);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("update_user_privacy"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Reads back the saved search filters from get_user_search_preferences. The caller receives
     * the raw reply rather than a SearchObject.
     */
    @Override
    public void get_user_search_preferences(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_user_search_preferences"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * POST version of the undo decrement, sending user_id as a form field and forwarding the reply
     * raw. getAndDecreaseUndoCount hits the same endpoint name with GET and parses its reply into
     * rings offers.
     */
    @Override
    public void decrease_undos_count(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("decrease_undos_count"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Reports a store package purchase to set_package_for_user, using the same purchase fields as
     * set_more_rings_offers.
     */
    @Override
    public void set_package_for_user(PendingPurchase pendingPurchase, final ResponseListener listener) {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("user_id", pendingPurchase.userId);
        // The purchase's offerId is sent under the field name package_id here, not offer_id.
        formBody.add("package_id", pendingPurchase.offerId);
        formBody.add("package_name", mcContext.getPackageName());
        formBody.add("sku", pendingPurchase.sku);
        formBody.add("original_json", pendingPurchase.originalJson);
        formBody.add("token", pendingPurchase.token);

        FormBody requestBody = formBody.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("set_package_for_user"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(ServerResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(ServerResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });

    }

    /**
     * Sends only user_id and offer_id to set_ring_offer_to_user. It omits the package name, SKU,
     * JSON and token that both set_more_rings_offers overloads include.
     */
    @Override
    public void set_ring_offer_to_user(String user_id, String offer_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("offer_id", offer_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("set_ring_offer_to_user"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts a session check to check_login with the user id, the device model from Build.MODEL, a
     * device identifier and the app's version code, then forwards the reply.
     */
    @Override
    public void check_login(String user_id, final ResponseListener listener) {
        String advertisingId = mySharedPreferences.GetStringPreferences("advertising_id", null);
        // A stored advertising id takes precedence, and DeviceId.getDeviceId is used only when
        // none was saved. The same install can therefore send different udid values before and
        // after the advertising id is stored.
        String udid = advertisingId == null ? DeviceId.getDeviceId(mcContext) : advertisingId;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("device_model", Build.MODEL);
        builder.add("udid", udid);
        // getVersionCode returns -1 when the package lookup fails, so the server then receives
        // "-1".
        builder.add("app_version", String.valueOf(getVersionCode(mcContext)));
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("check_login"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Looks up this app's own PackageInfo and returns its versionCode. Any exception is logged and
     * mapped to -1.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Posts user_id to share_reward and forwards the reply.
     */
    @Override
    public void share_reward(String user_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("share_reward"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    @Override
    public void sendReportToSampleTeam(String problemText, final ResponseListener listener) {
    }

    /**
     * Sends the same request as likeMisyar with the same success handling, but passes
     * ShowErrorDialog.FALSE and handles failures itself. A failure whose data carries a "time"
     * field is turned into a MatchingObject holding the partner and that time before it reaches
     * the caller.
     */
    @Override
    public void superLikeMisyar(String user_id, MisyarObject partnerObject, int interest_type, final ResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", user_id)
                .addFormDataPart("interest_user_id", partnerObject.getId())
                .addFormDataPart("interest_type", String.valueOf(interest_type));
        RequestBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("interest"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        MatchingObject matchingObject = new MatchingObject();
                        String match_status= ((JSONObject)serverResponse.getData()).optJSONObject("result").optString("match");

                        matchingObject.setPartnerObject(partnerObject);
                        matchingObject.setMatchNumber(match_status);
                        listener.onSuccessResponse(serverResponse.setData(matchingObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // When the failure data has no "time" key, neither the caller's listener nor the
                // base ResponseListener handling is called.
                try {
                    if (listener != null) {
                        JSONObject jsonObject = (JSONObject) response.getData();

                        MatchingObject matchingObject = new MatchingObject();
                        if(jsonObject.has("time")) {
                            // optLong reads the value as a long, giving 0 when it cannot be
                            // converted, and the result is boxed for setTime. For example,
                            // {"time":3600} produces a MatchingObject with time 3600.
                            Long time = jsonObject.optLong("time");
                            matchingObject.setPartnerObject(partnerObject);
                            matchingObject.setTime(time);
                            listener.onFailedResponse(response.setData(matchingObject));
                        }
                    }
                } catch (NullPointerException e) {
                    // Null failure data makes has() throw NullPointerException, and the original
                    // response is then forwarded unchanged. This branch is reached only inside the
                    // listener null check, so the listener is known to be non-null here.
                    e.printStackTrace();
                    listener.onFailedResponse(response);
                }

            }
        });
    }


    /**
     * Fetches the country list with an empty form body and returns the raw reply.
     */
    @Override
    public void getCountriesRequest(final ResponseListener listener) {
        RequestBody requestBody = new FormBody.Builder().build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("countries"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(ServerResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(ServerResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Fetches the cities of one country by sending country_id, and returns the raw reply.
     */
    @Override
    public void getCitiesRequest(String country_id, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("country_id", country_id);
        RequestBody requestBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("cities"), requestBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(ServerResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(ServerResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Starts a password reset by posting the user name or email as login to forget_password. The
     * reply is forwarded unchanged.
     */
    @Override
    public void resetPasswordRequest(String userNameOrEmail, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("login", userNameOrEmail);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("forget_password"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });



    }

    /**
     * Loads one page of the user's matches from get_matches_list_new. The data is replaced with
     * the list that parseMesyarMatchArray builds from the reply's "response" array, and a missing
     * array goes to onFailedResponse.
     */
    @Override
    public void getmatchesUsersRequest(String user_id, String page_number, final ResponseListener listener) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("page_number", page_number);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_matches_list_new"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        JSONArray responseArray= ((JSONObject) serverResponse.getData()).getJSONArray("response");
                        serverResponse.setData(parserManager.parseMesyarMatchArray(responseArray));
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }



    /**
     * Checks whether an email is already registered by posting it as a single multipart field to
     * check_email_exist. The caller reads the answer from the raw reply.
     */
    @Override
    public void checkEmail(String email, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("email", email);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("check_email_exist"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Checks whether a user name is taken by posting it as a single multipart field to
     * check_username_exist, and forwards the raw reply.
     */
    @Override
    public void checkUserName(String username, final ResponseListener listener) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("username", username);
        RequestBody requestBody = bodyBuilder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("check_username_exist"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Decrements the undo count through a GET, with the stored user_id in the query string. The
     * data is replaced with rings offers parsed from the reply's "result" array. The failure path
     * calls the listener without a null check, so a listener must be given.
     */
    @Override
    public void getAndDecreaseUndoCount(final ResponseListener listener) {
        // The id is appended as stored: with user_id "15" the name becomes
        // "decrease_undos_count?user_id=15", and with no stored id it ends in "user_id=".
        String apiName = "decrease_undos_count?user_id=" + mySharedPreferences.GetStringPreferences("user_id", "");
        okHttpRequestManager.GET_Request(getUrl(apiName), OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parseRingsOffersObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }


    /**
     * Fetches a profile from get_profile_details, records the first image link in preferences as
     * user_image, and hands the caller the reply's "result" object. A 403 failure for a logged-in
     * user also signs the user out locally.
     */
    @Override
    public void getUserDetails( String userID, final ResponseListener listener) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userID)
                .build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_profile_details"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(ServerResponse.getData().toString());
                    // result.user_images must be present. Without it, getJSONArray throws and a
                    // general error is reported instead of a result.
                    JSONArray userImages = jsonObject.getJSONObject("result").getJSONArray("user_images");
                    List<String> userDetails = new ArrayList<>();
                    // Collects each image's "link" in array order, so index 0 is the first image
                    // the server lists. For links [a, b] the stored value is a. With no images an
                    // empty string is stored, replacing any earlier image link.
                    for (int i = 0; i <= userImages.length() - 1; i++) {
                        userDetails.add(userImages.getJSONObject(i).getString("link"));
                    }
                    String userProfileImage = "";
                    if (userDetails.size() != 0) {
                        userProfileImage = userDetails.get(0);
                    }
                    mySharedPreferences.SetStringPreferences("user_image", userProfileImage);
                    if (listener != null) {
                        // The caller gets the whole result object, not the image list built above.
                        listener.onSuccessResponse(ServerResponse.setData(jsonObject.getJSONObject("result")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                    // A 403 for a logged-in user ends the session and returns to the login screen
                    if (response.getErrorCode().equals("403") && mySharedPreferences.GetBooleanPreferences("isLoggedIn", false)) {
                        mySharedPreferences.clearPreference();
                        Intent intent = new Intent(mcContext, LoginActivity.class);
                        // CLEAR_TASK combined with NEW_TASK makes LoginActivity the root of a
                        // fresh task and removes the screens behind it. NEW_TASK is also what
                        // allows starting an activity from mcContext when that context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Sends the same request and parses the reply the same way as getUserDetails, but writes
     * nothing to preferences, and a 403 causes no sign-out.
     */
    @Override
    public void getPartnerDetails( String userID, final ResponseListener listener) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userID)
                .build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_profile_details"), requestBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse ServerResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(ServerResponse.getData().toString());
                    JSONArray userImages = jsonObject.getJSONObject("result").getJSONArray("user_images");
                    List<String> userDetails = new ArrayList<>();
                    for (int i = 0; i <= userImages.length() - 1; i++) {
                        userDetails.add(userImages.getJSONObject(i).getString("link"));
                    }
                    String userProfileImage = "";
                    if (userDetails.size() != 0) {
                        userProfileImage = userDetails.get(0);
                    }
                    if (listener != null) {
                        listener.onSuccessResponse(ServerResponse.setData(jsonObject.getJSONObject("result")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);

                }
            }
        });
    }

    /**
     * Loads the rings offers for the stored user. The data is replaced with the list that
     * parseRingsOffersObjects builds from "result"; optJSONArray gives null when "result" is
     * missing.
     */
    @Override
    public void getAllRingsOffers(final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_all_rings_offers"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parseRingsOffersObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }


    /**
     * Loads the purchasable packages for the stored user, converting the "result" array with
     * parsePurchaseObjects. Any exception while parsing or in the caller's handler reaches
     * onFailedResponse.
     */
    @Override
    public void getAllPackagesRequest(final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_all_packages"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parsePurchaseObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }

    /**
     * Fetches popup content from get_custom_popup_content and hands the caller the object that
     * parseOfferPackage builds from the whole reply.
     */
    @Override
    public void getOfferPackage(final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_custom_popup_content"), formBody, OkHttpRequestManager.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONObject jsonObject = (JSONObject) serverResponse.getData();
                    serverResponse.setData(parserManager.parseOfferPackage(jsonObject));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                listener.onFailedResponse(response);
                super.onFailedResponse(response);
            }
        });
    }



    /**
     * Loads one page of the user's conversations from get_chat_sessions. The reply's "message"
     * array, the same key search_conversations reads, becomes the list of chat sessions.
     */
    @Override
    public void getChatSessionRequest(String uid, String page_number, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", uid);
        builder.add("page_number", page_number);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_sessions"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        JSONArray responseArray= ((JSONObject) serverResponse.getData()).getJSONArray("message");
                        serverResponse.setData(parserManager.parseChatSessionObjects(responseArray));
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Posts the device type and the given versionCode to force_update. The reply is forwarded for
     * the caller to interpret.
     */
    @Override
    public void checkForForceUpdate(String versionCode, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("device_type", "android");
        builder.add("version_code", versionCode);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("force_update"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Loads one page of the users who liked this user from liked_me and forwards the raw reply.
     */
    @Override
    public void getWhoLikedMe(String userId, String pageNumber, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", userId);
        builder.add("page_number", pageNumber);
        FormBody formBody = builder.build();
        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("liked_me"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }

    /**
     * Reports a failure that has no server reply of its own by sending a new ServerResponse marked
     * GeneralError to the listener. It is used where a reply could not be parsed or the search
     * filters could not be added; with a null listener nothing happens.
     */
    @Override
    public void showGeneralErrorIfNotNull(ResponseListener listener) {
        if (listener != null)
            listener.onFailedResponse(new ServerResponse().setErrorCodeType(ServerResponse.ErrorTypes.GeneralError));
    }

    /**
     * Sends the purchases string, as built by the caller, to check_store_packages with the user id
     * and this app's package name, and forwards the reply.
     */
    @Override
    public void check_store_packages(String user_id, String purchases, final ResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        builder.add("package_name", mcContext.getPackageName());
        builder.add("purchases", purchases);
        FormBody formBody = builder.build();

        okHttpRequestManager.POST_Request(SampleUtil.getApiKey(), getUrl("check_store_packages"), formBody, OkHttpRequestManager.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if (listener != null) {
                    listener.onFailedResponse(response);
                    super.onFailedResponse(response);
                }
            }
        });
    }
}
