// Stand-in for the Play Billing product details parameters builder (outside code, not available
// here).
package params;

import billing.ProductDetails;

public final class ProductParamsBuilder {
    public ProductDetails productDetails;
    public String offerToken;

    public ProductParamsBuilder(int kind, boolean flag) {
    }
}
