// Stand-in for the Play Billing product details (outside code, not available here), made from the
// product's JSON; offer() reads "oneTimePurchaseOfferDetails".
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final JSONObject json;

    public ProductDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public Offer offer() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new Offer(offer.optString("offerToken", null));
    }

    public static final class Offer {
        public final String token;

        public Offer(String token) {
            this.token = token;
        }
    }
}
