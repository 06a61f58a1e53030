/*
 * Runs the card-swiping home screen. It fetches pages of user cards from the server and feeds them
 * to a SwipeDeck through SwipeDeckAdapter. It then turns swipes, bottom-button taps and manual
 * flings over ad cards into likes, dislikes, super likes and undos. The swipe callbacks keep
 * currentCardPosition up to date, and the buttons, undo, paging and ad insertion all read it;
 * likes and dislikes go to the bound MatchesService, whose stored pending matches come back as
 * match dialogs. Rewarded ads, ring offers, purchase, boost and special-offer dialogs all share
 * this screen. MatchesService is started in onCreate, bound in onStart, unbound in onStop and
 * stopped in onDestroy.
 */
package com.belsavik.telecom.mesyarcom.view.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.ProgressDialog;
import com.skyfishjy.library.RippleBackground;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.MoreRingsAdapter;
import com.belsavik.telecom.mesyarcom.ads.AdCard;
import com.belsavik.telecom.mesyarcom.ads.AdsFactory;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.MatchingObject;
import com.belsavik.telecom.mesyarcom.object.MiniMatchingObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.OfferPackage;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.services.MatchesService;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.belsavik.telecom.mesyarcom.view.chat.ChatingActivity;
import com.belsavik.telecom.mesyarcom.view.custome_classes.ButtonsInterpolator;
import com.belsavik.telecom.mesyarcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileSettingsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.PrivacyPolicyActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.SearchLocationActivity;
import com.belsavik.telecom.mesyarcom.view.profiles.PartnerProfile;
import com.belsavik.telecom.mesyarcom.view.who_like_me.WhoLikedMeActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the item listener for the ring-offer list and deck cards, as
 * the ServiceConnection for MatchesService, as the AdsFactory observer and as the SwipeDeck
 * callback, so most events from these sources land in the methods below.
 */
