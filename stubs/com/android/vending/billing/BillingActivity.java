// Stand-in for the Play Store's purchase screen (a billing service, not rebuilt here): it ends at
// once, paid only for a product that a test marked as paid, cancelled otherwise.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra("sku");
        Intent result = new Intent();
        if (!InAppBillingService.isPaid(sku)) {
            result.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        } else {
            try {
                String token = UUID.randomUUID().toString();
                JSONObject purchase = new JSONObject()
                        .put("packageName", getIntent().getStringExtra("packageName"))
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                        .put("purchaseToken", token);
                synchronized (InAppBillingService.class) {
                    InAppBillingService.owned.put(token, purchase);
                }
                // No INAPP_DATA_SIGNATURE extra is set, unlike the Play Store, which signs the
                // purchase data; signature checks get null here.
                result.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK);
                result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
                setResult(RESULT_OK, result);
            } catch (JSONException e) {
                result.putExtra("RESPONSE_CODE", 6);
                setResult(RESULT_CANCELED, result);
            }
        }
        finish();
    }
}
