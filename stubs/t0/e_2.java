// Stand-in for the Mobile Ads SDK ad request (outside code, not available here).
package t0;

public final class e_2 {
    public final U0.i_2 builder;

    public e_2(U0.i_2 builder) {
        this.builder = builder;
    }
}
