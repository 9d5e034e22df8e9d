// Stand-in for the User Messaging Platform consent information (outside code, not available
// here). Consent is not required, so ads may always be requested.
package p1;

import status.BillingReadiness;

public final class N_2 implements BillingReadiness {
    public final Object c = new Object();
    public boolean d;
    public final c_2 b;

    public N_2(c_2 b) {
        this.b = b;
    }

    @Override
    public boolean isReady() {
        // Fixed at true, whereas UMP's canRequestAds follows the consent status it has stored.
        return true;
    }
}
