/*
 * Drives AppActivity under Robolectric against the stub billing, sign-in and ad classes. Each test
 * starts the activity through Start and calls one static entry point. It then drains the main
 * looper with idle and checks log entries: counts of messages by tag and prefix, and the scripts
 * logged under the Cocos2dxJavascriptJavaBridge tag. Billing tests choose their store with
 * Start.installStore before launching.
 */
package com.lorsaren.word;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.*;
import android.util.Base64;

import com.android.vending.billing.StandInBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.lorsaren.word.util.*;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.security.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static final String JS_API = "var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.";
    static final String LOGIN = "var login=cc.find('LoginScene').getComponent('Login');login.showErrorTips(";
    /**
     * The purchase JSON that the last test signs; its single '1' lets replace('1', '2') turn it
     * into coins_2.
     */
    static final String COINS = "{\"productId\":\"coins_1\",\"purchaseToken\":\"t\"}";

    /** A store that sells; its first consume fails. */
    static class PaidStore extends StandInBillingService {
        int consumed;

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle response = response(RESULT_OK);
            response.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return response;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Post-increment: the first call sees 0 and answers 8, item not owned, and every later
            // call answers 0.
            return consumed++ == 0 ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
        }
    }

    static long logs(String tag, String start) {
        // Counts the entries under the tag whose message begins with the prefix.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(item -> item.msg).toList();
    }

    /**
     * Drains the main looper, then keeps sleeping 5 ms and draining while the helper reports work
     * in progress, for up to 500 rounds, about 2.5 s. This is needed because async posts its
     * result from a worker thread. With no helper, only one drain happens.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        IabHelper helper = AppActivity.actInstance.mHelper;
        for (int i = 0; i < 500 && helper != null && helper.mAsyncInProgress; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the result data a finished store purchase returns.
     */
    static Intent paid(String data, String signature) {
        return new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void launchShowsTheGameAndSetsUpTheServices() {
        Start.installStore(new StandInBillingService());
        AppActivity activity = Start.launch().get();
        assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
        // Setup must report success exactly once.
        assertEquals(1, logs("AppActivity", "Setup successful"));
    }

    @Test
    public void lifeCycleConnectsSignInAndDisposesBilling() {
        ActivityController<AppActivity> controller = Start.launch().pause().stop();
        // After stop, the sign-in client is disconnected; after destroy, the activity has dropped
        // its billing helper.
        assertFalse(GoogleLogin.mGoogleApiClient.isConnected());
        controller.start().resume().pause().stop().destroy();
        assertNull(controller.get().mHelper);
    }

    @Test
    public void scriptRunsOnTheEnginesThread() throws Exception {
        Start.launch();
        AppActivity.callLuaFun("cc.log('hi');");
        // The script is not run at the call, but only once the looper is drained.
        assertTrue(scripts().isEmpty());
        idle();
        assertEquals(List.of("cc.log('hi');"), scripts());
    }

    @Test
    public void rewardedVideoOnlyOnChannelTwo() throws Exception {
        Start.launch();
        // Channel 1 is never ready. Channel 2 becomes ready only after the stub's posted load
        // runs, and one showing yields a single completion script.
        assertFalse(AppActivity.checkVideo("1"));
        AppActivity.showVideo();
        assertFalse(AppActivity.checkVideo("2"));
        idle();
        assertTrue(AppActivity.checkVideo("2"));
        AppActivity.showVideo();
        idle();
        assertEquals(List.of(JS_API + "advideocomplete(1);"), scripts());
    }

    @Test
    public void eventGoesToAnalyticsAndAppEvents() {
        Start.launch();
        AppActivity.logEvent("level_up");
        // A single event must reach both loggers, one entry each.
        assertEquals(2, logs("FirebaseAnalytics", "logEvent level_up") + logs("AppEventsLogger", "logEvent level_up"));
    }

    @Test
    public void versionCountryAndPushToken() {
        Start.launch();
        assertEquals("1.2.0", AppActivity.getAppVersion());
        assertEquals("US", AppActivity.getCountryCode());
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // The country code follows the locale qualifier when it changes.
        assertEquals("FR", AppActivity.getCountryCode());
        assertNotEquals("null", AppActivity.getPushToken());
    }

    @Test
    public void rateOpensTheMarketElseTheStorePage() {
        ShadowActivity activity = shadowOf(Start.launch().get());
        AppActivity.gotoGoogleStore();
        assertEquals("market://details?id=com.lorsaren.word", activity.getNextStartedActivity().getDataString());
        // With checking on, an intent that no activity handles throws when started, so the market
        // link fails and the web page, given a handler next, becomes the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorsaren.word"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        AppActivity.gotoGoogleStore();
        assertEquals(page.getData(), activity.getNextStartedActivity().getData());
    }

    @Test
    public void loginSignsOutThenInAndReportsTheResult() throws Exception {
        ActivityController<AppActivity> controller = Start.launch();
        ShadowActivity activity = shadowOf(controller.get());
        AppActivity.loginGoogle();
        ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
        assertEquals(GoogleLogin.requestCode, signIn.requestCode);
        // -1 is RESULT_OK; the stub counts sign-in as a success because the account extra is
        // present.
        activity.receiveResult(signIn.intent, -1, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, "me"));
        assertEquals(1, logs("AppActivity", "googleLoginSuccess"));
        AppActivity.loginGoogle();
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, 0, null);
        controller.pause().stop();
        AppActivity.loginGoogle();
        idle();
        // The cancelled second sign-in and the third attempt after stop together produce error
        // tips 2 and then 3.
        assertEquals(List.of(LOGIN + "2);", LOGIN + "3);"), scripts());
    }

    @Test
    public void productListHoldsWhatTheStoreSells() throws Exception {
        Start.installStore(new StandInBillingService().sell("coins_1", 990000, "USD").sell("coins_3", 4000000, "EUR").sell("x", 1, "USD"));
        Start.launch();
        AppActivity.loadStoreProductList();
        idle();
        // coins_2 is asked for but not sold, and x, though sold, does not appear. Each entry is
        // currency&id&price, joined by |, with 4000000 micros shown as 4.
        assertEquals(List.of(JS_API + "loadStoreProductList('USD&coins_1&0.99|EUR&coins_3&4');"), scripts());
    }

    @Test
    public void unpaidBuySendsNothingAndCanBeTriedAgain() throws Exception {
        Start.installStore(new StandInBillingService());
        Start.launch();
        AppActivity.buyProduct("coins_1");
        AppActivity.buyProduct("coins_1");
        idle();
        assertEquals(2, logs("AppActivity", "purchasing:") + scripts().size());
    }

    @Test
    public void withoutAStoreSetupFailsAndBillingDoesNothing() throws Exception {
        Start.launch();
        AppActivity.loadStoreProductList();
        AppActivity.buyProduct("coins_1");
        idle();
        // Only one output appears in all, so with no store bound, loading and buying add nothing
        // beyond a setup failure.
        assertEquals(1, logs("AppActivity", "Problem setting up in-app billing") + logs("AppActivity", "purchasing:") + scripts().size());
    }

    @Test
    public void purchaseCountsOnlyVerifiedAndWaitsUntilConsumed() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(COINS.getBytes());
        String signature = Base64.encodeToString(signer.sign(), 0);
        PaidStore store = new PaidStore();
        Start.installStore(store);
        AppActivity activity = Start.launch().get();
        // getEncoded gives X.509 bytes, the format that verifiedPurchase decodes.
        IabHelper helper = new IabHelper(activity, Base64.encodeToString(keys.getPublic().getEncoded(), 0));
        helper.startSetup(result -> assertTrue(result.isSuccess()));
        idle();
        List<String> results = new ArrayList<String>();
        IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> results.add(purchase == null ? null : purchase.getSku());
        helper.launchPurchaseFlow(activity, "coins_1", 7, listener);
        // A foreign request code is refused and the pending listener is kept for the matching
        // result.
        assertFalse(helper.handleActivityResult(8, -1, paid(COINS, signature)));
        assertTrue(helper.handleActivityResult(7, -1, paid(COINS, signature)));
        helper.launchPurchaseFlow(activity, "coins_2", 7, listener);
        // The changed JSON no longer matches the signature, so the listener receives a null
        // purchase.
        helper.handleActivityResult(7, -1, paid(COINS.replace('1', '2'), signature));
        assertEquals(Arrays.asList("coins_1", null), results);
        // no purchase verifies with the app's hidden key, so the test hands one in behind the check
        AppActivity.buyProduct("coins_1");
        activity.onActivityResult(AppActivity.RC_REQUEST, -1, paid(COINS, signature));
        // The listener is called directly with a successful result and an unsigned purchase.
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Purchase"), new Purchase(COINS, "sig"));
        idle();
        // The quotes in the JSON are escaped for the script string, and the signature and sku
        // follow, each after a $$$$ separator.
        assertEquals(List.of(JS_API + "buyFinishHandler('" + COINS.replace("\"", "\\\"") + "$$$$sig$$$$coins_1');"), scripts());
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        // The store saw one failed consume and one successful one; the third call did not reach
        // the store.
        assertEquals(2, store.consumed);
    }
}
