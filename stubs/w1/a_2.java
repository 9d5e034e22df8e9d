// Stand-in for Guava's listenable future (outside code, not available here).
package w1;

public interface a_2 {
}
