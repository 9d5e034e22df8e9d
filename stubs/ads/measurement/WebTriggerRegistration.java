// Stand-in for the measurement library's web trigger registration request (outside code, not
// available here).
package ads.measurement;

public final class WebTriggerRegistration {
}
