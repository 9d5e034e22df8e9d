package app.seedmap.ui;

import java.util.Set;

import org.json.JSONObject;

/**
 * One class serves three two-argument functions, chosen by classId.
 */
public final class EntitlementFolder implements R1.p_2 {
    public final int classId;

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // Entitlements response: updates the account premium flag.
                JSONObject jSONObject = (JSONObject) obj;
                if (jSONObject != null) {
                    Set products = Entitlements.premiumProducts;
                    Entitlements.updatePremiumFromJson(jSONObject.optJSONArray("entitlements"));
                }
                return E1.h_2.c;
            case 1:
                String str = (String) obj;
                I1.f_2 element = (I1.f_2) obj2;
                S1.d_2.e(str, "acc");
                S1.d_2.e(element, "element");
                // An empty accumulator yields just the element, so the joined text never starts
                // with ", ".
                if (str.length() == 0) {
                    return element.toString();
                }
                return str + ", " + element;
            default:
                // Adds an element to a context, keeping the interceptor element outermost.
                I1.h_2 context = (I1.h_2) obj;
                I1.f_2 element2 = (I1.f_2) obj2;
                S1.d_2.e(context, "acc");
                S1.d_2.e(element2, "element");
                // Any entry already under the new element's key is removed first, so the element
                // replaces it rather than appearing twice.
                I1.h_2 minusKey = context.d(element2.getKey());
                I1.i_2 emptyContext = I1.i_2.j;
                // If nothing else remains, the element alone is the result.
                if (minusKey == emptyContext) {
                    return element2;
                }
                I1.d_2 key = I1.d_2.j;
                I1.e_2 keyedElement = (I1.e_2) minusKey.b(key);
                if (keyedElement != null) {
                    I1.h_2 minusKey2 = minusKey.d(key);
                    if (minusKey2 == emptyContext) {
                        return new I1.b_2(keyedElement, element2);
                    }
                    return new I1.b_2(keyedElement, new I1.b_2(element2, minusKey2));
                }
                return new I1.b_2(element2, minusKey);
        }
    }

    public EntitlementFolder(int id) {
        this.classId = id;
    }
}
