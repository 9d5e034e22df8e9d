// Stand-in for the androidx.credentials Play services provider (outside code, not available here);
// only reached by library-internal branches.
package androidx.credentials.playservices;

public final class CredentialProviderPlayServicesImpl {
    public static void $r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg(s.d_2 provider, Object result) {
        throw new UnsupportedOperationException("No credential provider in this build");
    }
}
