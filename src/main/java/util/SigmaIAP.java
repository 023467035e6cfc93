/*
 * Singleton bridge between the game's native side and Google Play in-app billing. It works in
 * steps. init binds to the billing service, and _service is set only later, when
 * onServiceConnected runs. requestIap opens the purchase screen and remembers the product id. The
 * host activity must then forward its result to onActivityResult, which reports it. queryInventory
 * and consumeIAP both read ownedPurchases. Every answer goes through sendResult to
 * NativeUtil.fromNative, where a token means success. If a call comes before the service connects,
 * the null _service throws inside the try. requestIap and consumeIAP then report ec 1, while
 * queryInventory sends nothing.
 */
package util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.SigmaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for in-app purchases through Google Play billing (version 3). Results go to native
 * code as JSON with productId, purchaseToken when paid, and ec 0 or 1: -14 for a purchase, -13
 * for each owned purchase that is not consumed yet, -15 for a consume.
 */
public class SigmaIAP {
    /**
     * Billing API level passed as the first argument of every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Request code that the purchase screen is started with; onActivityResult uses it to claim
     * only its own results.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Billing response code for success, which differs from Activity.RESULT_OK (-1) used for the
     * screen's own result code.
     */
    private static final int RESULT_OK = 0;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Created when the class loads, so getInstance never returns null, but the instance is not
     * usable until init runs.
     */
    private static SigmaIAP _instance = new SigmaIAP();

    public static SigmaIAP getInstance() {
        return _instance;
    }

    /**
     * Set by init and used for the package name, binding and starting the purchase screen.
     */
    private SigmaActivity _activity;
    /**
     * Null until the connection callback fires and again after a disconnect or destroy.
     */
    private IInAppBillingService _service;
    /**
     * Records whether bindService accepted the request, so destroy unbinds only a connection that
     * was made.
     */
    private boolean _bound = false;
    /**
     * Product id of the purchase in flight, for the answer when the purchase screen gives no data.
     */
    private String _pendingProductId;

    /**
     * Callbacks arrive on their own after binding; they are the only place besides destroy that
     * changes _service.
     */
    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            _service = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _service = null;
        }
    };

    /**
     * bindService returns at once, so a request made straight after init may still find _service
     * null. Any exception is printed and _bound stays false.
     */
    public void init() {
        try {
            _activity = SigmaActivity.getInstance();
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            _bound = _activity.bindService(intent, _connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are cleared even when unbinding throws, so a later init starts from a clean state.
     */
    public void destroy() {
        try {
            if (_bound) {
                _activity.unbindService(_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        _bound = false;
        _service = null;
    }

    /**
     * A non-OK response, or any exception (such as a null _service), reports -14 with ec 1 at
     * once. Otherwise the answer comes later through onActivityResult. The empty string is the
     * developer payload.
     */
    public void requestIap(String productId) {
        try {
            Bundle buy = _service.getBuyIntent(API_VERSION, _activity.getPackageName(), productId, ITEM_TYPE_INAPP, "");
            if (buy.getInt("RESPONSE_CODE") != RESULT_OK) {
                sendResult(Constants.KEY_REQUESTIAP, productId, null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before launching, so the result handler can still name the product when the
            // screen returns no data.
            _pendingProductId = productId;
            // The three zeros are the fill-in intent's flag mask, its flag values and the extra
            // flags. The result returns through the activity's onActivityResult with RC_REQUEST.
            _activity.startIntentSenderForResult(buyIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(Constants.KEY_REQUESTIAP, productId, null);
        }
    }

    /**
     * True when the result is the purchase screen's, so nothing else handles it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left for the caller to handle.
        if (requestCode != RC_REQUEST) {
            return false;
        }
        // Starts from the pending id. For example, if the user cancels, resultCode is not
        // RESULT_OK, so the token stays null and the pending product is reported with ec 1.
        String productId = _pendingProductId;
        String token = null;
        try {
            // A missing RESPONSE_CODE extra reads as -1 and counts as a failure, just like a
            // cancelled screen.
            if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == RESULT_OK) {
                // If parsing fails part way, the exception leaves token null, so the purchase is
                // reported as not paid.
                JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                productId = purchase.getString("productId");
                token = purchase.getString("purchaseToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before sending, so a stale id cannot name the product of a later result.
        _pendingProductId = null;
        sendResult(Constants.KEY_REQUESTIAP, productId, token);
        return true;
    }

    /**
     * Sends each owned purchase that is not consumed yet, so the game can grant it.
     */
    public void queryInventory() {
        // Sends one -13 event for each owned purchase, and none when nothing is owned. A failure
        // stops the loop silently, and events already sent stay sent.
        try {
            for (JSONObject purchase : ownedPurchases()) {
                sendResult(Constants.KEY_CONSUMEREQUEST, purchase.getString("productId"), purchase.getString("purchaseToken"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A product that is not owned gives ec 1.
     */
    public void consumeIAP(String productId) {
        try {
            // The first owned purchase with a matching id is consumed. If the service answers OK,
            // the token is sent with ec 0; any other answer gives ec 1. The return skips the
            // fallback below, so each call sends one answer.
            for (JSONObject purchase : ownedPurchases()) {
                if (purchase.getString("productId").equals(productId)) {
                    String token = purchase.getString("purchaseToken");
                    int response = _service.consumePurchase(API_VERSION, _activity.getPackageName(), token);
                    sendResult(Constants.KEY_CONSUMEIAP, productId, response == RESULT_OK ? token : null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendResult(Constants.KEY_CONSUMEIAP, productId, null);
    }

    /**
     * A non-OK response is turned into an exception so that each caller's catch handles it. A
     * missing data list gives an empty result.
     */
    private ArrayList<JSONObject> ownedPurchases() throws Exception {
        Bundle owned = _service.getPurchases(API_VERSION, _activity.getPackageName(), ITEM_TYPE_INAPP, null);
        if (owned.getInt("RESPONSE_CODE") != RESULT_OK) {
            throw new Exception("getPurchases failed: " + owned.getInt("RESPONSE_CODE"));
        }
        ArrayList<JSONObject> purchases = new ArrayList<JSONObject>();
        ArrayList<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (list != null) {
            for (String data : list) {
                purchases.add(new JSONObject(data));
            }
        }
        return purchases;
    }

    /**
     * A null token means not paid (or not consumed) and gives ec 1.
     */
    private void sendResult(int code, String productId, String token) {
        // For example, sending productId "gold_pack" with a null token produces
        // {"productId":"gold_pack","ec":1}.
        JSONObject object = new JSONObject();
        try {
            object.put("productId", productId);
            if (token != null) {
                object.put("purchaseToken", token);
            }
            object.put("ec", token != null ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if a put failed, so native code always gets an answer, though possibly an
        // incomplete object.
        NativeUtil.fromNative(code, object.toString());
    }
}
