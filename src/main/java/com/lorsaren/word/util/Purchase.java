/*
 * Parses a signed purchase's JSON and keeps the raw string and the signature alongside the product
 * id, payload and token. optString gives an empty string for a missing key, so only JSON that
 * cannot be parsed throws.
 */
package com.lorsaren.word.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mDeveloperPayload;
    String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // The raw string is kept unchanged because the signature was checked over exactly these
        // bytes.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }

    public String getOriginalJson() { return mOriginalJson; }

    public String getSignature() { return mSignature; }

    public String getDeveloperPayload() { return mDeveloperPayload; }

    public String getToken() { return mToken; }
}
