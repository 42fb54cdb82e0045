/*
 * Holds the product ids the app offers; init clears the list before adding, so repeated calls
 * still leave exactly three ids.
 */
package com.lorsaren.word;

import java.util.ArrayList;

public class sku {
    public static ArrayList<String> SKU_list = new ArrayList<String>();

    public static void init() {
        SKU_list.clear();
        SKU_list.add("coins_1");
        SKU_list.add("coins_2");
        SKU_list.add("coins_3");
    }
}
