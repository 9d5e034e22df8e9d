// Stand-in for the Play Billing product details parameters (outside code, not available here).
package billing;

import params.ProductParamsBuilder;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(ProductParamsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