public class MainActivity extends BaseFragmentActivity
        implements View.OnClickListener, OnItemClickListener, ServiceConnection, AdsFactory.AdsObserver, SwipeDeck.SwipeDeckCallback {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it lasts across instances in one process; showPurchaseDialog sets it once the
     * network check passes, and onCreate then skips the special-offer request.
     */
    public static boolean isSubscriptionDialogShown = false;
    /**
     * Smallest horizontal distance, in pixels, that a manual drag over an ad card must cover
     * before dispatchTouchEvent swipes that card on release.
     */
    private static final int THRESHOLD = 20;
    private static final int REQUEST_CODE_PARTNER = 1;
    /**
     * Offset used when an ad card is inserted: index 2 of a fetched page (or that page's last
     * index if shorter), or two cards past currentCardPosition in onAdReady.
     */
    private static final int ADS_POSITION = 2;
    /**
     * Static flag meaning the screen was entered recently; while true, onCreate skips the
     * force-update and login checks and shouldSendPackages returns false. It is cleared after 30
     * minutes away or on back press.
     */
    private static boolean sEnteredBefore = false;
    /**
     * Wall-clock time of the last onCreate, compared against a 30-minute window to decide whether
     * sEnteredBefore should be reset.
     */
    private static long sLastEntered = 0;
    ProgressDialog updateRingsProgress;
    /**
     * Remaining countdown in milliseconds for the upgrade dialog; it is seeded from a failed
     * super-like response and overwritten on every tick, so calling checkTimer again resumes from
     * the last shown value.
     */
    private long time;
    /**
     * timer drives the upgrade-dialog countdown; noUsers_Timer delays the no-users link by two
     * seconds after a short or empty page.
     */
    private CountDownTimer timer, noUsers_Timer;
    private Chronometer simpleChronometer;
    private Dialog dialog_UpgradePackage, dlgPreventDialog;
    private ImageView imgOk, imgUpgrade;
    private ImageView toolbar_chat_image;
    private ImageView toolbar_boost_image;
    private ImageView myImage;
    private SwipeDeck cardStack;
    private ImageView mainActivity_ring_image, mainActivity_like_image, mainActivity_ignore_image;
    private ImageView mainActivity_back_image, imgViewWhoLiked;
    private RippleBackground rippleBackground;
    private TextView tvLoading;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Ids of the cards from the most recent page, passed to getUserList with the next page
     * request; each response replaces it with a new list rather than appending.
     */
    private ArrayList<String> remainingMatchesList = new ArrayList<>();
    private User user;
    /**
     * isActivityVisible is true from onResume until the screen stops or navigates away, and gates
     * dialogs opened from server callbacks; isRequestingGetUser stops a second first-page request
     * while one is in flight.
     */
    private boolean isActivityVisible, isRequestingGetUser;
    private ParserManager parserManager;
    /**
     * Set on touch-down over an ad card and cleared on touch-up; together with mLastX and mDelta
     * it drives the manual fling in dispatchTouchEvent.
     */
    private boolean mDragging;
    private MatchesService mMatchesService;
    /**
     * Tracks whether onServiceConnected has run, so onStop unbinds only after a successful bind.
     */
    private boolean mServiceBound;
    private BroadcastReceiver admobReceiver;
    private CircleImageView civPofile;
    private Dialog dlg_moreRings;
    private ImageDownloaderUtility imageDownloaderUtility;
    private ArrayList<RingsOffersObjects> ringsOffersList = new ArrayList<>();
    /**
     * Ring offer the user picked in the rings dialog; requestSetRings reads it later, after a RING
     * rewarded ad grants its reward.
     */
    private RingsOffersObjects currentRingsOffersObjects;
    private MoreRingsAdapter moreRingsAdapter;
    private RecyclerView recycle_moreRingsOffers;
    /**
     * Set around the programmatic right swipe after a successful super like, so that
     * cardSwipedRight, if it sees it, does not also send an ordinary like.
     */
    private boolean flag_superLike;
    private int mLastX, mDelta;
    /**
     * Cached subscription value from preferences; the values "1" and "2" enable ad cards in the
     * deck. It is re-read in onStart and showBoostDialog.
     */
    private String packagesType = "";
    private SwipeDeckAdapter mAdapter;
    /**
     * Adapter index of the card now on top; swipe callbacks set it to the swiped index plus one,
     * and undo moves it back by one.
     */
    private int currentCardPosition;
    /**
     * How many cards behind the current one get their undo re-enabled by a BACK reward; with 1,
     * only the card just behind is affected.
     */
    private int backReward = 1;

    private FirebaseAnalytics mFirebaseAnalytics;
    private RewardedAd mRewardedVideoAd;
    /**
     * Rewarded ads are shown, and the like-swipe broadcast acted on, only while this is false; the
     * reward callback sets it back to false.
     */
    private boolean displayAds = false;

    /**
     * Set when a LIKE reward is earned; the next ordinary right swipe passes it to appendLike and
     * clears it.
     */
    private boolean admobWatched = false;

    int PERMISSION_ALL = 1;
    /**
     * Runtime permissions requested together in onCreate when any one of them is missing.
     */
    String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Receives the local "intentActionMessage" broadcast (registered in onResume), bumps the
     * shared unread counter and switches the chat icon to its unread image.
     */
    private final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragmentActivity.messagesCounter++;

            if (toolbar_chat_image != null)
                toolbar_chat_image.setImageResource(R.drawable.ic_chat01);

        }
    };
    /**
     * Handles the bottom buttons and the who-liked-me button; every action works on the card at
     * currentCardPosition.
     */
    private final View.OnClickListener onBottomToolsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty deck or a position past the last card makes every button here do nothing,
            // including who-liked-me.
            if (!validatePosition(currentCardPosition))
                return;

            switch (v.getId()) {
                case R.id.mainActivity_ring_image:
                    didTapButton(mainActivity_ring_image);

                    // A ring on a non-user card such as an ad just swipes it away; on a user card
                    // the super like goes to the server, and the card is swiped only when that
                    // request succeeds.
                    if (!(mAdapter.getItem(currentCardPosition) instanceof MisyarObject)) {
                        cardStack.swipeTopCardLeft(180);
                    } else {
                        if (mAdapter.getCount() != 0) {
                            MisyarObject currentObject = (MisyarObject) mAdapter.getItem(currentCardPosition);
                            String userID = mSharedPreferences.GetStringPreferences("user_id", "");
                            requestSuperLike(userID, currentObject);
                        }
                    }
                    break;
                case R.id.mainActivity_like_image:
                    didTapButton(mainActivity_like_image);
                    cardStack.swipeTopCardRight(180);
                    break;
                case R.id.mainActivity_ignore_image:
                    didTapButton(mainActivity_ignore_image);
                    cardStack.swipeTopCardLeft(180);
                    break;
                case R.id.mainActivity_back_image:
                    didTapButton(mainActivity_back_image);

                    // Undo needs the network; without it only a toast is shown and nothing moves.
                    if (!SampleUtil.isNetworkAvailable(mContext))
                        showToast("\u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u062a\u0635\u0627\u0644\u0643 \u0628\u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a");
                    else if (validatePosition(currentCardPosition - 1)) {
                        // Cards that are not users (ads) can be brought back without limit.
                        if (!(mAdapter.getObject(currentCardPosition - 1) instanceof MisyarObject)) {
                            cardStack.unSwipeCard();
                            currentCardPosition--;
                        } else {
                            MisyarObject mo = (MisyarObject) mAdapter.getObject(currentCardPosition - 1);

                            // A user card can be brought back only while its firstUndo flag is
                            // set. revokeUndosBelowCurrent then clears the flag on every older
                            // card. Example: at position 5, undoing card 4 clears cards 0 to 3, so
                            // only card 4 can still be undone.
                            if (mo.isFirstUndo()) {
                                revokeUndosBelowCurrent();
                                cardStack.unSwipeCard();
                                currentCardPosition--;
                                if (mMatchesService != null)
                                    mMatchesService.removeUserId(mo.getId());
                            } else {
                                showToast("\u064a\u0645\u0643\u0646\u0643 \u0627\u0644\u062a\u0631\u0627\u062c\u0639 \u0645\u0631\u0629 \u0648\u0627\u062d\u062f\u0629");
                            }
                        }
                    }
                    break;
                // Opens the who-liked-me screen and closes this one, so returning recreates the
                // deck from page 1.
                case R.id.mainActivity_ViewWhoLikedMe_image:
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "LikedMe", "Clicked", "Clicked", "1");
                    Intent intent = new Intent(mContext, WhoLikedMeActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                default:
                    break;

            }
        }
    };
    /**
     * Registered in onStart for the "controller.services.DownloaderService" action; it moves
     * handleMatchDialogs onto the UI thread because the broadcast may come from another thread.
     */
    private final BroadcastReceiver responseReadyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> handleMatchDialogs());
        }
    };

    /**
     * Chooses the rewarded ad unit in initRewardAd and what the reward grants: LIKE flags the next
     * like, RING adds rings, BACK re-enables undo.
     */
    private enum RewardTypes {LIKE, RING, BACK}

    /**
     * Returns whether all of the given permissions are granted.
     *
     * @param context  view
     * @param requests permissions
     */
    public static boolean hasPermissions(Context context, String... requests) {
        // Below API 23 (M), or when context or requests is null, this returns true without
        // checking anything; otherwise it stops at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && requests != null) {
            for (String permission : requests) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // If more than 30 * 60 * 1000 = 1,800,000 ms passed since the last onCreate, the visit
        // counts as new, so the force-update and login checks run again.
        if (System.currentTimeMillis() - sLastEntered > 30 * 60 * 1000) {
            sEnteredBefore = false;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read before init so that later steps in onCreate see the cached subscription type.
        packagesType = mSharedPreferences.GetStringPreferences("user_subscription", "");
        mSharedPreferences.SetBooleanPreferences("isLoggedIn", true);

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        init();
        // Must come before setListeners, because imgOk and imgUpgrade are assigned here and
        // setListeners attaches listeners to them.
        initPreventChangeCountryDialog();
        setListeners();

        user = new User();
        parserManager = new ParserManager(mContext);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);

        if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""))) {
            myImage.setVisibility(View.INVISIBLE);
            String imageUrl = "http://" + mSharedPreferences.GetStringPreferences("user_image", "");
            imageDownloaderUtility.downloadImageWithCaching(imageUrl, civPofile);
        } else {
            myImage.setVisibility(View.VISIBLE);
        }

        // The adapter is created and attached before getUsers, because the response callback
        // writes into it.
        mAdapter = new SwipeDeckAdapter(this, this);
        cardStack.setAdapter(mAdapter);
        cardStack.setRightImage(R.id.swipeAdapter_like_ImageView);
        cardStack.setLeftImage(R.id.swipeAdapter_ignore_imageVIew);

        getUsers();
        initCardStack();

        // Started, not only bound, so the service runs on its own; onStart binds to it and
        // onDestroy stops it.
        startService(new Intent(this.mContext, MatchesService.class));

        // Both one-time checks run only on a new visit as defined by sEnteredBefore; the flag and
        // timestamp are set right after.
        if (!sEnteredBefore)
            checkForceUpdateRequest();

        if (!sEnteredBefore)
            requestCheckLogin();

        sEnteredBefore = true;
        sLastEntered = System.currentTimeMillis();

        checkIntentData();

        // The special offer is requested at most until one has been shown (the
        // "offer_package_shown" preference) and not after the purchase dialog opened in this
        // process.
        if (!isSubscriptionDialogShown && !mSharedPreferences.GetBooleanPreferences("offer_package_shown", false)) {
            getSpecialOffer();
        }

        // On a "like_swipe" broadcast whose "sam" extra is true, the card that was just swiped
        // comes back, and a LIKE rewarded ad is loaded behind a progress dialog; after the reward,
        // the next like carries admobWatched.
        admobReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getBooleanExtra("sam", false) && !displayAds)
                {
                    cardStack.unSwipeCard();
                    currentCardPosition--;
                    initRewardAd(RewardTypes.LIKE);
                    showAdProgress();
                }
            }
        };

        // Asks for all four permissions at once if any one of them is missing.
        if (!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

    }

    /**
     * Loads a fresh rewarded ad and shows it as soon as it arrives. Only LIKE and RING pick an ad
     * unit, from string resources, and the reward listener applies the effect of the chosen
     * RewardTypes.
     */
    private void initRewardAd(RewardTypes rewardTypes) {
        String likeAdId = getString(R.string.admob_like);
        String ringAdId = getString(R.string.admob_ring);

        String adId = "";
        if(rewardTypes == RewardTypes.LIKE)  {adId = likeAdId;}
        if(rewardTypes == RewardTypes.RING)  {adId = ringAdId;}

        // The dismiss callback drops the reference, so a finished ad is never shown again.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad was dismissed.");
                mRewardedVideoAd = null;
            }
        };


        // No ad is kept preloaded: every call makes a new request, and the user waits behind
        // adProgress until it loads or fails.
        RewardedAd.load(this, adId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the progress dialog closes and nothing is granted; for LIKE, the
                // unswiped card stays on top so it can be swiped again.
                hideAdProgress();
                mRewardedVideoAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedVideoAd = rewardedAd;
                mRewardedVideoAd.setFullScreenContentCallback(fullScreenContentCallback);
                // Shows the ad only while displayAds is false; otherwise the loaded ad is kept but
                // not displayed.
                if(mRewardedVideoAd != null && !displayAds) {
                    hideAdProgress();
                    if (mRewardedVideoAd != null) {
                        mRewardedVideoAd.show(MainActivity.this, rewardItem -> {
                            displayAds = false;

                            switch (rewardTypes) {
                                // The rings granted are those of currentRingsOffersObjects, which
                                // onItemClickListener set before starting this ad.
                                case RING:
                                    requestSetRings();
                                    break;

                                case LIKE:
                                    // Does not like anything by itself; the flag rides on the next
                                    // ordinary right swipe through cardSwipedRight.
                                    admobWatched = true;
                                    break;

                                // Sets firstUndo again on the backReward cards behind the current
                                // one; a card that is not a MisyarObject, or an index out of
                                // range, throws and is skipped by the catch.
                                case BACK:
                                    for(int i=1; i<=backReward; i++) {
                                        try {
                                            MisyarObject misyar = (MisyarObject) mAdapter.getObject(currentCardPosition - i);
                                            misyar.setFirstUndo(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        });

                    } else {
                        Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    }
                }
            }
        });

    }

    /**
     * A launch intent carrying the "showSubscriptionDialog" key opens the purchase dialog straight
     * away, whatever the key's value.
     */
    private void checkIntentData() {
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("showSubscriptionDialog")) {
                showPurchaseDialog();
            }
        }
    }

    /**
     * Hook for the base class: packages are sent only on a new visit, the same condition that
     * gates the one-time checks in onCreate.
     */
    @Override
    protected boolean shouldSendPackages() {
        return !sEnteredBefore;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart()");

        packagesType = mSharedPreferences.GetStringPreferences("user_subscription", "");
        Log.i(TAG, "packagesType: " + packagesType);

        // If MatchesService.sLastRun is more than 60,000 ms old, the service is started again so
        // it keeps running in the background.
        if(System.currentTimeMillis() - MatchesService.sLastRun > 60000) {
            // Maintain service running on background
            startService(new Intent(this.mContext, MatchesService.class));
        }

        Intent intent = new Intent(this, MatchesService.class);
        // Bound through the application context with BIND_ADJUST_WITH_ACTIVITY and no
        // BIND_AUTO_CREATE, so the bind only connects to a service that startService has already
        // created.
        getApplicationContext().bindService(intent, this, Context.BIND_ADJUST_WITH_ACTIVITY);

        // Paired with the unregister in onStop, so match broadcasts reach this screen only while
        // it is started.
        registerReceiver(responseReadyBroadcastReceiver, new IntentFilter("controller.services.DownloaderService"));

        // Posted rather than called directly, so pending match dialogs are shown after onStart has
        // returned.
        new Handler().post(this::handleMatchDialogs);

        // Only package types "1" and "2" watch for ads; the observer is cleared in onStop, and
        // again once onAdReady inserts an ad.
        if (packagesType.equals("1") || packagesType.equals("2")) {
            AdsFactory.setAdsObserver(this);
            AdsFactory.loadMore(mContext);
        }
    }

    private void initCardStack()
    {
        cardStack.setCallback(this);
    }

    private void setListeners()
    {
        imgOk.setOnClickListener(this);
        imgUpgrade.setOnClickListener(this);
    }

    /**
     * Fire-and-forget login check; failures go to the base ResponseListener handling and success
     * does nothing here.
     */
    private void requestCheckLogin() {
        Log.i(TAG, "requestCheckLogin()");

        mServerManager.check_login(mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {
            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }

            @Override
            public void onSuccessResponse(ServerResponse response) {
            }
        });
    }

    /**
     * Loads page 1 and replaces the whole deck. The in-flight flag turns overlapping calls into
     * no-ops until a response or failure clears it.
     */
    private void getUsers() {
        if(!isRequestingGetUser) {
            isRequestingGetUser = true;
            rippleBackground.startRippleAnimation();
            tvLoading.setText(getString(R.string.main_loading_text));

            // A new empty list is passed with the page-1 request, and the response callback fills
            // it with the ids of the returned cards.
            remainingMatchesList = new ArrayList<>();

            mServerManager.getUserList(1, remainingMatchesList, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    try {
                        isRequestingGetUser = false;

                        if (response.getData() != null) {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            long time = System.currentTimeMillis();
                            List<MisyarObject> users = parserManager.parseUserList(jsonObject.getJSONArray("response"));
                            Log.i(TAG, "Parsing time: " + (System.currentTimeMillis() - time));
                            Log.i(TAG, "Parsing length: " + jsonObject.toString().length());
                            List<Object> localList = new ArrayList<>();

                            for (int i = 0; i < users.size(); i++) {
                                // Entries that are null or have no id are dropped from both lists,
                                // so the id list and the deck stay in step.
                                if (users.get(i) != null && users.get(i).getId() != null) {
                                    remainingMatchesList.add(users.get(i).getId());
                                    localList.add(users.get(i));
                                }
                            }

                            // Ad placement example: with 8 users the ad goes to index min(7, 2) =
                            // 2; with 2 users to min(1, 2) = 1; with 1 user to index 0, ahead of
                            // that user.
                            if (packagesType.equals("1") || packagesType.equals("2")) {
                                if(localList.size() > 0 && AdsFactory.count() > 0)
                                    localList.add(Math.min(localList.size() - 1, ADS_POSITION), new AdCard(AdsFactory.pop(mContext)));
                            }

                            mAdapter.updateData(localList);

                            // Three outcomes: an empty deck shows the no-users link with the
                            // ripple still running; a page of fewer than 10 users is treated as
                            // the last, so the link shows and the ripple stops; a full page stops
                            // the ripple and shows the loading text.
                            if (mAdapter.getCount() == 0) {
                                setSpannableNoUsersText();
                            } else if (users.size() < 10) {
                                setSpannableNoUsersText();
                                rippleBackground.stopRippleAnimation();
                            } else {
                                rippleBackground.stopRippleAnimation();
                                tvLoading.setText(getString(R.string.main_loading_text));
                            }

                            // getInt throws if the key is missing or not numeric; the outer catch
                            // then swallows it and the remaining keys are skipped. The string
                            // built from an int is never empty.
                            if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("unread_conv")))) {
                                messagesCounter = jsonObject.getInt("unread_conv");
                                if (messagesCounter > 0)
                                    toolbar_chat_image.setImageResource(R.drawable.ic_chat01);
                                else
                                    toolbar_chat_image.setImageResource(R.drawable.ic_chat00);
                            }

                            // max_cards and delay_time reach MatchesService only if it is already
                            // bound; otherwise these values are dropped.
                            if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("max_cards")))) {
                                int maxCards = jsonObject.getInt("max_cards");

                                if (mMatchesService != null)
                                    mMatchesService.setMaxCards(maxCards);
                            }

                            if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("delay_time")))) {
                                int delayTime = jsonObject.getInt("delay_time");

                                if (mMatchesService != null)
                                    mMatchesService.setDelayTime(delayTime);
                            }
                        } else {
                            setSpannableNoUsersText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    isRequestingGetUser = false;
                    setSpannableNoUsersText();
                }
            });
        }
    }

    /**
     * Runs on every onResume; the profile picture is blanked first and then refreshed by
     * tryOnUserDetailsSuccess.
     */
    private void requestMyDetails() {
        civPofile.setImageResource(R.drawable.white_image);
        mServerManager.getUserDetails(mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                try {
                    tryOnUserDetailsSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });

    }

    /**
     * Parses "user_data" from the string form of the response and caches the username, the
     * subscription (if non-empty) and the email in preferences. Gender is stored and sent to
     * Firebase only when it is "m" or "f"; country goes to Firebase when present.
     */
    private void tryOnUserDetailsSuccess(ServerResponse response) throws JSONException {

        user = new User();
        JSONObject jsonObject = new JSONObject(response.getData().toString());
        JSONObject user_data = jsonObject.getJSONObject("user_data");
        user = parserManager.parseUser(user_data);

        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());

        if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
            mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
        }

        if (!SampleUtil.isNullOrEmpty(user.getGender())) {
            if (user.getGender().equals("m")) {
                mFirebaseAnalytics.setUserProperty("gender", "male");
                mSharedPreferences.SetStringPreferences("user_gender", "m");
            } else if (user.getGender().equals("f")) {
                mFirebaseAnalytics.setUserProperty("gender", "female");
                mSharedPreferences.SetStringPreferences("user_gender", "f");
            }
        }

        if (!SampleUtil.isNullOrEmpty(user.getCountry())) {
            mFirebaseAnalytics.setUserProperty("country", user.getCountry());
        }

        civPofile.setImageResource(R.drawable.white_image);
        // The picture path comes from preferences, not from the user just parsed, so this only
        // reloads the last stored image.
        if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""))) {
            myImage.setVisibility(View.INVISIBLE);

            String imageUrl = "http://" + mSharedPreferences.GetStringPreferences("user_image", "");
            imageDownloaderUtility.downloadImageWithCaching(imageUrl, civPofile);

        } else {
            myImage.setVisibility(View.VISIBLE);
        }

        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            mSharedPreferences.SetStringPreferences("email", user.getEmail());
        }
    }

    /**
     * Restarts the upgrade-dialog countdown from time. Each tick formats the remaining
     * milliseconds as HH:mm:ss in UTC, so no local offset shifts the hours: 3,725,000 ms shows as
     * 01:02:05.
     */
    private void checkTimer() {
        if (timer != null)
            timer.cancel();

        timer = new CountDownTimer(time, 1) {
            public void onTick(long millisUntilFinished) {

                time = millisUntilFinished;
                Date date = new Date(time);

                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormatted = formatter.format(date);

                // simpleChronometer is never started; it only serves as a text view for this
                // formatted value.
                simpleChronometer.setText(dateFormatted);
            }

            // When the countdown ends, the last shown value stays on screen.
            public void onFinish() {
                if (timer != null)
                    timer.cancel();
            }
        }.start();

    }

    /**
     * Shows the no-users link two seconds later; each call cancels the previous timer, so only the
     * last call shows it.
     */
    private void putTimer() {
        if (noUsers_Timer != null)
            noUsers_Timer.cancel();

        noUsers_Timer = new CountDownTimer(2000, 1) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (noUsers_Timer != null)
                    noUsers_Timer.cancel();
                setSpannableNoUsersText();
            }
        }.start();
    }

    /**
     * Finds the main views, wires the bottom buttons and the toolbar, and builds the reusable
     * upgrade dialog and the more-rings dialog, then starts the ripple and the boost animation.
     */
    private void init() {
        ImageView toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setOnClickListener(this);
        myImage = (ImageView) findViewById(R.id.mainActivity_myImage);
        cardStack = (SwipeDeck) findViewById(R.id.mainActivity_swipeDeck);
        mainActivity_ring_image = (ImageView) findViewById(R.id.mainActivity_ring_image);
        mainActivity_like_image = (ImageView) findViewById(R.id.mainActivity_like_image);
        mainActivity_ignore_image = (ImageView) findViewById(R.id.mainActivity_ignore_image);
        mainActivity_back_image = (ImageView) findViewById(R.id.mainActivity_back_image);
        imgViewWhoLiked = (ImageView) findViewById(R.id.mainActivity_ViewWhoLikedMe_image);

        ImageView toolbar_profile_image = (ImageView) findViewById(R.id.toolbar_profile_image);
        toolbar_profile_image.setColorFilter(Color.parseColor("#727272"));

        toolbar_chat_image = (ImageView) findViewById(R.id.toolbar_chat_image);
        toolbar_boost_image = (ImageView) findViewById(R.id.toolbar_boost);

        mainActivity_ring_image.setOnClickListener(onBottomToolsClickListener);
        mainActivity_like_image.setOnClickListener(onBottomToolsClickListener);
        mainActivity_ignore_image.setOnClickListener(onBottomToolsClickListener);
        mainActivity_back_image.setOnClickListener(onBottomToolsClickListener);
        imgViewWhoLiked.setOnClickListener(onBottomToolsClickListener);

        toolbar_chat_image.setOnClickListener(this);
        toolbar_profile_image.setOnClickListener(this);
        toolbar_boost_image.setOnClickListener(this);

        // Built once and reused: the failure path of requestSuperLike shows it with a fresh
        // countdown.
        dialog_UpgradePackage = new Dialog(mContext);
        dialog_UpgradePackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_UpgradePackage.setContentView(R.layout.package_dialog);

        ImageView packageprofileImage = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_profilePicture_image);

        ImageDownloaderUtility imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        // Uses the stored image path with the logo as a placeholder; the name below comes from the
        // cached username at creation time.
        String imageUrl = "http://" + mSharedPreferences.GetStringPreferences("user_image", "");
        imageDownloaderUtility.downloadImageWithCaching(imageUrl, packageprofileImage, R.drawable.mesyarkom_logo);

        ImageView imgUpgradePackage = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_upgradepackage_image);
        imgUpgradePackage.setOnClickListener(this);

        ImageView imgIWillWait = (ImageView) dialog_UpgradePackage.findViewById(R.id.packageDialog_iwillWait_image);
        imgIWillWait.setOnClickListener(this);

        TextView tvName = (TextView) dialog_UpgradePackage.findViewById(R.id.packageDialog_Name_text);
        tvName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));

        simpleChronometer = (Chronometer) dialog_UpgradePackage.findViewById(R.id.packageDialog_time_text);

        TextView tvMoreRings = (TextView) dialog_UpgradePackage.findViewById(R.id.packageDialog_moreRings_text);
        // The span runs from 0 to the text's full length, so the whole "more rings" label is
        // underlined.
        SpannableString spannableString = new SpannableString(getString(R.string.moreRingsWithoutUpgrrade));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tvMoreRings.setText(spannableString);
        tvMoreRings.setOnClickListener(this);


        Window window = dialog_UpgradePackage.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rippleBackground = (RippleBackground) findViewById(R.id.ripple_background);

        tvLoading = (TextView) findViewById(R.id.mainActivity_loading_messages_textView);

        civPofile = (CircleImageView) findViewById(R.id.mainActivity_profile_circleImageView);
        civPofile.setOnClickListener(this);
        rippleBackground.startRippleAnimation();
        // Creates the rings dialog and its list now, so getMoreRingItems only has to fill and show
        // it.
        initMoreRingDialog();

        startBoostAnimation();
    }

    private void startBoostAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        toolbar_boost_image.startAnimation(anim);
    }

    /**
     * Dialog shown from the no-users link to male users whose subscription is "1"; its two buttons
     * reach onClick through setListeners.
     */
    private void initPreventChangeCountryDialog() {
        dlgPreventDialog = new Dialog(mContext);
        dlgPreventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgPreventDialog.setContentView(R.layout.dialog_prevent_change_srach_location);
        Window window = dlgPreventDialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(R.color.transparent);

        imgOk = (ImageView) dlgPreventDialog.findViewById(R.id.dialogPreventCHangeLocation_done_ImageView);
        imgUpgrade = (ImageView) dlgPreventDialog.findViewById(R.id.dialogPreventCHangeLocation_upgrade_ImageView);
    }

    /**
     * Built once with a RecyclerView whose adapter feeds item taps back into onItemClickListener.
     */
    private void initMoreRingDialog() {
        dlg_moreRings = new Dialog(mContext);
        dlg_moreRings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_moreRings.setContentView(R.layout.dialog_get_more_rings);

        Window window = dlg_moreRings.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);

        ImageView cancel = (ImageView) dlg_moreRings.findViewById(R.id.dialogGetMoreRings_cancel_ImageView);
        recycle_moreRingsOffers = (RecyclerView) dlg_moreRings.findViewById(R.id.dialogGetMoreRings_offers_RecycleView);
        initMoreRingsRecycle();
        cancel.setOnClickListener(this);
    }

    /**
     * Builds a new boost dialog on each call. Users on package types "5", "24", "25", "26" or "27"
     * do not see the platinum section. Both buy buttons pass fixed SKUs and ids to the base
     * class's buy and then close the dialog.
     */
    private void showBoostDialog() {
        final Typeface hacen = Typeface.createFromAsset(getAssets(), "hacen_saudi_arabia2.ttf");
        final Dialog dialogBoost = new Dialog(mContext);
        dialogBoost.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBoost.setContentView(R.layout.dialog_boost);

        Button boost = (Button) dialogBoost.findViewById(R.id.boost);
        Button platinum = (Button) dialogBoost.findViewById(R.id.platinum);
        ImageView close = (ImageView) dialogBoost.findViewById(R.id.close);
        LinearLayout platinumLayout = (LinearLayout) dialogBoost.findViewById(R.id.premium_layout);

        // Re-read so that a subscription changed since onStart decides what is shown.
        packagesType = mSharedPreferences.GetStringPreferences("user_subscription", "");

        if (packagesType.equals("5") ||
                packagesType.equals("24") ||
                packagesType.equals("25") ||
                packagesType.equals("26") ||
                packagesType.equals("27")) {

            platinumLayout.setVisibility(View.GONE);
        }

        TextView terms = (TextView) dialogBoost.findViewById(R.id.terms);
        TextView privacy = (TextView) dialogBoost.findViewById(R.id.privacy);

        terms.setText(Html.fromHtml("<p><u>Terms</u></p>"));
        privacy.setText(Html.fromHtml("<p><u>Privacy Policy</u></p>"));

        // View.findViewById returns the view itself when its own id matches, so the listener lands
        // on terms; privacy below works the same way.
        terms.findViewById(R.id.terms).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, TermsAndConditionsActivity.class));
        });

        privacy.findViewById(R.id.privacy).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        });

        platinum.setOnClickListener(view -> {
            buy("new_platinum", "5", "buy_package", "offer_dialog");
            dialogBoost.dismiss();
        });

        boost.setOnClickListener(view -> {
            buy("boost_mesyarcom", "1", "buy_boost", "main_dialog");
            dialogBoost.dismiss();
        });

        close.setOnClickListener(view -> dialogBoost.dismiss());

        boost.setTypeface(hacen);
        platinum.setTypeface(hacen);

        Window window = dialogBoost.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        dialogBoost.show();
    }

    /**
     * Proceeds only when SampleUtil.showNoInternetSnackBar returns true. It shows a progress
     * dialog until the rings offers arrive, then fills and shows the rings dialog.
     */
    private void getMoreRingItems() {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);

            mServerManager.getAllRingsOffers(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());

                    if (response.getData() != null) {
                        // If the screen went away during the request, the response is dropped and
                        // ringsOffersList keeps its previous contents.
                        if (isActivityVisible) {
                            dlg_moreRings.show();
                            AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "MoreRings");
                            // ringsOffersList is replaced with the response list, and
                            // onItemClickListener indexes into this same list, so adapter
                            // positions match offers.
                            ringsOffersList = (ArrayList<RingsOffersObjects>) response.getData();
                            moreRingsAdapter.updateMyList(ringsOffersList);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    /**
     * Fetches the next page when the swiped card's index, minus the adapter's ad count, ends in 3
     * and fewer than 13 cards lie beyond currentCardPosition. Example: with 10 users and no ads,
     * swiping index 3 gives 3 % 10 == 3 and 10 - 4 = 6 < 13, so page 2 is requested.
     */
    private void loadMore(int position) {
        rippleBackground.startRippleAnimation();
        if (((position - mAdapter.getAdObjectsCount()) % 10 == 3) && (mAdapter.getCount() - currentCardPosition < 13)) {
            // The page number follows from the user cards already held: 20 user cards gives 20 /
            // 10 + 1 = page 3.
            int page = (mAdapter.getMisyarObjectsCount() / 10) + 1;

            mServerManager.getUserList(page, remainingMatchesList, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    try {
                        handleRemainingMatchesResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    setSpannableNoUsersText();
                }
            });
        }
    }

    /**
     * Appends a fetched page to the end of the deck. Filtering and ad insertion work as in
     * getUsers, and remainingMatchesList becomes the ids of this page only.
     */
    private void handleRemainingMatchesResponse(ServerResponse response) throws Exception {
        if (response.getData() != null) {
            JSONObject jsonObject = (JSONObject) response.getData();
            ArrayList<MisyarObject> misyarObj = parserManager.parseUserList(jsonObject.getJSONArray("response"));
            remainingMatchesList = new ArrayList<>();
            List<Object> localList = new ArrayList<>();

            for (int i = 0; i < misyarObj.size(); i++) {
                if (misyarObj.get(i) != null && misyarObj.get(i).getId() != null) {
                    remainingMatchesList.add(misyarObj.get(i).getId());
                    localList.add(misyarObj.get(i));
                }
            }

            if (packagesType.equals("1") || packagesType.equals("2")) {
                if(localList.size() > 0 && AdsFactory.count() > 0)
                    localList.add(Math.min(localList.size() - 1, ADS_POSITION), new AdCard(AdsFactory.pop(mContext)));
            }

            mAdapter.addToLast(localList);

            // An empty or short page (under 10 users) shows the no-users link after two seconds; a
            // full page stops the ripple and cancels any pending no-users timer.
            if (misyarObj.isEmpty()) {
                rippleBackground.startRippleAnimation();
                putTimer();
            } else if (misyarObj.size() < 10) {
                putTimer();
            } else {
                rippleBackground.stopRippleAnimation();
                if (noUsers_Timer != null)
                    noUsers_Timer.cancel();
                tvLoading.setText(getString(R.string.main_loading_text));
            }


            // As in getUsers, a missing key throws here and the caller's catch swallows it.
            if (!SampleUtil.isNullOrEmpty(String.valueOf(jsonObject.getInt("unread_conv")))) {

                messagesCounter = jsonObject.getInt("unread_conv");
                if (messagesCounter > 0)
                    toolbar_chat_image.setImageResource(R.drawable.ic_chat01);
                else
                    toolbar_chat_image.setImageResource(R.drawable.ic_chat00);
            }

        } else {
            // A response without data is handled like an empty page.
            rippleBackground.startRippleAnimation();
            putTimer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home action opens settings without finishing, unlike the toolbar profile icon.
        if (id == android.R.id.home) {
            Intent i = new Intent(mContext, MyProfileSettingsActivity.class);
            isActivityVisible = false;
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches taps from the toolbar, the profile picture and the views inside the upgrade,
     * prevent-location and rings dialogs, all of which register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogPreventCHangeLocation_done_ImageView:
                dlgPreventDialog.dismiss();

                break;

            case R.id.dialogPreventCHangeLocation_upgrade_ImageView:
            case R.id.packageDialog_upgradepackage_image:
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;

            case R.id.toolbar_logo:
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
                break;

            // Tapping the user's own picture only starts the loading ripple again if it has stopped.
            case R.id.mainActivity_profile_circleImageView:
                rippleBackground.startRippleAnimation();
                break;

            case R.id.packageDialog_iwillWait_image:
                dialog_UpgradePackage.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Iwillwait", "Clicked", "Clicked", "1");
                break;

            case R.id.packageDialog_moreRings_text:
                getMoreRingItems();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Rings", "Clicked", "Clicked", "1");
                break;

            case R.id.dialogGetMoreRings_cancel_ImageView:
                dlg_moreRings.dismiss();

                break;

            case R.id.toolbar_boost:
                showBoostDialog();
                break;

            // Chat and profile finish this activity after starting theirs, so coming back rebuilds
            // the deck from page 1.
            case R.id.toolbar_chat_image:
                Intent intent = new Intent(mContext, ChatingActivity.class);
                isActivityVisible = false;
                startActivity(intent);
                finish();
                break;
            case R.id.toolbar_profile_image:
                Intent in = new Intent(mContext, MyProfileSettingsActivity.class);
                isActivityVisible = false;
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * True only for an index of an existing card; an empty adapter fails every check, position 0
     * included.
     */
    private boolean validatePosition(int position) {
        return mAdapter.getCount() > 0 && position >= 0 && position < mAdapter.getCount();
    }

    /**
     * Clears firstUndo on cards 0 up to currentCardPosition - 2, leaving only the card just behind
     * the top one undoable. The count check stops early if the adapter holds fewer cards than the
     * loop bound.
     */
    private void revokeUndosBelowCurrent() {
        List<Object> localList = mAdapter.getObjectList();

        for(int i=0; i<currentCardPosition -1; i++) {
            if(i >= mAdapter.getCount()) return;
            Object object = localList.get(i);

            if(object instanceof MisyarObject) {
                ((MisyarObject) object).setFirstUndo(false);
            }
        }
    }

    /**
     * Unswipes the top card, moves currentCardPosition back by one and clears firstUndo on the
     * card before the restored one; the cast requires that card to be a MisyarObject.
     */
    private void undoCard() {
        cardStack.unSwipeCard();
        int lastCardPosition = --currentCardPosition;
        MisyarObject lastItem = (MisyarObject) mAdapter.getObject(lastCardPosition - 1);
        lastItem.setFirstUndo(false);
    }

    /**
     * The dialog fragment is created up front but shown only after the package list arrives; with
     * no network, nothing happens and isSubscriptionDialogShown stays as it was.
     */
    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(MainActivity.this);

        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            isSubscriptionDialogShown = true;
            vShowProgressDialog(getString(R.string.please_wait), true);

            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());

                    if (response.getData() != null) {
                        ArrayList myList = (ArrayList) response.getData();
                        // Shown before it is filled, so updatePackagesDialog runs on an attached
                        // fragment.
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(myList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });

        }

    }

    /**
     * Two sources share this callback: price views in the rings list pick an offer, and any other
     * view comes from a deck card and opens that card's profile.
     */
    @Override
    public void onItemClickListener(View v, int position) {
        if (v.getId() == R.id.dialogGetMoreRings_PriceOfOffer_textView
                || v.getId() == R.id.dialogGetMoreRings_PriceOfOffer_ImageView) {
            currentRingsOffersObjects = ringsOffersList.get(position);

            // Offers without an in-app purchase id are earned by watching a RING rewarded ad, and
            // both dialogs close while it loads. Offers with an id are bought through buy, but
            // only when the offer has a non-empty name.
            if (SampleUtil.isNullOrEmpty(currentRingsOffersObjects.getAndroid_inapp_purchase_id())) {
                try {
                    showAdProgress();
                    initRewardAd(RewardTypes.RING);

                    if (dlg_moreRings != null) {
                        dlg_moreRings.dismiss();
                    }

                    if (dialog_UpgradePackage != null) {
                        dialog_UpgradePackage.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!currentRingsOffersObjects.getName().equals("")) {
                    buy(currentRingsOffersObjects.getAndroid_inapp_purchase_id(), currentRingsOffersObjects.getOffer_id(), "buy_rings", "main_dialog");
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Rings", "Sent", "Sent", "1");
                }
            }
        } else {
            // Only user cards open a profile; the result comes back in onActivityResult under
            // REQUEST_CODE_PARTNER.
            if (validatePosition(currentCardPosition))
                if (mAdapter.getItem(currentCardPosition) instanceof MisyarObject) {
                    MisyarObject partnerObject = (MisyarObject) mAdapter.getItem(currentCardPosition);
                    Intent intent = new Intent(this.mContext, PartnerProfile.class);
                    intent.putExtra("partner_object", partnerObject);
                    intent.putExtra("profile_type", "1");
                    startActivityForResult(intent, REQUEST_CODE_PARTNER);
                }
        }
    }

    /**
     * Replays the choice made on the profile screen ("like", "ignore" or "ring") on the card still
     * on top, as long as it is a user card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PARTNER && validatePosition(currentCardPosition)) {
            if (mAdapter.getItem(currentCardPosition) instanceof MisyarObject) {
                String result = data.getStringExtra("result");

                if (result.equals("like")) {
                    cardStack.swipeTopCardRight(180);
                }

                if (result.equals("ignore")) {
                    cardStack.swipeTopCardLeft(180);
                }

                if (result.equals("ring")) {
                    MisyarObject partnerObject = (MisyarObject) mAdapter.getItem(currentCardPosition);
                    String userID = mSharedPreferences.GetStringPreferences("user_id", "");
                    requestSuperLike(userID, partnerObject);
                }
            }
        }
    }

    /**
     * Plays the bounce animation on whichever bottom button was tapped; a new Animation and
     * interpolator are built on every tap.
     */
    private void didTapButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.buttons_animation);
        ButtonsInterpolator interpolator = new ButtonsInterpolator(0.2, 20.0);
        myAnim.setInterpolator(interpolator);
        switch (view.getId()) {
            case R.id.mainActivity_ring_image:
                mainActivity_ring_image.startAnimation(myAnim);
                break;
            case R.id.mainActivity_like_image:
                mainActivity_like_image.startAnimation(myAnim);
                break;
            case R.id.mainActivity_ViewWhoLikedMe_image:
                imgViewWhoLiked.startAnimation(myAnim);
                break;
            case R.id.mainActivity_ignore_image:
                mainActivity_ignore_image.startAnimation(myAnim);
                break;
            case R.id.mainActivity_back_image:
                mainActivity_back_image.startAnimation(myAnim);
                break;
        }
    }

    /**
     * Sends a super like. On success, the card is swiped right with flag_superLike set, so
     * cardSwipedRight skips a second like if it runs during the swipe; match numbers "1" and "3"
     * open the match dialog.
     */
    private void requestSuperLike(String user_id, MisyarObject partner_id) {
        mServerManager.superLikeMisyar(user_id, partner_id, 3, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                flag_superLike = true;
                cardStack.swipeTopCardRight(180);
                flag_superLike = false;

                MatchingObject matchingObject = (MatchingObject) response.getData();
                String matchNumber = matchingObject.getMatchNumber();
                MisyarObject partnerObject = matchingObject.getPartnerObject();

                if (matchNumber.equals("1") || matchNumber.equals("3")) {
                    showMatchDialog(partnerObject.getMain_image(), partnerObject.getUsername(), partnerObject.getId());
                    AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                }
                Log.i("MainActivity", "Super like Success");
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // A failure carrying a partner object supplies the remaining wait for the
                // countdown, and the upgrade dialog opens, but only while the screen is visible.
                if (isActivityVisible) {
                    MatchingObject obj = (MatchingObject) response.getData();

                    if(obj != null && obj.getPartnerObject() != null) {
                        time = obj.getTime();
                        checkTimer();
                        dialog_UpgradePackage.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "SuperLike");
                    }
                }
            }
        });
    }

    /**
     * Marks the screen visible, starts listening for new-message broadcasts, syncs the chat icon
     * with the shared unread counter and refreshes the user's own details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        localBroadcastManager.unregisterReceiver(listener);
        localBroadcastManager.registerReceiver(listener, new IntentFilter("intentActionMessage"));
        // Registered while resumed, against the "like_swipe" action; onPause unregisters it.
        registerReceiver(admobReceiver, new IntentFilter("like_swipe"));

        if (messagesCounter > 0)
        {
            toolbar_chat_image.setImageResource(R.drawable.ic_chat01);
        } else {
            toolbar_chat_image.setImageResource(R.drawable.ic_chat00);
        }

        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(MainActivity.this, "Homepage");
        requestMyDetails();
    }

    /**
     * Shows one stored pending match at a time. If a match dialog is already showing, it returns;
     * the dismiss listener set below then calls this method again for the next match, unless the
     * base class's mLeaving is set.
     */
    private void handleMatchDialogs() {
        MatchesService.PendingRequests pendingRequests = MatchesService.PendingRequests.fetchInstance(mContext);

        if(pendingRequests != null && !pendingRequests.matchingObjects.isEmpty()) {
            if(dialog_Matching != null && dialog_Matching.isShowing()) {
                return;
            }


            if(dialog_Matching != null) {
                dialog_Matching.setOnDismissListener(dialog -> {
                    if(!mLeaving)
                        handleMatchDialogs();
                });
            }

            // The match is removed and saved before the dialog opens, so a recreated screen never
            // shows the same match twice; invalidatePending lets the bound service know the stored
            // list changed.
            MiniMatchingObject objectToRemove = pendingRequests.matchingObjects.get(0);
            pendingRequests.matchingObjects.remove(objectToRemove);
            pendingRequests.save(mContext);

            if(mMatchesService != null)
                mMatchesService.invalidatePending();

            showMatchDialog(objectToRemove.mainImage, objectToRemove.userName, objectToRemove.id);
            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
        }
    }

    /**
     * Clearing sEnteredBefore makes the next onCreate run the force-update and login checks again.
     */
    @Override
    public void onBackPressed() {
        isActivityVisible = false;
        sEnteredBefore = false;

        super.onBackPressed();
    }

    private void initMoreRingsRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        moreRingsAdapter = new MoreRingsAdapter(mContext, ringsOffersList, this);

        recycle_moreRingsOffers.setLayoutManager(manager);
        recycle_moreRingsOffers.setAdapter(moreRingsAdapter);

    }

    /**
     * Unbinds the service, drops the match receiver and detaches the ads observer. The whole block
     * sits in one try, so an error in any step is logged, the remaining steps are skipped, and
     * super.onStop still runs.
     */
    @Override
    protected void onStop() {
        try {
            Log.i(TAG, "onStop()");
            isActivityVisible = false;

            if (mServiceBound) {
                getApplicationContext().unbindService(this);
                mServiceBound = false;
            }

            if(responseReadyBroadcastReceiver != null)
                unregisterReceiver(responseReadyBroadcastReceiver);

            // Detaching the observer keeps onAdReady from changing the deck while the screen is
            // stopped.
            AdsFactory.setAdsObserver(null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        try {
            if(admobReceiver != null)
                unregisterReceiver(admobReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Stopping the service here ties its life to this activity instance; the unread-message
     * listener registered in onResume is removed here too.
     */
    @Override
    protected void onDestroy() {
        isActivityVisible = false;
        localBroadcastManager.unregisterReceiver(listener);
        stopService(new Intent(this.mContext, MatchesService.class));
        super.onDestroy();
    }

    /**
     * Shows the no_users text with its last 9 characters turned into a link. For a 40-character
     * string, the span covers indexes 31 to 40. The text must have at least 9 characters.
     */
    private void setSpannableNoUsersText() {
        final String noUsersText = getString(R.string.no_users);
        SpannableString spanString = new SpannableString(noUsersText);
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                // Female users, and users whose subscription is not "1", go to search location and
                // this screen finishes; the rest get the prevent-location dialog.
                if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")) {
                    Intent i = new Intent(mContext, SearchLocationActivity.class);
                    i.putExtra("ScreenType", Constants.ViewType.MainScreen);
                    startActivity(i);
                    finish();

                } else {
                    if (!mSharedPreferences.GetStringPreferences("user_subscription", "").equals("1")) {
                        Intent i = new Intent(mContext, SearchLocationActivity.class);
                        i.putExtra("ScreenType", Constants.ViewType.MainScreen);
                        startActivity(i);
                        finish();
                    } else {
                        dlgPreventDialog.show();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.temp_blue));
                ds.setUnderlineText(true);
            }
        }, noUsersText.length() - 9, noUsersText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLoading.setText(spanString);
        // Without LinkMovementMethod the ClickableSpan would draw but would not receive taps.
        tvLoading.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the bound service and calls init on it; getUsers and the swipe callbacks use it only
     * while this reference is set.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected()");
        MatchesService.ServiceBinder bindService = (MatchesService.ServiceBinder) service;
        mMatchesService = bindService.getService();
        mMatchesService.init();
        mServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected()");
        mMatchesService = null;
        mServiceBound = false;

    }

    /**
     * Inserts a ready ad two cards ahead of the top card, capped at the last index. Example: with
     * 10 cards and position 3 it goes to index 5; at position 9 to min(9, 11) = 9. The deck must
     * hold more than one card, and the adapter must report the ad as far enough away.
     */
    @Override
    public void onAdReady() {
        Log.i(TAG, "onAdReady()");
        if (packagesType.equals("1") || packagesType.equals("2")) {
            if(mAdapter != null && mAdapter.getCount() > 1 && mAdapter.isAdFarEnough(currentCardPosition)) {
                Log.i(TAG, "onAdReady(): inserting ad");
                int adPosition = Math.min(mAdapter.getCount() - 1, currentCardPosition + ADS_POSITION);
                mAdapter.getObjectList().add(adPosition, new AdCard(AdsFactory.pop(mContext)));
                mAdapter.notifyDataSetChanged();

                // Detaching after an insert means one ad per observer registration, that is, until
                // the next onStart.
                AdsFactory.setAdsObserver(null);
            }
        }
    }

    /**
     * Every card can be dragged through SwipeDeck; ad cards are also flung by hand in
     * dispatchTouchEvent.
     */
    @Override
    public boolean isDragEnabled(long itemPosition) {
        return true;
    }

    /**
     * Flings ad cards by hand. A touch-down inside the deck's visible rect while an AdCard is on
     * top starts tracking, a move records the horizontal distance, and on release a distance of at
     * least 20 px swipes by its sign. Example: down at x=100, up at x=130 swipes right; a distance
     * of -15 does nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("Touch", "Up");

            if (mDragging && Math.abs(mDelta) >= THRESHOLD) {
                if (mDelta > 0)
                    cardStack.swipeTopCardRight(180);
                else if (mDelta < 0)
                    cardStack.swipeTopCardLeft(180);
            }

            mDragging = false;

        } else if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("Touch", "Down");
            boolean isAdCard = validatePosition(currentCardPosition)
                    && mAdapter.getObject(currentCardPosition) instanceof AdCard;

            Rect rect = new Rect();
            cardStack.getGlobalVisibleRect(rect);
            mDragging = isAdCard &&
                    rect.contains((int) ev.getX(), (int) ev.getY());

            mDelta = 0;
            if(mDragging) mLastX = (int) ev.getX();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(mDragging) {
                mDelta = (int) ev.getX() - mLastX;
            }
        }
        // Exceptions thrown by the normal dispatch are logged, and the event is reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {e.printStackTrace();}
        return true;
    }

    /**
     * Sends the version code, as a string, to the force-update check; a response whose status is
     * "0" makes the base class show its force-update dialog. Runs only when showNoInternetSnackBar
     * returns true.
     */
    private void checkForceUpdateRequest() {
        Log.i(TAG, "checkForceUpdateRequest()");
        try {
            int versionCode = 77;

            if (SampleUtil.showNoInternetSnackBar(mContext)) {

                mServerManager.checkForForceUpdate(String.valueOf(versionCode), new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        Log.d("checkForceUpdate", "Success :: " + response.getData());
                        try {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            String status = jsonObject.getString("status");

                            if (status.equals("0")) {
                                showForceUpdateDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        Log.i("checkForceUpdate", "Failed ");
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable offer dialog from the server's text, labels and image. The whole
     * layout, the buy button and the description each buy the offered package; buy and cancel each
     * report the user's choice to the server before the dialog closes.
     */
    private void showOffersDialog(final OfferPackage offerPackage) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_special_offer);

        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(R.color.transparent);

        TextView title = dialog.findViewById(R.id.title);
        TextView description = dialog.findViewById(R.id.description);
        ImageView image = dialog.findViewById(R.id.image);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button buy = dialog.findViewById(R.id.buy);

        LinearLayout linearLayout = dialog.findViewById(R.id.linear_layout);

        title.setText(offerPackage.getDialogTitle());
        description.setText(offerPackage.getDialogDescription());
        cancel.setText(offerPackage.getCancelLabel());
        buy.setText(offerPackage.getBuyLabel());

        TextView terms = dialog.findViewById(R.id.terms);
        TextView privacy = dialog.findViewById(R.id.privacy);

        terms.setText(Html.fromHtml("<p><u>Terms</u></p>"));
        privacy.setText(Html.fromHtml("<p><u>Privacy Policy</u></p>"));

        terms.findViewById(R.id.terms).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, TermsAndConditionsActivity.class));
        });

        privacy.findViewById(R.id.privacy).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        });

        Glide.with(this)
                .load(offerPackage.getDialogImage())
                .into(image);

        linearLayout.setOnClickListener(
                view -> {
                    buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
                    dialog.cancel();
                    userPopupAction("buy-clicked");
                }
        );

        buy.setOnClickListener(view -> {
            buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
            dialog.cancel();
            userPopupAction("buy-clicked");
        });

        description.setOnClickListener(v -> {
            buy(offerPackage.getPackageSKU(), offerPackage.getPackageId(), "buy_package", "offer_dialog");
            dialog.cancel();
            userPopupAction("buy-clicked");
        });

        cancel.setOnClickListener(view -> {
            dialog.cancel();
            userPopupAction("cancel");
        });

        // Shown only when the offer asks for it, the same condition getSpecialOffer checks before
        // calling.
        if(offerPackage.isShowDialog()) {
            dialog.show();
        }
    }

    /**
     * Records the offer as shown in preferences before displaying it, so later onCreate calls stop
     * requesting it even if the user never acts on it.
     */
    private void getSpecialOffer() {
        mServerManager.getOfferPackage(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                if (response.getData() != null) {
                    try {
                        OfferPackage offerPackage = (OfferPackage) response.getData();

                        if(offerPackage != null && offerPackage.isShowDialog()) {
                            mSharedPreferences.SetBooleanPreferences("offer_package_shown", true);
                            showOffersDialog(offerPackage);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                Log.i("getAllPackagesRequest", "Failed ");
            }
        });

    }

    /**
     * Fire-and-forget report of what the user did in the offer dialog.
     */
    private void userPopupAction(String action) {
        mServerManager.user_popup_action(action, new ResponseListener() {
            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }

            @Override
            public void onSuccessResponse(ServerResponse response) {
            }
        });
    }

    /* Swipe deck callbacks */
    @Override
    public void cardSwipedLeft(long swipedPosition) {
        // currentCardPosition moves past the swiped card before the type check, so ad cards also
        // advance the deck but send no dislike and trigger no paging.
        currentCardPosition = (int)swipedPosition + 1;

        if (!(mAdapter.getItem((int)swipedPosition) instanceof MisyarObject))
            return;

        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Swipe", "Left", "Left" , "1");
        Log.i("MainActivity", "card was swiped left, swiped position in adapter: " + swipedPosition);

        MisyarObject currentObject = (MisyarObject) mAdapter.getItem((int)swipedPosition);

        // The dislike is queued only while the service is bound; swipes made before
        // onServiceConnected are not sent.
        if(mMatchesService != null)
            mMatchesService.appendDislike(currentObject.getId());

        loadMore((int)swipedPosition);
    }

    @Override
    public void cardSwipedRight(long swipedPosition) {
        // As with left swipes, the position advances first, and non-user cards end processing
        // here.
        currentCardPosition = (int)swipedPosition + 1;

        if (!(mAdapter.getItem((int)swipedPosition) instanceof MisyarObject))
            return;

        AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Swipe", "Right", "Right", "1");
        Log.i("MainActivity", "card was swiped right, swiped position in adapter: " + swipedPosition);

        // A right swipe caused by a successful super like resets the flag and sends no ordinary
        // like, since the server already recorded the super like.
        if (flag_superLike) {
            flag_superLike = false;
        } else {
            MisyarObject currentObject = (MisyarObject) mAdapter.getItem((int)swipedPosition);
            if(mMatchesService != null) {
                // The ad-watched flag is used only once: it goes with this like and is cleared,
                // but only when the service is bound.
                mMatchesService.appendLike(currentObject.getId(), admobWatched);
                admobWatched = false;
            }
        }

        loadMore((int)swipedPosition);
    }

    /**
     * Sends the offer chosen in onItemClickListener to the server. On success, the subscription
     * type in the returned user data is cached and a toast confirms; either way the rings progress
     * dialog is dismissed.
     */
    public void requestSetRings() {
        mServerManager.set_more_rings_offers(currentRingsOffersObjects,
                mSharedPreferences.GetStringPreferences("user_id", ""),
                new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        Log.i(TAG, "requestSetRings: success");
                        saveUserData(response.getData().toString());
                        hideRingsProgress();
                        Toast.makeText(MainActivity.this, "\u062a\u0645 \u0625\u0636\u0627\u0641\u0629 \u0627\u0644\u062e\u0627\u062a\u0645 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        Log.i(TAG, "requestSetRings: fail");
                        hideRingsProgress();
                    }
                });
    }

    /**
     * Only the subscription type is kept from the returned user, and only when it is non-empty;
     * parse errors are logged and ignored.
     */
    private void saveUserData(String data) {
        try {
            JSONObject userDataServer = new JSONObject(data);
            JSONObject userDataObject = userDataServer.getJSONObject("user_data");

            ParserManager parserManager = new ParserManager(mContext);
            User user = parserManager.parseUser(userDataObject);

            if (!SampleUtil.isNullOrEmpty(user.getPackages_type()))
                mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new progress dialog is made on every call, and hideAdProgress dismisses only the most
     * recent one; it can be cancelled by the user while the ad loads.
     */
    ProgressDialog adProgress;
    private void showAdProgress() {
        try {
            adProgress  = new ProgressDialog(this);
            adProgress.setMessage("\u062c\u0627\u0631 \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u0627\u0639\u0644\u0627\u0646");
            adProgress.setCancelable(true);
            adProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAdProgress() {
        try {
            if(adProgress != null) adProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses updateRingsProgress if set, logging any error so the server callbacks that call it
     * keep going.
     */
    private void hideRingsProgress() {
        try {
            if(updateRingsProgress != null) updateRingsProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
