/*
 * Persists one purchase awaiting server confirmation under a single storage key, with a static
 * in-memory copy kept in front of it. Reads go to storage only when the copy is empty or a refresh
 * is asked for. Saves and deletes update the copy at once and write to storage on a new thread.
 */
package com.belsavik.telecom.mesyarcom.vending.billing;

import android.content.Context;

import com.belsavik.telecom.mesyarcom.model.InternalStorage;

import java.io.Serializable;

public class PendingPurchase implements Serializable {

    /**
     * The UID is fixed so that stored objects keep deserializing as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = 1234567890321L;

    private static final String KEY = "PENDING_PURCHASE";

    public String buyType;
    public String userId;
    public String offerId;
    public String sku;
    public String token;
    public String uniqueKey;
    public String originalJson;
    public String purchaseId;

    private static PendingPurchase mPendingPurchase;

    public static PendingPurchase getPendingPurchase(Context ctx) {
        return getPendingPurchase(ctx, false);
    }
    public static PendingPurchase getPendingPurchase(Context ctx, boolean refresh)  {
        // While the copy is null, every call reads storage again, so with nothing stored each call
        // repeats the read.
        if (mPendingPurchase == null || refresh)
            mPendingPurchase = (PendingPurchase) InternalStorage.readObject(ctx, KEY);
        return mPendingPurchase;
    }

    public void save(final Context ctx)  {
        // Store the purchase data
        mPendingPurchase = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InternalStorage.writeObject(ctx, KEY, PendingPurchase.this);
            }
        }).start();
    }

    public static void delete(final Context ctx) {
        mPendingPurchase = null;
        new Thread(() -> InternalStorage.writeObject(ctx, KEY, null)).start();
    }

    public static boolean exists(Context ctx) {
        return getPendingPurchase(ctx)!=null;
    }
}
