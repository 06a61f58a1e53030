/*
 * Runs Google Play purchases through the Checkout library and hands each successful payment to
 * BillingService through a stored PendingPurchase. init must run before buy or dispose. It starts
 * the checkout, registers the purchase flow whose PurchaseListener receives results, builds the
 * inventory, and, when asked or when a pending purchase is stored, sends the user's subscription
 * purchases to the server and saves the returned package type. buy records the SKU, offer, type
 * and location in fields, then either starts a subscription purchase or, for rings and boost,
 * consumes any copy still owned first. handleSuccessPayment persists the purchase and starts the
 * service under a dialog, and dispose stops the checkout.
 */
package com.belsavik.telecom.mesyarcom.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.vending.billing.BillingService;
import com.belsavik.telecom.mesyarcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.mesyarcom.vending.billing.PurchasedItem;
import com.belsavik.telecom.mesyarcom.vending.billing.UniqueId;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class IabStuffHolder
{
    private static final String TAG = "InAppPurchase";
    private ActivityCheckout mCheckout;
    private Context mContext;
    private Inventory mInventory;
    /**
     * Used by startBillingService to show a title and message when the service is started.
     */
    private ShowDialogCallback mShowDialogCallback;
    ServerManager mServerManager;
    /**
     * mSku, mOfferId, mBuyType and location hold the values of the latest buy call; the listener
     * and handleSuccessPayment read them when a result arrives, so each result is attributed to
     * whatever buy set last.
     */
    private String mSku;
    private String mOfferId;
    private String mBuyType;
    private MySharedPreferences mSharedPreferences;
    String location;


    public IabStuffHolder(Context context)
    {
        mContext = context;
        mSharedPreferences = new MySharedPreferences(context);
    }

    public void init(ActivityCheckout checkout, ShowDialogCallback showDialogCallback, boolean shouldSendPackages)
    {
        mCheckout = checkout;
        mShowDialogCallback = showDialogCallback;
        // The checkout is started before the purchase flow and inventory are created from it.
        checkout.start();

        // The flow is created once here, and every purchase call passes
        // mCheckout.getPurchaseFlow(), so all purchase results reach PurchaseListener.
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mInventory = mCheckout.makeInventory();

        // The server check runs when the caller asks for it or when a pending purchase is already
        // stored.
        if (shouldSendPackages || PendingPurchase.exists(mContext))  {
            Log.i(TAG, "shouldSendPackages = true");
            mInventory.load(Inventory.Request.create().loadAllPurchases(), new Inventory.Callback() {
                @Override
                public void onLoaded(@Nonnull Inventory.Products products) {
                    final Inventory.Product subscriptions = products.get(ProductTypes.SUBSCRIPTION);
                    // If the device does not support subscriptions, nothing is sent.
                    if (!subscriptions.supported)
                    {
                        return;
                    }
                    handleSubscriptionPurchases(subscriptions.getPurchases());
                }
            });
        }
    }

    private void handleSubscriptionPurchases(List<Purchase> purchases) {
        Log.i(TAG, "handleSubscriptionPurchases");
        // An empty purchase list makes no server call.
        if (purchases.isEmpty()) {
            Log.i(TAG, "purchaseList.isEmpty()");
            return;
        }

        List<PurchasedItem> purchasedItems = new ArrayList<>();
        for (Purchase p : purchases) {
            PurchasedItem purchasedItem = new PurchasedItem();
            // Each purchase becomes a PurchasedItem with its raw JSON, token and SKU, and Gson
            // turns the list into a JSON array; for example, two purchases give "[{...},{...}]".
            purchasedItem.originalJson = p.data;
            purchasedItem.token = p.token;
            purchasedItem.sku = p.sku;

            purchasedItems.add(purchasedItem);
        }
        String json = new Gson().toJson(purchasedItems);
        // An empty string is sent when no user id is saved.
        String user_id  = mSharedPreferences.GetStringPreferences("user_id", "");

        ServerManager.getInstance(mContext).check_store_packages(user_id, json, new ResponseListener()
        {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                saveUserData(serverResponse.getData().toString());
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }

        });
        // This log runs right after the request is queued, before any response arrives.
        Log.i(TAG, "json = " + json);
    }

    private void saveUserData(String data) {
        try {
            // The expected shape is {"user_data": {...}}. The package type is stored only when it
            // is non-empty, so an empty value leaves the saved subscription unchanged. A parse
            // failure is printed and changes nothing.
            JSONObject user_data_json = new JSONObject(data);
            JSONObject jsonObject = user_data_json.getJSONObject("user_data");
            User user = new ParserManager(mContext).parseUser(jsonObject);
            if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
                mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handlePendingPurchase()
    {
        PendingPurchase purchase = PendingPurchase.getPendingPurchase(mContext);
        // The service is started only when a pending purchase exists and neither BillingService's
        // own flag nor ActivityManager reports it running, which avoids a second start for the
        // same purchase.
        if (purchase != null && !BillingService.isRunning() && !isMyServiceRunning(BillingService.class))
        {
            startBillingService(purchase.buyType);
        }
    }

    private void startBillingService(String buyType)
    {
        String title;
        String msg;
        // buyType must not be null, since equals is called on it. buy_rings and buy_boost get
        // their own strings, and any other value, including buy_package, uses the package strings.
        if (buyType.equals("buy_rings"))
        {
            title = mContext.getString(R.string.buy_rings);
            msg = mContext.getString(R.string.loading_buy_rings);
        }
        else if (buyType.equals("buy_boost"))
        {
            title = mContext.getString(R.string.buy_boost);
            msg = mContext.getString(R.string.loading_buy_boost);
        }
        else
        {
            title = mContext.getString(R.string.buy_package);
            msg = mContext.getString(R.string.loading_buy_package);
        }

        // The dialog is shown before the service is started.
        mShowDialogCallback.showDialog(title, msg);
        Intent serviceIntent = new Intent(mContext, BillingService.class);
        mContext.startService(serviceIntent);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
        {
            return false;
        }
        // getRunningServices(Integer.MAX_VALUE) puts no limit on the list. Matching the class name
        // finds BillingService, and on recent Android versions the list holds only the app's own
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }


    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            super.onSuccess(purchase);
            // Uses the location field set by the latest buy call.
            handleSuccessPayment(purchase, location);
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // On errors and cancellations only the base handling runs, and no pending purchase is
            // saved.
            super.onError(response, e);
        }
    }

    public void buy(final String sku, final String offerId, final String buyType, final String location) {
        // The body runs once the billing connection is ready.
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull final BillingRequests requests) {
                super.onReady(requests);

                // A stored pending purchase blocks a new one. The service is started for the
                // stored purchase if it is not running, and this buy request is dropped.
                if (PendingPurchase.exists(mContext))
                {
                    handlePendingPurchase();
                    return;
                }

                IabStuffHolder.this.location = location;
                IabStuffHolder.this.mOfferId = offerId;
                IabStuffHolder.this.mBuyType = buyType;
                IabStuffHolder.this.mSku = sku;


                // An unknown buyType matches no case and nothing is bought, even though the fields
                // above were already updated.
                switch (buyType)
                {
                    case "buy_package":
                        requests.purchase(ProductTypes.SUBSCRIPTION, sku, null, mCheckout.getPurchaseFlow());
                        break;

                    case "buy_rings":
                        onBuyRings(requests);
                        break;

                    case "buy_boost":
                        onBuyBoost(requests);
                        break;
                }
            }
        });
    }

    private void onBuyRings(@Nonnull final BillingRequests requests){
        mInventory.load(Inventory.Request.create().loadAllPurchases(),
                new Inventory.Callback() {
                    @Override
                    public void onLoaded(@Nonnull Inventory.Products products) {
                        final Inventory.Product product = products.get(ProductTypes.IN_APP);
                        if (!product.supported) {
                            return;
                        }

                        // If the SKU is still owned in the PURCHASED state, it is consumed first
                        // and then reported through handleSuccessPayment. Otherwise a fresh
                        // purchase is started. A failed consume is ignored, so nothing further
                        // happens.
                        final Purchase purchase = product.getPurchaseInState(mSku, Purchase.State.PURCHASED);
                        if (purchase == null) {
                            requests.purchase(ProductTypes.IN_APP, mSku, null, mCheckout.getPurchaseFlow());
                        }
                        else {
                            requests.consume(purchase.token, new RequestListener<Object>() {
                                @Override
                                public void onSuccess(@Nonnull Object result) {
                                    handleSuccessPayment(purchase, location);
                                }

                                @Override
                                public void onError(int response, @Nonnull Exception e) {
                                }
                            });
                        }
                    }
                });
    }

    private void onBuyBoost(@Nonnull final BillingRequests requests){
        mInventory.load(Inventory.Request.create().loadAllPurchases(),
                new Inventory.Callback() {
                    @Override
                    public void onLoaded(@Nonnull Inventory.Products products) {
                        final Inventory.Product product = products.get(ProductTypes.IN_APP);
                        if (!product.supported) {
                            return;
                        }

                        // Same flow as onBuyRings, applied to the boost SKU held in mSku.
                        final Purchase purchase = product.getPurchaseInState(mSku, Purchase.State.PURCHASED);
                        if (purchase == null) {
                            requests.purchase(ProductTypes.IN_APP, mSku, null, mCheckout.getPurchaseFlow());
                        }
                        else {
                            requests.consume(purchase.token, new RequestListener<Object>() {
                                @Override
                                public void onSuccess(@Nonnull Object result) {
                                    handleSuccessPayment(purchase, location);
                                }

                                @Override
                                public void onError(int response, @Nonnull Exception e) {
                                }
                            });
                        }
                    }
                });
    }




    private void handleSuccessPayment(@Nonnull Purchase purchase, String location) {
        // A payment made from the offer dialog also reports the "buy" action to the server.
        if (location != null && location.equalsIgnoreCase("offer_dialog")) {
            userPopupAction("buy");
        }

        String user_id  = mSharedPreferences.GetStringPreferences("user_id", "");

        // The record combines values from buy (type, the requested SKU as purchaseId, offer) with
        // the Play purchase data. It is saved before the service starts, and while it stays
        // stored, init and buy see it through PendingPurchase.exists.
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.userId = user_id;
        pendingPurchase.buyType = mBuyType;
        pendingPurchase.purchaseId = mSku;
        pendingPurchase.offerId = mOfferId;
        pendingPurchase.uniqueKey = UniqueId.getUniqueId(mContext);
        pendingPurchase.sku = purchase.sku;
        pendingPurchase.token = purchase.token;
        pendingPurchase.originalJson = purchase.data;

        pendingPurchase.save(mContext);

        startBillingService(pendingPurchase.buyType);
    }

    public void dispose()
    {
        // Pairs with checkout.start() in init.
        mCheckout.stop();
    }

    private void userPopupAction(final String action)
    {
        // The server response is ignored on success, and only the base handling runs on failure.
        mServerManager = ServerManager.getInstance(mContext);

        mServerManager.user_popup_action(action, new ResponseListener()
        {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });

    }



    /**
     * Lets the owner display a title and message when BillingService is started for a purchase.
     */
    public interface ShowDialogCallback
    {
        void showDialog(String title, String msg);
    }
}
