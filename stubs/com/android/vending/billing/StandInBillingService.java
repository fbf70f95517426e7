// Stand-in for the Play Store's in-app billing service, which is not installed here. It is not in
// the manifest: a test binds it with
//   shadowOf(application).setComponentNameAndServiceForBindService(
//           new ComponentName("com.android.vending", StandInBillingService.class.getName()),
//           new StandInBillingService().onBind(null));
// It owns nothing and refuses every purchase, unless the test calls setPremiumOwned(sku) first.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandInBillingService extends Service {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    // Static, so a test can set it before the service object exists; shared by every instance.
    private static final Set<String> ownedSkus = new LinkedHashSet<>();

    /**
     * Test hook: from now on the in-app SKU is reported as owned.
     */
    public static synchronized void setPremiumOwned(String sku) {
        ownedSkus.add(sku);
    }

    /**
     * Test hook: back to owning nothing.
     */
    public static synchronized void reset() {
        ownedSkus.clear();
    }

    private static synchronized ArrayList<String> owned() {
        return new ArrayList<>(ownedSkus);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // Only the SKU list is filled, while the Play Store also returns purchase data and
            // signature lists; apiVersion, packageName and continuationToken are ignored here.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", "inapp".equals(type) ? owned() : new ArrayList<String>());
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Nothing can be bought here, so there is never a BUY_INTENT.
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", owned().contains(sku)
                    ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                    : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
