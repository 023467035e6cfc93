/*
 * Drives SigmaIAP through native codes -14 (buy), -13 (query) and -15 (consume) against the test
 * billing service, where only products marked with markPaid complete payment.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;
import org.junit.Test;

public class IapTest extends AppTestBase {
    @Test
    public void unpaidPurchaseAnswersNotPaid() throws Exception {
        fromCpp(-14, "gold_pack");
        // An unpaid buy answers ec 1 with no token; the query that follows sends nothing, since
        // nothing is owned.
        assertEquals("[-14 {\"productId\":\"gold_pack\",\"ec\":1}]", events().toString());
        fromCpp(-13, "");
        assertEquals(1, events().size());
    }

    @Test
    public void paidPurchaseIsReportedQueriedAndConsumedOnce() throws Exception {
        InAppBillingService.markPaid("gem_pack");
        fromCpp(-14, "gem_pack");
        JSONObject bought = new JSONObject(events().get(0).substring(4));
        assertEquals(0, bought.getInt("ec"));
        String token = bought.getString("purchaseToken");

        fromCpp(-13, "");
        assertEquals("-13 " + bought, events().get(1));

        // The first consume echoes the purchase; the second finds it no longer owned and answers
        // ec 1.
        fromCpp(-15, "gem_pack");
        assertEquals("-15 " + bought, events().get(2));
        fromCpp(-15, "gem_pack");
        assertEquals("-15 {\"productId\":\"gem_pack\",\"ec\":1}", events().get(3));
        fromCpp(-13, "");
        assertEquals(4, events().size());
        assertTrue(token.length() > 0);
    }

    @Test
    public void destroyDisconnectsFromBilling() {
        // Destroying the activity unbinds exactly one billing connection.
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
