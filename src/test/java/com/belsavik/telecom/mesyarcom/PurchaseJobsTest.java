/*
 * Drives the purchase screens of the app under Robolectric against the backend reached through
 * AuthSteps.call. Helper methods register and log in users, write the same preference keys the
 * login screen keeps, start MainActivity and click through its dialogs. A dynamic-proxy billing
 * service is bound in place of the store and answers buy, purchase-list and consume calls.
 * runBillingService then runs the BillingService the app queued, so the server confirmation
 * happens inside the test. Each test compares what the screens show with what
 * check_subscription_status reports. reset runs before every test to clear the static dialog flag
 * and the ad state, and to hand MainActivity its MatchesService binder.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.AuthSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.belsavik.telecom.mesyarcom.ads.AdsFactory;
import com.belsavik.telecom.mesyarcom.services.MatchesService;
import com.belsavik.telecom.mesyarcom.util.SampleApplication;
import com.belsavik.telecom.mesyarcom.vending.billing.BillingService;
import com.belsavik.telecom.mesyarcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;
import org.solovyev.android.checkout.PurchaseVerifier;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 12 and 18-22, 37, 38: packages, the purchase and its confirmation by the server, more rings, boost, the
 * special offer, the subscription status and the ads, driven through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    /**
     * Counter appended to every generated user name. nanoTime modulo 100000 can repeat between
     * calls, so the suffix (_0, _1, …) keeps the names distinct.
     */
    private static int sUsers;
    /**
     * Name of the most recently registered account. logIn reads it right after calling account(),
     * so it logs in as that user; any later account() call overwrites it.
     */
    private static String sName;
    /**
     * Action the billing library binds to reach the store. bindStore registers its fake binder
     * under this action, and the first test declares it unbindable so that no store is reachable.
     */
    private static final String STORE = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Test code only: the application with a billing set-up that trusts the fake store bound below, so that a test
     * can stand for a user who has paid. The app's own set-up verifies no purchase.
     */
    public static class PaidApplication extends SampleApplication {
        /**
         * Created lazily on the first getBilling call and then reused, so every caller in one
         * application instance shares one Billing object.
         */
        private Billing mTestBilling;

        @Override
        public Billing getBilling() {
            if (mTestBilling == null) mTestBilling = new Billing(this, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return "test";
                }

                @Override
                public PurchaseVerifier getPurchaseVerifier() {
                    // Every purchase handed in is passed to onSuccess as a new list, so the fake
                    // store's "signature" strings never cause a purchase to be rejected.
                    return (purchases, listener) -> listener.onSuccess(new ArrayList<>(purchases));
                }

                @Override
                public Cache getCache() {
                    // No cache, so each billing request reaches the proxy instead of being
                    // answered from an earlier result.
                    return null;
                }
            });
            return mTestBilling;
        }
    }

    /** Binds a fake store service that answers with a buy screen, and reports ownedSku (if any) as bought. */
    static void bindStore(String ownedSku, List<String> consumed) {
        Application app = RuntimeEnvironment.getApplication();
        // One-slot holder, because the proxy's handler must return a Binder that is only created
        // after the proxy exists, and a lambda cannot capture a variable assigned later.
        Object[] self = new Object[1];
        // One handler serves every IInAppBillingService method by switching on the method name;
        // unlisted methods fall to the default branch.
        IInAppBillingService store = (IInAppBillingService) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    // Each answer bundle carries RESPONSE_CODE 0, which the billing library reads
                    // as success.
                    Bundle b = new Bundle();
                    b.putInt("RESPONSE_CODE", 0);
                    switch (method.getName()) {
                        // asBinder must return the same Binder whose queryLocalInterface maps back
                        // to this proxy. self[0] is filled before any call arrives.
                        case "asBinder": return self[0];
                        case "isBillingSupported": return 0;
                        // args[2] is the purchase token. Recording it makes getPurchases stop
                        // reporting the owned item, so a consumed item is seen only once.
                        case "consumePurchase": consumed.add((String) args[2]); return 0;
                        case "getBuyIntent":
                            // BUY_INTENT is a PendingIntent over an empty Intent. When the app
                            // launches it, Robolectric records an intent-sender request on the
                            // activity, which aPackageTheStoreSellsIsConfirmedByTheServerAndShown
                            // waits for and then answers through onActivityResult.
                            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                            return b;
                        case "getPurchases":
                            // The item is owned only for the "inapp" type and only until the first
                            // consume. Example: with bindStore("boost_mesyarcom", consumed), the
                            // first inapp query returns the token owned-boost_mesyarcom. Once
                            // consumePurchase has added it to consumed, the same query returns
                            // empty lists, and a "subs" query is always empty.
                            boolean owns = ownedSku != null && "inapp".equals(args[2]) && consumed.isEmpty();
                            // The three lists stay parallel: each holds one entry when the item is
                            // owned, and each is empty otherwise, because list(null) gives an
                            // empty list.
                            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", list(owns ? ownedSku : null));
                            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list(owns ? purchase(ownedSku, "owned-" + ownedSku) : null));
                            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", list(owns ? "signature" : null));
                            return b;
                        default: return method.getReturnType() == int.class ? 3 : null;
                    }
                });
        // Because queryLocalInterface returns the proxy, the library's asInterface gets the proxy
        // object directly rather than a remote wrapper around the Binder.
        self[0] = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return store;
            }
        };
        // Robolectric returns this binder when the app binds the store intent with that package.
        // The ComponentName only labels the connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(STORE).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), (IBinder) self[0]);
    }

    /**
     * Always returns a new mutable ArrayList, either holding item or empty for null, because the
     * bundle's putStringArrayList needs an ArrayList.
     */
    static ArrayList<String> list(String item) {
        ArrayList<String> list = new ArrayList<>();
        if (item != null) list.add(item);
        return list;
    }

    /**
     * Builds purchase JSON in the shape the store puts in INAPP_PURCHASE_DATA. The orderId is
     * derived from the token: token "owned-boost_mesyarcom" gives orderId
     * "order-owned-boost_mesyarcom". purchaseState is 0 and purchaseTime is the current clock.
     */
    static String purchase(String sku, String token) throws Exception {
        return new JSONObject().put("orderId", "order-" + token).put("packageName", "com.belsavik.telecom.mesyarcom")
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", "").put("purchaseToken", token).toString();
    }

    /** Registers a user with a complete profile and returns its session token. */
    static String account(String gender) throws Exception {
        // Example: nanoTime % 100000 = 4217 with sUsers at 0 gives "buyer4217_0", stored in sName,
        // and the counter moves to 1.
        String name = sName = "buyer" + System.nanoTime() % 100000 + "_" + sUsers++;
        String token = call(null, "register", "username", name, "email", name + "@mail.example", "password", "pw")
                .getJSONObject("result").getString("token");
        // Every account made here gets the same fixed profile values, so accounts differ only in
        // name and gender.
        call(token, "update_profile", "gender", gender, "d_o_b", "01-01-1990", "nationality", "السعودية",
                "country", "السعودية", "city", "الرياض");
        return token;
    }

    /** Logs in through the backend and keeps what the Login screen keeps; returns the session token. */
    static String logIn(String gender) throws Exception {
        // Called for its side effect on sName. The registration token is dropped in favour of the
        // one the login call returns.
        account(gender);
        // The login answer carries a new token plus user_data, and the preferences below are
        // filled from them.
        JSONObject result = call(null, "login", "login", sName, "password", "pw", "regestration_type", "1").getJSONObject("result");
        JSONObject user = result.getJSONObject("user_data");
        // user_subscription starts as the server's packages_type, so tests can compare the local
        // value with serverPackage after a purchase or a relaunch.
        MySharedPreferences prefs = prefs();
        prefs.SetStringPreferences("token", result.getString("token"));
        prefs.SetStringPreferences("user_id", user.getString("id"));
        prefs.SetStringPreferences("login_username", user.getString("username"));
        prefs.SetStringPreferences("email", user.getString("email"));
        prefs.SetStringPreferences("password", "pw");
        prefs.SetStringPreferences("isLocked", "no");
        prefs.SetStringPreferences("user_subscription", user.getString("packages_type"));
        prefs.SetBooleanPreferences("isTutorialShownIn", true);
        return result.getString("token");
    }

    static MySharedPreferences prefs() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the server's view of the user's package, i.e. packages_type from
     * check_subscription_status.
     */
    static String serverPackage(String token) throws Exception {
        return call(token, "check_subscription_status").getJSONObject("user_data").getString("packages_type");
    }

    /**
     * Idles 600 ms after start so MainActivity's start-up requests and dialogs settle before a
     * test clicks.
     */
    static Activity main() throws Exception {
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idle(600);
        return main;
    }

    /** The texts a dialog shows. */
    static List<String> texts(Dialog dialog) {
        return Host.texts(dialog);
    }


    /**
     * Returns the first dialog that is still showing and whose texts include the string, or null.
     * Dialogs shown earlier but since dismissed are skipped.
     */
    static Dialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d).contains(text)) return d;
        return null;
    }

    /** The purchase service the app started, if any, run as Android would run it. */
    static boolean runBillingService() {
        Intent started;
        // getNextStartedService removes each intent it returns, so services started ahead of a
        // BillingService are discarded, and a later call sees only later starts.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(BillingService.class.getName())) {
                // create() then startCommand run onCreate and onStartCommand with flags 0 and
                // startId 1, as for a first start.
                Robolectric.buildService(BillingService.class, started).create().startCommand(0, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * The toolbar logo shows the packages DialogFragment under the tag "dialog". The wait also
     * requires getDialog() to be non-null, so its views exist before the caller reads them.
     */
    static DialogFragment openPackages(Activity main) throws Exception {
        main.findViewById(R.id.toolbar_logo).performClick();
        FragmentActivity activity = (FragmentActivity) main;
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog() != null, 3000));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Before
    public void reset() {
        // Static flag that survives between tests in the same run; it is cleared so the
        // subscription dialog can appear again.
        MainActivity.isSubscriptionDialogShown = false;
        AdsFactory.reset();
        // the host's part: Robolectric binds no service of its own accord, so Main's MatchesService is handed in
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MatchesService.class),
                new ComponentName(app, MatchesService.class), Robolectric.buildService(MatchesService.class).create().get().onBind(null));
    }

    @Test
    public void packagesDialogShowsTheServersPackagesAndWithoutAStoreTheUserStaysUnpaid() throws Exception {
        // Declaring the store action unbindable makes the bind fail, so this test covers a device
        // with no store.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(STORE);
        String token = logIn("m");
        Activity main = main();
        DialogFragment packages = openPackages(main);
        Dialog dialog = packages.getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog).toString(), texts(dialog).contains("إعجابات بلا حدود"));
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) dialog.findViewById(R.id.mesyarkomPurchaseDialog_Packages_ViewPager))
                .getAdapter().getCount());

        // Without a store, continue starts no BillingService and leaves no pending purchase, and
        // the package stays "1" both locally and on the server.
        dialog.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image).performClick();
        Host.idle(1000);
        assertFalse(runBillingService());
        assertFalse(PendingPurchase.exists(main));
        assertEquals("1", prefs().GetStringPreferences("user_subscription", ""));
        assertEquals("1", serverPackage(token));
    }

    @Test
    @Config(application = PaidApplication.class)
    public void aPackageTheStoreSellsIsConfirmedByTheServerAndShown() throws Exception {
        // No owned item, so the only purchase is the one the test returns through
        // onActivityResult.
        bindStore(null, new ArrayList<>());
        String token = logIn("m");
        Activity main = main();
        Dialog dialog = openPackages(main).getDialog();
        dialog.findViewById(R.id.mesyarkomPurchaseDialog_continue_Image).performClick();
        // Waits until the app has launched the buy PendingIntent from getBuyIntent.
        assertTrue(Host.idleUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null, 3000));

        // Builds the result the store screen returns. The purchase token embeds the session token,
        // so it differs for each user.
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase("silver_monthly", "token-" + token))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        // Delivered under the request code the activity launched with, so the billing flow matches
        // it to its open request.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, bought);
        assertTrue(Host.idleUntil(() -> PendingPurchase.exists(main), 3000));
        // Until BillingService runs, the purchase is only recorded locally and the server still
        // reports "1".
        assertEquals("1", serverPackage(token));

        // Running the queued BillingService sends the pending purchase to the server. The success
        // dialog follows, the package becomes "2" on the server and in the preferences, and the
        // pending record is cleared.
        assertTrue(runBillingService());
        String success = main.getString(R.string.buy_package_success);
        assertTrue(Host.idleUntil(() -> shownDialog(success) != null, 5000));
        assertEquals("2", serverPackage(token));
        assertEquals("2", prefs().GetStringPreferences("user_subscription", ""));
        assertFalse(PendingPurchase.exists(main));
    }

    @Test
    @Config(application = PaidApplication.class)
    public void anOwnedBoostIsConsumedAndTheServerBoostsTheProfile() throws Exception {
        List<String> consumed = new ArrayList<>();
        // The store reports the boost as already owned, so the app consumes it before the purchase
        // goes on; consumed captures the token passed to consumePurchase.
        bindStore("boost_mesyarcom", consumed);
        // The viewer is female and another male account exists, so the viewer's deck has more than
        // one candidate and the check below shows the boost putting this user first.
        String viewer = account("f");
        account("m");
        String token = logIn("m");
        String me = prefs().GetStringPreferences("user_id", "");
        Activity main = main();
        main.findViewById(R.id.toolbar_boost).performClick();
        // The latest dialog is the one the toolbar boost click just opened.
        Dialog boost = ShadowDialog.getLatestDialog();
        boost.findViewById(R.id.boost).performClick();
        assertTrue(Host.idleUntil(() -> PendingPurchase.exists(main), 3000));
        // Exactly one consume call, carrying the owned purchase's token.
        assertEquals(List.of("owned-boost_mesyarcom"), consumed);

        assertTrue(runBillingService());
        String success = main.getString(R.string.buy_boost_success);
        assertTrue(Host.idleUntil(() -> shownDialog(success) != null, 5000));
        assertFalse(PendingPurchase.exists(main));
        JSONObject deck = call(viewer, "get_random_matches_v3");
        // The first card in the viewer's random deck must be the boosted user.
        assertEquals(me, deck.getJSONArray("response").getJSONObject(0).getJSONObject("user_data").getString("id"));
    }

    @Test
    public void theFreeRingOfferWatchesAnAdAndTheServerAddsARing() throws Exception {
        ShadowChoreographer.setPaused(true); // frames paced by the clock: the upgrade dialog's 1 ms countdown, as in ProfileJobTest
        String her = account("f");
        String herId = call(her, "check_subscription_status").getJSONObject("user_data").getString("id");
        // A second female account, kept for the interest sent after the ad to show a ring was
        // added.
        String other = call(account("f"), "check_subscription_status").getJSONObject("user_data").getString("id");
        account("f");
        String token = logIn("m");
        // Spends a ring on her through a type-3 interest before the app starts; the server answers
        // with match "0".
        assertEquals("0", call(token, "interest", "interest_user_id", herId, "interest_type", "3").getString("match"));

        Activity main = main();
        // Waits until the swipe deck holds more than one child, so the ring button acts on a
        // loaded card.
        assertTrue(Host.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.mainActivity_swipeDeck)).getChildCount() > 1, 3000));
        main.findViewById(R.id.mainActivity_ring_image).performClick();
        String moreRings = main.getString(R.string.moreRingsWithoutUpgrrade);
        // With the ring already spent, the ring click opens the upgrade dialog offering more
        // rings.
        assertTrue(Host.idleUntil(() -> shownDialog(moreRings) != null, 3000));
        Dialog upgrade = shownDialog(moreRings);
        upgrade.findViewById(R.id.packageDialog_moreRings_text).performClick();
        assertTrue(Host.idleUntil(() -> shownDialog("شاهد اعلان") != null, 3000));
        RecyclerView offers = shownDialog("شاهد اعلان").findViewById(R.id.dialogGetMoreRings_offers_RecycleView);
        // The price field of the first offer row starts the ad offer.
        offers.getChildAt(0).findViewById(R.id.dialogGetMoreRings_PriceOfOffer_textView).performClick();

        assertTrue(Host.idleUntil(() -> "تم إضافة الخاتم بنجاح".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the ad, another type-3 interest, to a different user, is accepted, which the ring
        // added by the offer allows.
        assertEquals("0", call(token, "interest", "interest_user_id", other, "interest_type", "3").getString("match"));
    }

    @Test
    public void theSpecialOfferIsShownOnceAndItsAnswerReachesTheServer() throws Exception {
        String token = logIn("m");
        // Before the app starts, the server still wants the custom popup shown.
        assertTrue(call(token, "get_custom_popup_content").getBoolean("showDialog"));
        Activity main = main();
        assertTrue(Host.idleUntil(() -> shownDialog("عرض خاص") != null, 3000));
        shownDialog("عرض خاص").findViewById(R.id.cancel).performClick();
        // The app sends the answer asynchronously, so the server is polled; an exception counts as
        // not yet changed.
        assertTrue(Host.idleUntil(() -> {
            try {
                return !call(token, "get_custom_popup_content").getBoolean("showDialog");
            } catch (Exception e) {
                return false;
            }
        }, 3000));
        assertTrue(prefs().GetBooleanPreferences("offer_package_shown", false));
        main.finish();
        // Shown-dialog records are cleared, so the check after relaunch sees only dialogs the new
        // MainActivity shows.
        ShadowDialog.reset();
        main();
        assertNull(shownDialog("عرض خاص"));
    }

    @Test
    public void theStatusIsCheckedAtLaunchAndAPaidUserSeesNoAdCards() throws Exception {
        // Three female accounts fill the male user's deck.
        account("f");
        account("f");
        account("f");
        String token = logIn("m");
        Activity free = main();
        // A free user's Main shows an ad card among the deck.
        assertTrue(Host.idleUntil(() -> Host.texts(free).contains("إعلان"), 3000));
        free.finish();

        // The package is set to "3" directly on the server, without going through the store.
        call(token, "set_package_for_user", "package_id", "3", "token", "store-" + token);
        main().finish();
        // Starting Main once was enough to pull "3" into the local preference.
        assertEquals("3", prefs().GetStringPreferences("user_subscription", ""));
        // The local value is reset to "1" and isLoggedIn is set, so only the status check that
        // runs during the Splash-to-Main launch can bring it back to "3".
        prefs().SetStringPreferences("user_subscription", "1");
        prefs().SetBooleanPreferences("isLoggedIn", true);
        // Host.follow follows the activity starts from Splash for up to 2000 ms and returns where
        // they end.
        Activity launched = Host.follow(Host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)), 2000);
        assertEquals(MainActivity.class, launched.getClass());
        assertEquals("3", prefs().GetStringPreferences("user_subscription", ""));
        Host.idle(1000);
        assertFalse(Host.texts(launched).contains("إعلان"));
        // Exactly three children, one per female account, with no ad card added for the paid user.
        assertEquals(3, ((ViewGroup) launched.findViewById(R.id.mainActivity_swipeDeck)).getChildCount());
    }
}
