// Stand-in for a library type used only in abstract/open signatures of app/layout/ParcelJsonHelper.kt
// (outside code, not available here).
package app.client;

public interface ClientOptions {
}
