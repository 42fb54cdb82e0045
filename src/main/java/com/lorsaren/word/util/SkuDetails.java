/*
 * Parses a product's JSON into its id, currency code and price in millionths of a unit.
 */
package com.lorsaren.word.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class SkuDetails {
    String mSku;
    String mCurrencyCode;
    long mPriceMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mCurrencyCode = o.optString("price_currency_code");
        // optLong gives 0 for a missing price. 4000000 micros prints as 4, and 10000000 as 10
        // rather than 1E+1, because toPlainString follows stripTrailingZeros.
        mPriceMicros = o.optLong("price_amount_micros");
    }

    public String getSku() { return mSku; }

    public String getCurrencyCode() { return mCurrencyCode; }

    /** The price as a plain number, such as 0.99. */
    public String getPriceAmount() { return BigDecimal.valueOf(mPriceMicros, 6).stripTrailingZeros().toPlainString(); }
}
