// Stand-in for the measurement library's deletion request (outside code, not available here).
package ads.measurement;

public final class DeletionRequest2 {
}
