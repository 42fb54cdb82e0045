/*
 * Binds to the store's billing service and wraps purchase, inventory and consume calls around it.
 * startSetup must succeed first, because those calls all use mService. If setup fails, mService
 * stays null and each of them ends with code -1001 from the caught exception. A purchase has two
 * halves: launchPurchaseFlow opens the store's screen and records what is pending, and the
 * activity must pass its result on to handleActivityResult. Every listener is called through
 * finish, which clears mAsyncInProgress.
 */
package com.lorsaren.word.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** The store's in-app billing API, version 3; listeners run on the main thread. */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes are negative, so they cannot clash with the store's codes; like every
     * code but 0, they count as failures.
     */
    static final int IABHELPER_ERROR = -1001;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    /**
     * Set when a purchase screen opens or background work starts, and cleared by finish; the tests
     * poll it to know when results have landed.
     */
    public boolean mAsyncInProgress;
    boolean mDebugLog;
    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * These two describe the single purchase awaiting its activity result; a new launch overwrites
     * both.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no activity and the service binding
        // is made on the application.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // A null binder or any code other than 0 leaves mService null. The listener still
                // receives the store's code, for example 3 for billing unavailable.
                int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                        : mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                if (response != BILLING_RESPONSE_RESULT_OK) mService = null;
                finish(listener::onIabSetupFinished, new IabResult(response, "Billing setup"));
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false, no connection callback will ever come, so the listener
        // has to be told here or it would never hear back.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            finish(listener::onIabSetupFinished, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service"));
        }
    }

    public void dispose() {
        // Unbinds only if startSetup ran; clearing the connection makes a second dispose do
        // nothing.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        IabResult result;
        try {
            // The developer payload is always empty, and only the "inapp" product type is used.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // The request code and listener are stored before the screen starts, so
                // handleActivityResult can match the result. The listener is not called now: it
                // runs when that result arrives.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                mAsyncInProgress = true;
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy " + sku);
        } catch (Exception e) {
            result = new IabResult(IABHELPER_ERROR, e.toString());
        }
        mPurchaseListener = null;
        finish(r -> listener.onIabPurchaseFinished(r, null), result);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False for a foreign request code or when nothing is pending, so the activity can route
        // that result elsewhere.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a repeated result for the same request returns false.
        mPurchaseListener = null;
        // No data gives -1001; data without a code extra counts as 0.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Any resultCode other than RESULT_OK (-1) becomes 1, cancelled, whatever the extra says.
        IabResult result = new IabResult(resultCode == Activity.RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase");
        Purchase purchase = null;
        if (result.isSuccess()) {
            // data cannot be null here: null data gives -1001, which is not success.
            purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // A bad or missing signature turns a paid result into -1003, with a null purchase.
            if (purchase == null) result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase not verified");
        }
        Purchase finalPurchase = purchase;
        finish(r -> listener.onIabPurchaseFinished(r, finalPurchase), result);
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        // The inventory is filled on the worker thread and handed over only on success, so a
        // partial fill after a failure is dropped.
        async(() -> queryInventory(querySkuDetails, moreSkus, inv), r -> listener.onQueryInventoryFinished(r, r.isSuccess() ? inv : null));
    }

    /**
     * Runs on the worker thread. Only the first page of owned items is read, since the
     * continuation token is null.
     */
    IabResult queryInventory(boolean querySkuDetails, List<String> moreSkus, Inventory inv) throws Exception {
        String packageName = mContext.getPackageName();
        Bundle owned = mService.getPurchases(3, packageName, "inapp", null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Owned items not listed");
        ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are read as parallel, index by index. A purchase that fails
        // verification is left out, and a later one with the same sku replaces an earlier one.
        for (int i = 0; i < purchaseDataList.size(); ++i) {
            Purchase purchase = verifiedPurchase(purchaseDataList.get(i), signatureList.get(i));
            if (purchase != null) inv.mPurchaseMap.put(purchase.getSku(), purchase);
        }
        if (querySkuDetails) {
            Bundle querySkus = new Bundle();
            // moreSkus is read only when details are wanted; a null list throws here and async
            // turns that into -1001.
            querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
            Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);
            response = skuDetails.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Prices not listed");
            // Ids the store does not sell are simply missing from DETAILS_LIST, so getSkuDetails
            // gives null for them.
            for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                SkuDetails details = new SkuDetails(json);
                inv.mSkuMap.put(details.getSku(), details);
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory");
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        String packageName = mContext.getPackageName();
        async(() -> new IabResult(mService.consumePurchase(3, packageName, purchase.getToken()), "Consume " + purchase.getSku()),
                r -> listener.onConsumeFinished(purchase, r));
    }

    void async(Callable<IabResult> work, Consumer<IabResult> done) {
        // Set before the thread starts, so a caller that polls right after the call already sees
        // work in progress.
        mAsyncInProgress = true;
        new Thread(() -> {
            IabResult result;
            try {
                result = work.call();
            } catch (Exception e) {
                // Any exception from the work, a null service included, becomes -1001 carrying the
                // exception's text.
                result = new IabResult(IABHELPER_ERROR, e.toString());
            }
            IabResult finalResult = result;
            // Posting to the main looper makes finish, and so the listener, always run on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> finish(done, finalResult));
        }).start();
    }

    void finish(Consumer<IabResult> done, IabResult result) {
        // Cleared before the listener runs, so a listener that starts new work leaves the flag
        // set.
        mAsyncInProgress = false;
        if (mDebugLog) Log.d("IabHelper", result.toString());
        done.accept(result);
    }

    Purchase verifiedPurchase(String purchaseData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is rebuilt on each call from the Base64 X.509 bytes, and the check uses
            // SHA-1 with RSA over the UTF-8 bytes of the raw JSON.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(purchaseData.getBytes("UTF-8"));
            // A signature that does not match returns null without a log; exceptions, such as bad
            // Base64, null data or bad JSON in Purchase, are logged and also return null.
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return new Purchase(purchaseData, signature);
        } catch (Exception e) {
            Log.e("IabHelper", "Purchase not verified: " + e);
        }
        return null;
    }
}
