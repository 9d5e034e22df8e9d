// Stand-in for the measurement library's web source registration request (outside code, not
// available here).
package ads.measurement;

public final class ResponseHandler {
}
