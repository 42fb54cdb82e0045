package com.lorsaren.word;

import static com.lorsaren.word.AppActivity.RC_REQUEST;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.security.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static final String JS_API = "var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.";
    static final String LOGIN = "var login=cc.find('LoginScene').getComponent('Login');login.showErrorTips(";
    static final String COINS = "{\"productId\":\"coins_1\",\"purchaseToken\":\"t\"}";

    /** A store that the tests alone have: it sells, and consumes as told. */
    static class PaidStore extends StandInBillingService {
        int consumeResponse, consumed;

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle response = response(RESULT_OK);
            response.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return response;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed++;
            return consumeResponse;
        }
    }

    static long logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    /** What the game was told: the scripts that reached the engine. */
    static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(item -> item.msg).toList();
    }

    /** Runs the main looper until the billing helper's work on its own thread is done. */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        IabHelper helper = AppActivity.actInstance.mHelper;
        for (int i = 0; i < 500 && helper != null && helper.mAsyncInProgress; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent paid(String data, String signature) {
        return new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void launchShowsTheGameAndSetsUpTheServices() {
        Start.installStore(new StandInBillingService());
        AppActivity activity = Start.launch().get();
        assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
        assertEquals("com.lorsaren.word", activity.getPackageName());
        assertTrue(GoogleLogin.mGoogleApiClient.isConnected());
        assertEquals(1, logs("AppActivity", "Setup successful"));
    }

    @Test
    public void lifeCycleConnectsSignInAndDisposesBilling() {
        Start.installStore(new StandInBillingService());
        ActivityController<AppActivity> controller = Start.launch().pause().stop();
        assertFalse(GoogleLogin.mGoogleApiClient.isConnected());
        controller.start().resume().pause().stop().destroy();
        assertNull(controller.get().mHelper);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void scriptRunsOnTheEnginesThread() throws Exception {
        Start.launch();
        AppActivity.callLuaFun("cc.log('hi');");
        assertTrue(scripts().isEmpty());
        idle();
        assertEquals(List.of("cc.log('hi');"), scripts());
    }

    @Test
    public void rewardedVideoOnlyOnChannelTwo() throws Exception {
        Start.launch();
        assertFalse(AppActivity.checkVideo("1"));
        AppActivity.showVideo();
        assertFalse(AppActivity.checkVideo("2"));
        idle();
        assertTrue(AppActivity.checkVideo("2"));
        AppActivity.showVideo();
        idle();
        assertEquals(List.of(JS_API + "advideocomplete(1);"), scripts());
        assertFalse(AppActivity.checkVideo("2"));
    }

    @Test
    public void eventGoesToAnalyticsAndAppEvents() {
        Start.launch();
        AppActivity.logEvent("level_up");
        assertEquals(2, logs("FirebaseAnalytics", "logEvent level_up") + logs("AppEventsLogger", "logEvent level_up"));
    }

    @Test
    public void versionCountryAndPushToken() {
        Start.launch();
        assertEquals("1.2.0", AppActivity.getAppVersion());
        assertEquals("US", AppActivity.getCountryCode());
        assertFalse(AppActivity.getPushToken().isEmpty() || AppActivity.getPushToken().equals("null"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryFollowsTheLocale() {
        Start.launch();
        assertEquals("FR", AppActivity.getCountryCode());
    }

    @Test
    public void rateOpensTheMarketElseTheStorePage() {
        ShadowActivity activity = shadowOf(Start.launch().get());
        AppActivity.gotoGoogleStore();
        assertEquals("market://details?id=com.lorsaren.word", activity.getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=com.lorsaren.word";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        AppActivity.gotoGoogleStore();
        assertEquals(page, activity.getNextStartedActivity().getDataString());
    }

    @Test
    public void loginSignsOutThenInAndReportsTheResult() throws Exception {
        ActivityController<AppActivity> controller = Start.launch();
        ShadowActivity activity = shadowOf(controller.get());
        AppActivity.loginGoogle();
        ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
        assertEquals(GoogleLogin.requestCode, signIn.requestCode);
        activity.receiveResult(signIn.intent, -1, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, "me"));
        assertEquals(1, logs("AppActivity", "googleLoginSuccess"));
        AppActivity.loginGoogle();
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, 0, null);
        controller.pause().stop();
        AppActivity.loginGoogle();
        idle();
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals(List.of(LOGIN + "2);", LOGIN + "3);"), scripts());
    }

    @Test
    public void productListHoldsWhatTheStoreSells() throws Exception {
        Start.installStore(new StandInBillingService().sell("coins_1", 990000, "USD").sell("coins_3", 4000000, "EUR")
                .sell("other", 10000, "USD"));
        Start.launch();
        AppActivity.loadStoreProductList();
        idle();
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
    public void withoutAStoreSetupFailsAndTheJobsDoNothing() throws Exception {
        Start.launch();
        assertEquals(1, logs("AppActivity", "Problem setting up in-app billing"));
        AppActivity.loadStoreProductList();
        AppActivity.buyProduct("coins_1");
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        assertEquals(0, logs("AppActivity", "purchasing:") + scripts().size());
    }

    @Test
    public void purchaseCountsOnlyWithTheStoresSignature() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(COINS.getBytes());
        String signature = Base64.encodeToString(signer.sign(), 0);
        Start.installStore(new PaidStore());
        AppActivity activity = Start.launch().get();
        IabHelper helper = new IabHelper(activity, Base64.encodeToString(keys.getPublic().getEncoded(), 0));
        helper.startSetup(result -> assertTrue(result.isSuccess()));
        idle();
        List<Object> results = new ArrayList<Object>();
        IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> results.add(purchase == null ? result : purchase.getSku());
        helper.launchPurchaseFlow(activity, "coins_1", 7, listener);
        assertFalse(helper.handleActivityResult(8, -1, paid(COINS, signature)));
        assertTrue(helper.handleActivityResult(7, -1, paid(COINS, signature)));
        helper.launchPurchaseFlow(activity, "coins_2", 7, listener);
        helper.handleActivityResult(7, -1, paid(COINS.replace('1', '2'), signature));
        assertEquals("coins_1", results.get(0));
        assertTrue(((IabResult) results.get(1)).isFailure());
        // the app's own key is hidden, so in the app no purchase verifies
        AppActivity.buyProduct("coins_1");
        activity.onActivityResult(RC_REQUEST, -1, paid(COINS, signature));
        assertEquals(1, logs("AppActivity", "purchasing:") + scripts().size());
    }

    @Test
    public void verifiedPurchaseIsSentAndWaitsUntilConsumed() throws Exception {
        PaidStore store = new PaidStore();
        Start.installStore(store);
        AppActivity activity = Start.launch().get();
        AppActivity.buyProduct("coins_1");
        activity.onActivityResult(RC_REQUEST, 0, null);
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Purchase"), new Purchase(COINS, "sig"));
        idle();
        assertEquals(List.of(JS_API + "buyFinishHandler('" + COINS.replace("\"", "\\\"") + "$$$$sig$$$$coins_1');"), scripts());
        store.consumeResponse = StandInBillingService.RESULT_ITEM_NOT_OWNED;
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        store.consumeResponse = StandInBillingService.RESULT_OK;
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        AppActivity.consumeAsyncProduct("coins_1");
        idle();
        assertEquals(2, store.consumed);
    }
}
