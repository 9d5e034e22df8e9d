// Stand-in for kotlinx.coroutines' default scheduler (internal there, not available here).
package d2;

public final class d_2 {
}
