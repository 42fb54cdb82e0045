package com.lorsaren.word;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as a device would. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        StandInBillingService store = new StandInBillingService();
        sku.init();
        for (String id : sku.SKU_list) store.sell(id, 990000, "USD");
        installStore(store);
        launch();
    }

    static void installStore(IBinder store) {
        // This must match the intent IabHelper.startSetup binds, both action and package, or the
        // registered store is never returned.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    static ActivityController<AppActivity> launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        // Without this drain, callbacks posted during start-up, such as the billing setup result,
        // would still be waiting when a test reads the logs.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
