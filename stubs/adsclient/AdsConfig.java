// Stand-in for the Mobile Ads SDK flag configuration (outside code, not available here). Every
// flag reads false.
package adsclient;

public final class AdsConfig {
    public static final AdsConfig instance = new AdsConfig();

    public final Flags flags = new Flags();

    public static final class Flags {
        public Object get(Object key) {
            return Boolean.FALSE;
        }
    }
}
