/*
 * Finishes a stored in-app purchase on the server from a started service. Each start loads the
 * pending purchase, picks the package, rings or boost request by its buy type, and retries on
 * failure. A static counter lets only one request be in flight across instances, and a destroyed
 * flag makes late callbacks do nothing. On success the pending purchase is deleted, user data from
 * the reply may be saved to shared preferences, and a broadcast with a result code is sent. When
 * retries run out, a failure code is broadcast instead, and either way the service stops itself.
 */
package com.belsavik.telecom.mesyarcom.vending.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import org.json.JSONObject;

public class BillingService extends Service {

    /**
     * The field initializer runs at construction, so this holds the service itself, used as the
     * Context for server, storage and preference calls.
     */
    private Context mContext = this;
    private ServerManager mServerManager;
    /**
     * One failure count is shared by all three request kinds. It starts at 0 for each instance and
     * is never reset here, so retries are counted per service instance.
     */
    private int mPaymentFails;
    private PendingPurchase mPendingPurchase;
    private MySharedPreferences mSharedPreferences;


    public static final String
            RESULT = "RESULT";

    /**
     * Codes are sent under the RESULT extra, with one success code and one failure code for each
     * buy type.
     */
    public static final int
            RESULT_PACKAGE_SUCCESS = 1,
            RESULT_PACKAGE_FAILED = 2,
            RESULT_RINGS_SUCCESS = 3,
            RESULT_RINGS_FAILED = 4,
            RESULT_BOOST_SUCCESS = 5,
            RESULT_BOOST_FAILED = 6;


    private static final String TAG = BillingService.class.getSimpleName();
    public final static String REG_NAME = BillingService.class.getName();
    public static final String BUY_TYPE_PACKAGE = "buy_package";
    public static final String BUY_TYPE_RINGS = "buy_rings";
    public static final String BUY_TYPE_BOOST = "buy_boost";
    /**
     * It is compared with <= against mPaymentFails, which allows six retries: failures at counts 0
     * to 5 each retry, and the seventh failure (count 6) ends in a failure broadcast, for seven
     * attempts in all.
     */
    public static final long MAX_RETRIES = 5;

    /**
     * It is static, so every instance shares it. A request method sends only when it is 0 or
     * below, raises it before the server call and lowers it in the callback.
     */
    private static int sRunningProcesses = 0;

    public static boolean isRunning() {
        return sRunningProcesses > 0;
    }

    private boolean destroyed;
    private IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Callbacks arriving after destroy return early and never decrement the counter, so
        // without this reset isRunning would stay true and later instances could send nothing.
        sRunningProcesses = 0;
        // This is checked at the start of every request method and callback so that no work runs
        // after the service is gone.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * onBind returns this binder, so a bound client can reach this instance and call the request
     * methods directly.
     */
    public class ServiceBinder extends Binder {
        public BillingService getService() {
            Log.i(TAG, "Binder::getService()");
            return BillingService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        init();
        // Do not recreate the service if it is killed
        return START_NOT_STICKY;
    }

    /**
     * This runs on every start command and reloads the pending purchase from the cache or storage.
     * With nothing stored, the service stops at once.
     */
    public void init() {
        mServerManager = ServerManager.getInstance(mContext);
        // Retrieve the pending purchase
        mPendingPurchase = PendingPurchase.getPendingPurchase(this);
        mSharedPreferences = new MySharedPreferences(mContext);

        if (mPendingPurchase == null) {
            // Nothing to process
            stopSelf();
            return;
        }

        // The analytics event is logged right after the request method returns, even when that
        // method sent nothing because another request was in flight. SKUs containing "offer" log a
        // separate event name.
        if (mPendingPurchase.buyType.equals(BUY_TYPE_PACKAGE)) {
            // Launch processing of pending purchase across retries
            requestSetPackage();
            //*********Apps flyer/******
            if (mPendingPurchase.sku.contains("offer"))
                AppsFlyerLib.getInstance().logEvent(this, "Offer_Purchase", null);
            else
                AppsFlyerLib.getInstance().logEvent(this, "Package_Purchase", null);
        } else if (mPendingPurchase.buyType.equals(BUY_TYPE_RINGS)) {
            requestSetRings();
            AppsFlyerLib.getInstance().logEvent(this, "Ring_Purchase", null);
        } else if (mPendingPurchase.buyType.equals(BUY_TYPE_BOOST)) {
            requestSetBoost();
            AppsFlyerLib.getInstance().logEvent(this, "Boost_Purchase", null);
        }
    }

    private void publishResponseReady(int res) {
        // The action is the full class name, so receivers register for REG_NAME and read the
        // RESULT int extra.
        Intent response = new Intent(REG_NAME);
        // Returns the status for the command executed
        response.putExtra(RESULT, res);
        // Send the response
        sendBroadcast(response);
    }

