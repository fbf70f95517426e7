/*
 * Tracks whether the premium item is owned, using Play billing API 3. startService binds the
 * billing service through the application context. On connection, readPurchases sets the premium
 * flag. buyPremium then asks the service for a purchase intent and launches it from the activity
 * last passed to init. boundContext is non-null from the moment a bind is requested until
 * stopService, and it both prevents a second bind and drops late connections.
 */
package com.cybetro.fitchallenge.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Play in-app billing (API 3) for the single premium item. One instance for the whole app: every
 * activity hands itself over in onCreate and binds the service between onResume and onPause.
 * The premium flag outlives the binding, so it stays known while no activity is in the
 * foreground.
 */
public class PurchaseHelper {
    /**
     * Used both as the product id and as the developer payload in getBuyIntent.
     */
    public static final String SKU_PREMIUM = "premium";
    /**
     * Request code with which the purchase result reaches the activity's onActivityResult.
     */
    public static final int REQUEST_CODE_BUY = 1001;

    private static final String TAG = PurchaseHelper.class.getSimpleName();
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Billing API response codes: 0 means success and 7 means the item is already owned.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Created lazily without synchronization, so instance must only be called from one thread,
     * such as the main thread.
     */
    private static PurchaseHelper instance;

    /**
     * Used to read the package name and to launch the purchase flow; it is replaced on every init
     * call.
     */
    private Activity activity;
    private Context boundContext;
    /**
     * Set on connection and cleared on disconnect or stopService. buyPremium does nothing while it
     * is null.
     */
    private IInAppBillingService service;
    /**
     * Written only by readPurchases and by the already-owned branch of buyPremium. A failed query
     * leaves the previous value.
     */
    private boolean premium = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A connection that arrives after stopService is ignored.
            if (boundContext == null) return;

            // The purchases are read on every connection, so each bind refreshes the premium flag.
            service = IInAppBillingService.Stub.asInterface(binder);
            if (service != null) readPurchases();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // boundContext stays set, so startService will not bind again until stopService has
            // run.
            service = null;
        }
    };

    public static PurchaseHelper instance() {
        if (instance == null) instance = new PurchaseHelper();
        return instance;
    }

    private PurchaseHelper() {
    }

    /**
     * Keeps the activity that starts the purchase flow; the last activity created wins.
     */
    public PurchaseHelper init(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Binds through the application context, so the binding does not depend on which activity
     * called init last. Without a store the bind fails and the app simply stays non-premium.
     */
    public void startService() {
        // init must come first. A second call while a bind is pending or active does nothing.
        if (activity == null || boundContext != null) return;

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding to a service intent needs an explicit package; implicit service intents are
        // rejected from Android 5.0.
        intent.setPackage("com.android.vending");

        Context context = activity.getApplicationContext();
        // Set before bindService, so a false return still leaves it set and stopService later
        // unbinds the connection.
        boundContext = context;
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
                Log.w(TAG, "billing service not available");
        } catch (SecurityException e) {
            // boundContext stays set here as well, so a later startService will not retry the bind
            // until stopService has run.
            Log.w(TAG, "billing service not allowed", e);
        }
    }

    /**
     * Unbinds even after a failed bind, which still registers the connection.
     */
    public void stopService() {
        if (boundContext == null) return;

        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered; that case is only logged.
            boundContext.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "billing service was not bound", e);
        }
        // Clearing both fields makes a late onServiceConnected return early, and buyPremium does
        // nothing until the next bind.
        boundContext = null;
        service = null;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Starts the store's purchase flow; the result comes back to the activity with
     * REQUEST_CODE_BUY, and the next startService reads the purchases again. Does nothing while the
     * service is not connected.
     */
    public void buyPremium() throws RemoteException, IntentSender.SendIntentException {
        if (service == null || activity == null) return;

        // Arguments in order: API version, package, product id, product type, developer payload.
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(),
                SKU_PREMIUM, ITEM_TYPE_INAPP, SKU_PREMIUM);
        int response = getResponseCode(buyIntentBundle);

        // An owned item needs no purchase flow, so the flag is set at once.
        if (response == RESULT_ITEM_ALREADY_OWNED) {
            premium = true;
            return;
        }
        if (response != RESULT_OK) {
            Log.w(TAG, "buy intent refused: " + response);
            return;
        }

        // The service returns the purchase flow as a PendingIntent under this key.
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if (pendingIntent == null) return;

        // Empty fill-in intent and zero flags. The outcome arrives later in the activity's
        // onActivityResult, not here.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY,
                new Intent(), 0, 0, 0);
    }

    private void readPurchases() {
        try {
            // A null continuation token asks for the first page of owned in-app items.
            Bundle ownedItems = service.getPurchases(API_VERSION, boundContext.getPackageName(), ITEM_TYPE_INAPP, null);
            // Any non-OK code leaves premium as it was.
            if (getResponseCode(ownedItems) != RESULT_OK) return;

            ArrayList<String> skus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // Becomes false when the list is missing or does not contain the premium id.
            premium = skus != null && skus.contains(SKU_PREMIUM);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing code means OK; the store has been seen to send it as a Long as well as an Integer.
     */
    private static int getResponseCode(Bundle bundle) {
        // -1 matches neither RESULT_OK nor RESULT_ITEM_ALREADY_OWNED, so every caller treats it as
        // a failure.
        if (bundle == null) return -1;

        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return RESULT_OK;
        // Handles both boxed forms; for example, Long 7L and Integer 7 both give 7.
        if (code instanceof Number) return ((Number) code).intValue();

        // A non-numeric value is treated as a failure.
        return -1;
    }
}
