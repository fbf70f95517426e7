// Stand-in for the in-app billing interface that is normally generated from the Play Store's
// IInAppBillingService.aidl. Only the calls PurchaseHelper makes; Stub works with in-process
// binders only (StandInBillingService), a remote Play Store binder is not supported.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The generated interface also declares isBillingSupported, getSkuDetails and consumePurchase,
 * among others, which this stub leaves out.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * Answers RESPONSE_CODE and, when it is 0 (OK), INAPP_PURCHASE_ITEM_LIST with the owned SKUs.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * Answers RESPONSE_CODE and, when it is 0 (OK), BUY_INTENT, a PendingIntent that starts the
     * purchase flow.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder and for any binder that is not a local Stub.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) return (IInAppBillingService) iin;

            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
