/*
 * Connects a Cocos2d-x game's script layer to the Android SDKs it uses: Google sign-in, in-app
 * billing, rewarded video ads, analytics, crash reporting and push tokens. The static methods
 * reach the single running activity through actInstance and move work onto the UI thread, while
 * SDK callbacks report back by handing JavaScript strings to callLuaFun, which runs them on the GL
 * thread. A purchase goes launch, then finish callback, then held in checkLst, then consumed on
 * request, then removed. Nearly every static entry point needs onCreate to have run as task root
 * first, because the SDK objects are only built on that path.
 */
package com.lorsaren.word;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorsaren.word.util.IabHelper;
import com.lorsaren.word.util.IabResult;
import com.lorsaren.word.util.Inventory;
import com.lorsaren.word.util.Purchase;
import com.lorsaren.word.util.SkuDetails;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Registers itself as the listener for sign-in, Google API connection and rewarded-video events,
 * so one instance receives every SDK callback.
 */
public class AppActivity extends Cocos2dxActivity implements GoogleApiClient.OnConnectionFailedListener
        ,GoogleLogin.GoogleSignListener,GoogleApiClient.ConnectionCallbacks, RewardedVideoAdListener
{

    /**
     * Set at the start of onCreate and read by every static method; all of them dereference it
     * without a null check, so none may run before the first onCreate.
     */
    public static AppActivity actInstance = null;
    String tag = "AppActivity";
    public static AppEventsLogger logger;
    protected GoogleLogin googleLogin;
    private FirebaseAnalytics mFirebaseAnalytics;
    IabHelper mHelper;
    static final int RC_REQUEST = 10001; // request code for the purchase flow

    /**
     * Becomes true only after billing setup succeeds; loadStoreProductList, buyProduct and
     * consumeAsyncProduct return early while it is false.
     */
    private boolean iapState = false;
    /**
     * Holds the SKU of the purchase in progress; buyProduct sets it just before launching the
     * flow, and the purchase-finished listener compares the result against it.
     */
    private String product_id = "1";

	/**
	 * Purchases that are owned but not yet consumed, filled by the purchase and inventory
	 * callbacks and emptied by consume callbacks or by loadStoreProductList. The same SKU can
	 * appear more than once.
	 */
	private ArrayList<Purchase> checkLst = new ArrayList<Purchase>();
    /**
     * Static so checkVideo can read it directly; only onRewardedVideoAdLoaded sets it true, and
     * showing, closing, rewarding or a failed load set it false.
     */
    public static boolean isAdAvailable = false;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Written by checkVideo and read later by showVideo, so showVideo acts on whichever channel
     * was checked last.
     */
    public static String curAdchannelId = "2";



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Assigned before super.onCreate so that any static call reached during the engine's own
        // setup already finds the instance.
        AppActivity.actInstance = this;
        super.onCreate(savedInstanceState);
        // Everything below runs only when this activity starts its task; otherwise
        // mRewardedVideoAd, mHelper and the loggers stay null, which is why the lifecycle methods
        // test them for null.
        if (isTaskRoot())
        {
            logger = AppEventsLogger.newLogger(AppActivity.actInstance.getApplication());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Fabric.with(this, new Crashlytics());//crashlytics init
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            AppActivity.initGoogle();
            // The returned token is discarded here; the call only logs it.
            getPushToken();
	        sku.init();
            


            Log.d(this.tag, "Creating IAB helper.");
            String base64EncodedPublicKey = "***";
            try
            {
                this.mHelper = new IabHelper(this, base64EncodedPublicKey);
                mHelper.enableDebugLogging(true);
                // Setup finishes asynchronously, so iapState remains false until the listener
                // below succeeds, and billing calls made earlier are ignored.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {

                        Log.d( AppActivity.this.tag, "Setup finished.");

                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.d(tag, "Problem setting up in-app billing:" + result);

                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;

                        iapState = true;

                        Log.d(tag, "Setup successful. Querying inventory.");

                    }
                });

            }
            catch (Exception e)
            {
               Log.d(this.tag, "mHelper init exception."+e.toString());
            }
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for a 5-6-5 RGB surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume()
    {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }


    @Override
    protected void onDestroy()
    {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
	    if (mHelper != null) mHelper.dispose();
        mHelper = null;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    // Sign-in results are handled first; the same result is then also offered to the billing
	    // helper below.
	    if (requestCode == GoogleLogin.requestCode)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googleLogin.handleSignInResult(result);
        }

	    // When mHelper is null, as in a non-root instance, super.onActivityResult is never called.
	    if (mHelper != null)
        {
            // The helper returns true only for results of its own purchase flow; everything else
            // falls through to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            {
		    super.onActivityResult(requestCode, resultCode, data);
            }
            else
            {
		    Log.d(this.tag, "onActivityResult handled by IABUtil.");
            }
	    }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The check goes through the instance's getApiClient, but the disconnect uses the static
        // GoogleLogin.mGoogleApiClient; this pairs with the connect in onStart.
        if ((googleLogin != null) && (googleLogin.getApiClient() != null))
        {
            Log.d(tag, "mGoogleApiClient disconnect");
            GoogleLogin.mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if ((googleLogin != null) && (googleLogin.getApiClient() != null))
        {
            GoogleLogin.mGoogleApiClient.connect();
            Log.d(tag, "mGoogleApiClient connect");
        }
    }

    /**
     * Scripts can be called from any thread; the string is queued onto the GL thread and evaluated
     * there as JavaScript.
     */
    public static void callLuaFun(String js)
    {
        Log.d(AppActivity.actInstance.tag, "js->"+js);
        AppActivity.actInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });

    }


    public static void initGoogle() {
        // The same activity is passed as context and as both connection listeners, so onConnected,
        // onConnectionFailed and the sign-in callbacks all arrive here.
        AppActivity.actInstance.googleLogin = new GoogleLogin(AppActivity.actInstance, AppActivity.actInstance, AppActivity.actInstance);
        AppActivity.actInstance.googleLogin.setGoogleSignListener(AppActivity.actInstance);
    }

    /**
     * A login is done as sign-out first; googleLogoutSuccess then starts the real sign-in, and a
     * failed sign-out shows error tip 3 instead.
     */
    public static void loginGoogle() {
        AppActivity.actInstance.googleLogin.signOut();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(this.tag, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void googleLoginSuccess() {
        Log.d(this.tag, "googleLoginSuccess...");
    }

    @Override
    public void googleLoginFail() {
        Log.d(this.tag, "googleLoginFail...");
        // Error tip 2 tells the login scene that sign-in failed; tip 3, used for a failed
        // sign-out, is the other code sent from this class.
        callLuaFun("var login=cc.find('LoginScene').getComponent('Login');login.showErrorTips(2);");
    }

    @Override
    public void googleLogoutSuccess() {
        Log.d(this.tag, "googleLogoutSuccess...");
        GoogleLogin.signIn();
    }

    @Override
    public void googleLogoutFail() {
        Log.d(this.tag, "googleLogoutFail...");
        callLuaFun("var login=cc.find('LoginScene').getComponent('Login');login.showErrorTips(3);");
    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

                Log.d(tag, "Purchase finished: " + result);

                // Returns without acting if the activity was destroyed while the purchase screen
                // was open.
                if (mHelper == null) return;

                if (result.isFailure())
                {
                    Log.d(tag, "purchasing:" + result);
                    return;
                }

                if (!verifyDeveloperPayload(purchase))
                {
                    return;
                }

                Log.d(tag, "Purchase successful.");

                // Only a result for the SKU that buyProduct recorded is held for consumption and
                // reported; any other SKU is ignored.
                if (purchase.getSku().equals(product_id))
                {
                    checkLst.add(purchase);
                    // The script receives one string of three fields joined by "$$$$": the order
                    // JSON, the signature and the SKU, in that order, so the receiving side must
                    // split it the same way.
                    String parm = purchase.getOriginalJson()+"$$$$"+ purchase.getSignature().toString()+"$$$$"+purchase.getSku();
                    Log.d(tag, "purchase.getOriginalJson():" + purchase.getOriginalJson());
                    Log.d(tag, "purchase.getSignature():" + purchase.getSignature());
                    String js = String.format("var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.buyFinishHandler('%s');", escapeJsString(parm));
                    AppActivity.callLuaFun(js);
                }

        }
    };

    private static String escapeJsString(String s)
    {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Answers loadStoreProductList: it builds the price list for the store screen and reports any
     * purchase still owned, so the game can finish delivery and ask for consumption.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {

            Log.d(tag, "Query inventory finished." + result);
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(tag, "Failed to query inventory:");
                return;
            }
            String product_list = "";
            Log.d(tag, "Query inventory was successful.");

            // The query is made with sku.SKU_list, so the same list is walked here, and details or
            // purchases for SKUs outside it are never read.
            for (int i = 0; i < sku.SKU_list.size(); i++) {
                Purchase purchase = inventory.getPurchase(sku.SKU_list.get(i));
                SkuDetails sku_data = inventory.getSkuDetails(sku.SKU_list.get(i));
                // Each product with details becomes currency&sku&price, joined by "|". Two
                // products give, for example, USD&a&0.99|USD&b&1.99, with no separator before the
                // first entry.
                if (sku_data != null) {
                    if (product_list == "") {
                        product_list = sku_data.getCurrencyCode() + "&" + sku_data.getSku() + "&" + sku_data.getPriceAmount();
                    } else {
                        product_list += "|" + sku_data.getCurrencyCode() + "&" + sku_data.getSku() + "&" + sku_data.getPriceAmount();
                    }
                }

                // Unconsumed purchases are reported to the game again
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                        checkLst.add(purchase);
                        Log.d(tag, "We have gas. Consuming it."+purchase.getSku());
                        // Uses the same three-field "$$$$" format as a fresh purchase, so the
                        // script treats a leftover purchase just like a new one.
                        String parm = purchase.getOriginalJson()+"$$$$"+ purchase.getSignature().toString()+"$$$$"+sku_data.getSku();

                        Log.d(tag, "buyFinishHandler:");
                        String js = String.format("var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.buyFinishHandler('%s');", escapeJsString(parm));
                        AppActivity.callLuaFun(js);
                }
            }

            Log.d(tag, "product_list:" + product_list);
             // Sent after the loop, so owned purchases reach the script before the product list.
             // An empty string is sent when no SKU returned details.
             String js = String.format("var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.loadStoreProductList('%s');", escapeJsString(product_list));
             AppActivity.callLuaFun(js);
             Log.d(tag, "Initial inventory query finished; enabling main UI.");
        }
    };

    boolean verifyDeveloperPayload(Purchase p)
    {
	    String payload = p.getDeveloperPayload(); 
	    return true;
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(tag, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;

            if (result.isSuccess())
            {

                Log.d(tag, "Consumption successful. Provisioning.");
                // Every held purchase with this SKU is removed, not just the one consumed.
                clearWaitConsumeTarget(purchase.getSku());
            }
            else
            {
                Log.d(tag, "Error while consuming: " + result);
            }

            Log.d(tag, "End consumption flow.");


        }
    };

	/**
	 * Removal goes through the iterator because removing from checkLst directly inside the loop
	 * would throw ConcurrentModificationException.
	 */
	private void clearWaitConsumeTarget(String product_id)
    {
        Iterator<Purchase> iterator = checkLst.iterator();
        while (iterator.hasNext())
        {
            Purchase obj = iterator.next();
            if (obj.getSku().equals(product_id))
            {
                Log.d(tag, "remove clearWaitConsumeTarget:..." + obj.getSku());
                iterator.remove();
            }
        }
	}

    /**
     * Each event goes to Firebase Analytics, with a fixed "character" parameter, and to the
     * Facebook events logger. Both are set up only on the task-root path of onCreate.
     */
    public static void logEvent(final String eventName)
    {

        Bundle params = new Bundle();
        params.putString("character", "test");
        AppActivity.actInstance.mFirebaseAnalytics.logEvent(eventName, params);
        AppActivity.logger.logEvent(eventName);

    }


    /**
     * Brings the home screen to the front first, then kills the process with System.exit(0), so no
     * later lifecycle callbacks run.
     */
    public static void ExitApp()
    {
        Log.i(AppActivity.actInstance.tag, "ExitApp");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivity.actInstance.startActivity(homeIntent);
        System.exit(0);
    }

    public static String getCountryCode(){
        // Reads the country of the current configuration's locale; it is an empty string when the
        // locale has no country.
        String ccode = getContext().getResources().getConfiguration().locale.getCountry();
        Log.d(AppActivity.actInstance.tag, "getCountryCode:..."+ccode);
        return ccode;
    }

    public static void loadStoreProductList()
    {

        // The held list is cleared before the iapState check, so the clear happens even when
        // billing is not ready; the inventory query then refills it with purchases still owned.
        AppActivity.actInstance.checkLst.clear();


        if (!AppActivity.actInstance.iapState) return;
        Log.d(AppActivity.actInstance.tag, "loadStoreProductList...");
        AppActivity.actInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // queryInventoryAsync is called with true, so SKU details such as prices are
                // fetched along with the owned purchases.
                AppActivity.actInstance.mHelper.queryInventoryAsync(true, sku.SKU_list, AppActivity.actInstance.mGotInventoryListener);
            }

        });
    }

    public static void buyProduct(final String _product_id)
    {
       // Skips the request while another helper operation is running or the helper is missing, so
       // a second tap during a purchase does nothing.
       if(AppActivity.actInstance.mHelper != null && !AppActivity.actInstance.mHelper.mAsyncInProgress) {
        Log.d(AppActivity.actInstance.tag, "buyProduct..." + _product_id);

        if (!AppActivity.actInstance.iapState)
        {
            return;
        }
            AppActivity.actInstance.runOnUiThread(new Runnable()
            {
                 @Override
                 public void run()
                 {
                    // product_id must be set before the flow starts, because the finish listener
                    // compares the result's SKU to it.
                    AppActivity.actInstance.product_id = _product_id;
                    AppActivity.actInstance.mHelper.launchPurchaseFlow(AppActivity.actInstance, AppActivity.actInstance.product_id, RC_REQUEST, AppActivity.actInstance.mPurchaseFinishedListener);
                 }
             });
        }
    }

    public static void consumeAsyncProduct(final String _product_id)
    {
        if (!AppActivity.actInstance.iapState) return;

        AppActivity.actInstance.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                // Starts one consume for each held purchase with a matching SKU, so duplicates in
                // checkLst lead to more than one consume call.
                for (Purchase obj : AppActivity.actInstance.checkLst) {
                    Log.d(AppActivity.actInstance.tag, "sku:..." + obj.getSku());

                    if (obj.getSku().equals(_product_id)) {
                        Log.d(AppActivity.actInstance.tag, "consume..." + _product_id );
		                AppActivity.actInstance.mHelper.consumeAsync(obj, AppActivity.actInstance.mConsumeFinishedListener);
                    }
                }
            }
        });

    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }
    /**
     * Only channel "2" is backed by the rewarded-video SDK; any other channel returns false at
     * once. For channel "2" the current flag is returned and, if no ad is ready, a load starts on
     * the UI thread, so a later check may return true.
     */
    public static boolean checkVideo(String channelId) {
        Log.d(AppActivity.actInstance.tag, "checkVideo:"+isAdAvailable);
        Log.d(AppActivity.actInstance.tag, "checkVideo, channel = " + channelId);
        curAdchannelId = channelId;
        if (channelId.equals("2")) {
            if (!isAdAvailable) {
                AppActivity.actInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.actInstance.loadRewardedVideoAd();
                    }

                });
            }
            return isAdAvailable;
        }
        else {
            return false;
        }
    }

    public static void showVideo() {
        if (curAdchannelId.equals("2")) {
            AppActivity.actInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isLoaded is checked again on the UI thread, since the static flag may be
                    // stale. Clearing the flag before show makes the next checkVideo start a new
                    // load.
                    if (AppActivity.actInstance.mRewardedVideoAd.isLoaded()) {
                        AppActivity.isAdAvailable = false;
                        AppActivity.actInstance.mRewardedVideoAd.show();
                    } else {
                        Log.d(AppActivity.actInstance.tag, "video not ready to show");
                    }
                }

            });
        }
    }


    @Override
    public void onRewarded(RewardItem reward) {
        isAdAvailable = false;
        Log.d(tag, "onRewarded: ");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
         Log.d(tag, "onRewardedVideoAdLeftApplication ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        isAdAvailable = false;
        Log.d(tag, "onRewardedVideoAdClosed ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        isAdAvailable = false;
        Log.d(tag, "onRewardedVideoAdFailedToLoad ");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isAdAvailable = true;
        Log.d(tag, "onRewardedVideoAdLoaded ");
    }

    @Override
    public void onRewardedVideoAdOpened() {
         Log.d(tag, "onRewardedVideoAdOpened ");
    }

    @Override
    public void onRewardedVideoStarted() {
         Log.d(tag, "onRewardedVideoStarted ");
    }

    @Override
    public void onRewardedVideoCompleted() {
	Log.d(tag, "onRewardedVideoCompleted ");
        // The script learns of completion only through this call; onRewarded only clears the
        // availability flag.
        String js = "var jsApi=cc.find('MainUI').getComponent('JsApi');jsApi.advideocomplete(1);";
        AppActivity.callLuaFun(js);

    }

    public static void gotoGoogleStore()
    {
        String appPackageName = AppActivity.actInstance.getPackageName();
        try {
            // Opens the store app first; if nothing handles that scheme, the catch opens the web
            // store page for the same package.
            AppActivity.actInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            AppActivity.actInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static String getAppVersion()
    {
       // Returns a fixed string instead of reading the version from the package manager.
       return "1.2.0";
    }

    public static String getPushToken()
    {
        String token  = FirebaseInstanceId.getInstance().getToken();
        // A missing or empty token is replaced by the literal text "null", so callers always get a
        // non-null string.
        if (TextUtils.isEmpty(token)) {
            Log.i(AppActivity.actInstance.tag, "can not getPushToken:"+token);
            token = "null";
        }
        Log.i(AppActivity.actInstance.tag, "PushToken:"+token);
        return token;
    }

}
