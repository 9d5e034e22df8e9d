// Stand-in for a library-internal success listener (outside code, not available here).
package t0;

public interface m_2 {
    void b(Object result);
}
