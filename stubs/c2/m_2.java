// Stand-in, under the name this code uses, for kotlinx.coroutines' main dispatcher loader (not
// available under this name); it holds Dispatchers.getMain().
package c2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class m_2 {
    public static final MainCoroutineDispatcher a = Dispatchers.getMain();
}
