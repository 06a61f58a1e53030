/*
 * Batches this user's like and dislike decisions and sends them to the server in chunks, keeping
 * the queue in a persisted PendingRequests object so it survives the process. appendLike and
 * appendDislike add to the active lists and save. A Handler timer fires every DELAY_MS, and a send
 * also happens at once when a list count reaches MAX_REQUESTS. Sending moves the active lists into
 * temp lists, saves, and calls ServerManager.sendChunk. A success merges the returned matches
 * without duplicates, clears the temp lists and broadcasts. init (run from onStartCommand) must
 * run before the append methods, because it creates mPendingRequests. The service stops itself
 * after MAX_IDLE_TIMES idle ticks in a row or MAX_FAILS failures in a row.
 */
package com.belsavik.telecom.mesyarcom.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.mesyarcom.common.InternalStorage;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.object.ChunkMatchingResponse;
import com.belsavik.telecom.mesyarcom.object.MiniMatchingObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MatchesService extends Service {

    private static final String TAG = MatchesService.class.getSimpleName();


    public static final String ACTION_CHUNK_RESPONSE_READY = "ACTION_CHUNK_RESPONSE_READY";

    public static final String REG_NAME = "controller.services.DownloaderService",
            ACTION = "ACTION";

    /**
     * Not final: setDelayTime replaces it for every instance, and resetTimer reads it each time it
     * posts, so setDelayTime(3) gives 3000 ms from the next reset.
     */
    private static long DELAY_MS = 5000L; // 5 Seconds
    /**
     * With the default 5 s delay, 50 idle ticks is about 250 s with nothing queued before
     * stopSelf.
     */
    private static final long MAX_IDLE_TIMES = 50, MAX_FAILS = 5;

    /**
     * Prevents overlapping sends; it is set just before the server call and cleared in both
     * callbacks.
     */
    private boolean mServerTaskRunning;

    private final Context mContext = this;
    private final IBinder mBinder = new ServiceBinder();
    private ServerManager mServerManager;
    private PendingRequests mPendingRequests;
    private Handler mDelayHandler;
    private int nothingToDO, mFails;
    private String mUserId;
    /**
     * Only the most recent appendLike value is kept, and it is sent with the whole next chunk.
     */
    private boolean admobWatched = false;


    /**
     * Static timestamp of the last timer run, used to reject runs that arrive too early.
     */
    public static long sLastRun;


    /**
     * Created lazily; new Handler() binds to the Looper of the thread making the first call.
     */
    private Handler getDelayHandler() {
        if (mDelayHandler == null)
            mDelayHandler = new Handler();
        return mDelayHandler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");


        init();
        // START_NOT_STICKY means the system does not recreate the service on its own if it is
        // killed.
        return START_NOT_STICKY;


    }


    public void init() {

        initUserId();


        nothingToDO = 0;
        resetTimer();


        mServerManager = ServerManager.getInstance(mContext);

        // Restores the saved queue. If nothing usable is stored, a fresh queue is made, and
        // without a user id the service stops before saving.
        mPendingRequests = PendingRequests.fetchInstance(this);
        if (mPendingRequests == null || mPendingRequests.userId == null) {

            mPendingRequests = new PendingRequests();

            if (mUserId == null) {
                stopSelf();
                return;
            }

            mPendingRequests.userId = mUserId;

            mPendingRequests.save(mContext);
        }


    }

    private void initUserId() {

        MySharedPreferences preferences = new MySharedPreferences(mContext);
        // Null when the preference is absent; sendChunk also stops the service on a null id.
        mUserId = preferences.GetStringPreferences("user_id", null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");

        return mBinder;
    }


    public class ServiceBinder extends Binder {
        public MatchesService getService() {
            Log.i(TAG, "Binder::getService()");
            return MatchesService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    public void setMaxCards(int maxCards) {
        // Changes a static threshold that every PendingRequests instance shares.
        PendingRequests.MAX_REQUESTS = maxCards;
    }

    public void setDelayTime(int delayTimeSec) {
        DELAY_MS = delayTimeSec * 1000L;
    }

    public void invalidatePending() {
        // Reloads from storage and discards in-memory changes; unlike init it neither sets userId
        // nor saves.
        mPendingRequests = PendingRequests.fetchInstance(this);
        if (mPendingRequests == null || mPendingRequests.userId == null) {
            mPendingRequests = new PendingRequests();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Clears the timer so mDelayRunnable cannot fire after destruction, then makes one last
        // sendChunk on a new thread; that send covers only items already in the temp lists.
        getDelayHandler().removeCallbacksAndMessages(null);
        new Thread(mThreadRunnable).start();
        super.onDestroy();


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved()");
        getDelayHandler().removeCallbacksAndMessages(null);
        new Thread(mThreadRunnable).start();
        super.onTaskRemoved(rootIntent);


    }

    private final Runnable mThreadRunnable = this::sendChunk;
    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {



            // extra validation
            if (System.currentTimeMillis() - sLastRun < DELAY_MS) {
                Log.e(TAG, "run() cancelled! too early!");
                // Example: with a 5 s delay and a run 2 s ago, this run is skipped and reposted a
                // full delay later.
                resetTimer();
                return;
            }
            Log.i(TAG, "mDelayRunnable: run()");


            sLastRun = System.currentTimeMillis();

            // Any queued item, active or awaiting retry in temp, counts as work and resets the
            // idle count.
            if (mPendingRequests.getTotalActiveCount() > 0 || mPendingRequests.getTotalPendingCount() > 0) {
                nothingToDO = 0;
                sendRequestAll();
            } else {
                nothingToDO++;
                Log.i(TAG, "nothingToDO = " + nothingToDO);

                if (nothingToDO >= MAX_IDLE_TIMES) {
                    stopSelf();
                }
            }
            // The timer is re-armed on every run, so the cycle repeats until onDestroy clears it.
            resetTimer();


        }
    };

    private void publishResponseReady() {
        // Receivers registered for REG_NAME tell this event apart by the ACTION extra.
        Intent intent = new Intent(REG_NAME);
        intent.putExtra(ACTION, ACTION_CHUNK_RESPONSE_READY);

        sendBroadcast(intent);
    }

    public void appendLike(String likedUserId, boolean watchedAd) {
        admobWatched = watchedAd;
        mPendingRequests.likes.add(likedUserId);
        // Saved immediately so the decision survives the process being killed.
        mPendingRequests.save(mContext);

        onRequestsChanged();
    }

    public void appendDislike(String dislikedUserId) {
        mPendingRequests.dislikes.add(dislikedUserId);
        mPendingRequests.save(mContext);

        onRequestsChanged();

    }

    /**
     * Only the active lists change, and nothing is saved; an id already moved to temp is still
     * sent.
     */
    public void removeUserId(String userId) {
        mPendingRequests.likes.remove(userId);
        mPendingRequests.dislikes.remove(userId);
        resetTimer();
    }


    private void onRequestsChanged() {
        resetTimer();

        // Example: with MAX_REQUESTS 10, the tenth queued like or dislike triggers an immediate
        // send instead of waiting for the timer.
        if (mPendingRequests.getTotalActiveCount() >= PendingRequests.MAX_REQUESTS || mPendingRequests.getTotalPendingCount() >= PendingRequests.MAX_REQUESTS) {
            sendRequestAll();
        }
    }


    private void sendRequestAll() {
        Log.i(TAG, "sendRequestAll()");

        // Items stay in the active lists and go out with a later send.
        if (mServerTaskRunning) {
            Log.e(TAG, "sendRequestAll(): already running");
            return;
        }


        // Saving after the move keeps the in-flight batch on disk. After a failure the temp lists
        // remain, and the next move appends to them, so the retry includes old and new items.
        mPendingRequests.moveToTemp();
        mPendingRequests.save(mContext);

        sendChunk();
    }

    private void resetTimer() {
        Log.i(TAG, "resetTimer()");
        getDelayHandler().removeCallbacksAndMessages(null);
        getDelayHandler().postDelayed(mDelayRunnable, DELAY_MS);
    }






    private void sendChunk() {
        Log.i(TAG, "sendChunk()");


        if (mUserId == null) {
            stopSelf();
            return;
        }


        if (mServerTaskRunning) {
            Log.e(TAG, "sendChunk(): already running");
            return;
        }


        String[] likes = mPendingRequests.likesTemp.toArray(new String[mPendingRequests.likesTemp.size()]),
                dislikes = mPendingRequests.dislikesTemp.toArray(new String[mPendingRequests.dislikesTemp.size()]);


        // Returns without setting the running flag, so a later send is not blocked.
        if (likes.length + dislikes.length == 0) {
            Log.e(TAG, "sendChunk(): nothing to request!!");
            return;
        }

        mServerTaskRunning = true;




        mServerManager.sendChunk(mUserId, likes, dislikes, admobWatched, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                Log.i(TAG, "onSuccessResponse()");

                mServerTaskRunning = false;
                mFails = 0;

                // Any other payload leaves the temp lists in place, so they are resent later.
                if (response.getData() instanceof ChunkMatchingResponse) {
                    ChunkMatchingResponse object = (ChunkMatchingResponse) response.getData();

                    if (object.matchingResult != null) {
                        Log.i(TAG, "onSuccessResponse(): " + (object.matchingResult.matchingObjects.isEmpty() ? "Empty!" : "Full"));
                        mPendingRequests.matchingObjects.addAll(object.matchingResult.matchingObjects);
                        // LinkedHashSet drops duplicates by equals/hashCode while keeping
                        // first-seen order.
                        mPendingRequests.matchingObjects = new ArrayList<>(new LinkedHashSet<>(mPendingRequests.matchingObjects));
                        // Temp lists are cleared only after a successful result, never before the
                        // response.
                        mPendingRequests.likesTemp.clear();
                        mPendingRequests.dislikesTemp.clear();
                        mPendingRequests.save(mContext);

                        publishResponseReady();

                        // A second broadcast carries the response's sam value to listeners of
                        // "like_swipe".
                        Intent intent = new Intent("like_swipe");

                        intent.putExtra("sam", object.sam);


                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                Log.e(TAG, "onFailedResponse()");

                mServerTaskRunning = false;
                mFails++;
                // A success resets the count, so only five failures in a row stop the service.
                if (mFails >= MAX_FAILS) {
                    stopSelf();

                }
            }
        });
    }





    /* HELPER */

    public static class PendingRequests implements Serializable {


        /**
         * Every instance is read from and written to this one storage key.
         */
        private static final String KEY = "REQUESTS-V1";


        static int MAX_REQUESTS = 10;
        String userId;
        /**
         * likes and dislikes collect new decisions; likesTemp and dislikesTemp hold the batch
         * being sent or waiting for a retry.
         */
        List<String> likes = new ArrayList<>(), dislikes = new ArrayList<>(), likesTemp = new ArrayList<>(), dislikesTemp = new ArrayList<>();
        public List<MiniMatchingObject> matchingObjects = new ArrayList<>();

        public static PendingRequests fetchInstance(Context ctx) {
            // Callers treat a null result as no saved state.
            return (PendingRequests) InternalStorage.readObject(ctx, KEY);
        }

        public void save(final Context ctx) {
            Log.i(TAG, "save()");

            InternalStorage.writeObject(ctx, KEY, PendingRequests.this);

        }

        int getTotalActiveCount() {
            return likes.size() + dislikes.size();
        }

        int getTotalPendingCount() {
            return likesTemp.size() + dislikesTemp.size();
        }

        void moveToTemp() {
            Log.i(TAG, "moveToTemp()");

            // Appends rather than replaces, so items from an unsent earlier batch are kept.
            likesTemp.addAll(new ArrayList<>(likes));
            likes.clear();

            dislikesTemp.addAll(new ArrayList<>(dislikes));
            dislikes.clear();
        }
    }


}
