// Stand-in for the store's billing service: sells the catalogue it is given, owns nothing, answers every buy unpaid.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3, RESULT_ITEM_NOT_OWNED = 8;
    final Map<String, String> catalogue = new HashMap<String, String>();

    public StandInBillingService sell(String sku, long priceMicros, String currency) {
        catalogue.put(sku, String.format("{\"productId\":\"%s\",\"price_amount_micros\":%d,\"price_currency_code\":\"%s\"}",
                sku, priceMicros, currency));
        return this;
    }

    /**
     * Answers 0 for any API version and type, where the store answers 3 for an unsupported
     * version.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) { return RESULT_OK; }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
        }
        Bundle response = response(RESULT_OK);
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle response = response(RESULT_OK);
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return response;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return RESULT_ITEM_NOT_OWNED; }

    protected static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
