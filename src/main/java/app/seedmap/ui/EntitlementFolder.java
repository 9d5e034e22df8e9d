/*
 * Bundles three two-argument callbacks and picks one by classId. The first handles an entitlements
 * response, the second folds coroutine context elements into a comma-separated string, and the
 * third adds an element to a coroutine context.
 */
package app.seedmap.ui;

import java.util.Set;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EntitlementFolder implements Function2 {
    public final int classId;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // Entitlements response: updates the account premium flag.
                JSONObject jSONObject = (JSONObject) obj;
                // A null response leaves the premium flags untouched and writes nothing.
                if (jSONObject != null) {
                    Set products = Entitlements.premiumProducts;
                    Entitlements.updatePremiumFromJson(jSONObject.optJSONArray("entitlements"));
                }
                return Unit.INSTANCE;
            case 1:
                String str = (String) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // The empty accumulator marks the first element, so folding A then B yields A, B
                // with no leading separator.
                if (str.length() == 0) {
                    return element.toString();
                }
                return str + ", " + element;
            default:
                // Adds an element to a context, keeping the interceptor element outermost.
                CoroutineContext context = (CoroutineContext) obj;
                CoroutineContext.Element element2 = (CoroutineContext.Element) obj2;
                Intrinsics.checkNotNullParameter(context, "acc");
                Intrinsics.checkNotNullParameter(element2, "element");
                // Removing the element's key first makes a new element replace any existing one
                // with the same key; when nothing else remains, the element alone is the result.
                CoroutineContext minusKey = context.minusKey(element2.getKey());
                EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
                if (minusKey == emptyContext) {
                    return element2;
                }
                ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
                ContinuationInterceptor keyedElement = (ContinuationInterceptor) minusKey.get(key);
                if (keyedElement != null) {
                    // The interceptor is taken out and re-attached last, so it stays outermost
                    // however many other elements are added.
                    CoroutineContext minusKey2 = minusKey.minusKey(key);
                    if (minusKey2 == emptyContext) {
                        return new CombinedContext(element2, keyedElement);
                    }
                    return new CombinedContext(new CombinedContext(minusKey2, element2), keyedElement);
                }
                // Without an interceptor, the element is simply appended after the rest.
                return new CombinedContext(minusKey, element2);
        }
    }

    public EntitlementFolder(int id) {
        this.classId = id;
    }
}
