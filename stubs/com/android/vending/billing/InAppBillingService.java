// Stand-in for the Play Store's billing service (a billing service, not rebuilt here). It answers
// unpaid: a purchase comes back cancelled and nothing is owned, unless a test's own call to markPaid
// says that the buyer pays for that product; a paid purchase is then owned until it is consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends Service {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> paid = new HashSet<String>();
    /** Owned, unconsumed purchases: purchase token to purchase data. */
    static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

    /** For tests only: from now on the buyer pays for this product. */
    public static synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    static synchronized boolean isPaid(String sku) {
        return paid.contains(sku);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            synchronized (InAppBillingService.class) {
                for (JSONObject purchase : owned.values()) {
                    if (sku.equals(purchase.optString("productId"))) {
                        bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                        return bundle;
                    }
                }
            }
            Intent buy = new Intent(InAppBillingService.this, BillingActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, sku.hashCode(),
                    buy, PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            synchronized (InAppBillingService.class) {
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                ArrayList<String> purchases = new ArrayList<String>();
                for (JSONObject purchase : owned.values()) {
                    purchases.add(purchase.toString());
                }
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
            }
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (InAppBillingService.class) {
                return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
