// Stand-in for the Play Billing purchase (outside code, not available here): a() is the product
// list, c the purchase JSON. The billing stand-in makes one only when a test asks it to.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }
}