    // ************************************************* request function ******************************************

    public void requestSetPackage() {

        if (mPendingPurchase == null) {
            // No pending purchase, exit
            stopSelf();
            return;
        }
        if (destroyed)
            return;
        // If a request is already in flight, this call returns without sending and without
        // stopping the service.
        if (sRunningProcesses <= 0) {
            sRunningProcesses++;
            mServerManager.set_package_for_user(mPendingPurchase, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetPackage: success");

                    if (destroyed) {
                        return;
                    }

                    // The counter is lowered first so that a retry or a later start can pass the
                    // guard again.
                    sRunningProcesses--;

                    // The purchase is cleared before broadcasting so that a later start of the
                    // service finds nothing to process.
                    PendingPurchase.delete(mContext);

                    // Save user data from the response
                    String jsonObj = response.getData().toString();
                    saveUserData(jsonObj);

                    // Notify activity of change
                    publishResponseReady(RESULT_PACKAGE_SUCCESS);
                    // Done with the task, exit
                    stopSelf();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetPackage: fail");

                    if (destroyed) {
                        return;
                    }

                    sRunningProcesses--;
                    // The retry is sent at once with no delay; the counter was lowered just above,
                    // so the recursive call passes its guard.
                    if (mPaymentFails <= MAX_RETRIES) {
                        // Retry the request
                        mPaymentFails++;
                        requestSetPackage();
                    } else {
                        // Retries timeout
                        // Notify activity of change
                        publishResponseReady(RESULT_PACKAGE_FAILED);
                        // Done with the task, exit
                        stopSelf();
                    }
                }
            });
        }
    }

    /**
     * This follows the same flow as requestSetPackage but calls set_more_rings_offers and uses the
     * ring result codes.
     */
    public void requestSetRings() {
        if (mPendingPurchase == null) {
            // No pending purchase, exit
            stopSelf();
            return;
        }
        if (destroyed)
            return;
        if (sRunningProcesses <= 0) {
            sRunningProcesses++;
            mServerManager.set_more_rings_offers(mPendingPurchase, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetRings: success");

                    if (destroyed) {
                        return;
                    }

                    sRunningProcesses--;

                    PendingPurchase.delete(mContext);

                    // Save user data from the response
                    String jsonObj = response.getData().toString();
                    saveUserData(jsonObj);

                    // Notify activity of change
                    publishResponseReady(RESULT_RINGS_SUCCESS);
                    // Done with the task, exit
                    stopSelf();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetRings: fail");

                    if (destroyed) {
                        return;
                    }

                    sRunningProcesses--;
                    if (mPaymentFails <= MAX_RETRIES) {
                        // Retry the request
                        mPaymentFails++;
                        requestSetRings();
                    } else {
                        // Retries timeout
                        // Notify activity of change
                        publishResponseReady(RESULT_RINGS_FAILED);
                        // Done with the task, exit
                        stopSelf();
                    }
                }
            });
        }
    }

    /**
     * This follows the same flow again, but it sends only the user id and saves no user data from
     * the reply.
     */
    public void requestSetBoost() {
        if (mPendingPurchase == null) {
            // No pending purchase, exit
            stopSelf();
            return;
        }
        if (destroyed)
            return;
        if (sRunningProcesses <= 0) {
            sRunningProcesses++;
            mServerManager.boost_profile(mPendingPurchase.userId, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetBoost: success");

                    if (destroyed) {
                        return;
                    }

                    sRunningProcesses--;

                    PendingPurchase.delete(mContext);
                    // Notify activity of change
                    publishResponseReady(RESULT_BOOST_SUCCESS);
                    // Done with the task, exit
                    stopSelf();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    Log.i(TAG, "requestSetBoost: fail");

                    if (destroyed) {
                        return;
                    }

                    sRunningProcesses--;
                    if (mPaymentFails <= MAX_RETRIES) {
                        // Retry the request
                        mPaymentFails++;
                        requestSetBoost();
                    } else {
                        // Retries timeout
                        // Notify activity of change
                        publishResponseReady(RESULT_BOOST_FAILED);
                        // Done with the task, exit
                        stopSelf();
                    }
                }
            });
        }
    }

    private void saveUserData(String jsonObj) {

        try {
            // The response data must be a JSON object containing a user_data object. The package
            // type is stored under user_subscription only when it is non-empty, so an empty value
            // keeps the earlier one.
            User user = new ParserManager(mContext).parseUser(new JSONObject(jsonObj).getJSONObject("user_data"));
            if (!SampleUtil.isNullOrEmpty(user.getPackages_type()))
                mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
        } catch (Exception e) {
            // Any parse failure is only printed, so the caller still broadcasts success.
            e.printStackTrace();
        }

    }

}
