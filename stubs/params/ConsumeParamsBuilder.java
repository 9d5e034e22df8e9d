// Stand-in for the Play Billing acknowledge parameters (outside code, not available here).
package params;

public final class ConsumeParamsBuilder {
    public String purchaseToken;
}
