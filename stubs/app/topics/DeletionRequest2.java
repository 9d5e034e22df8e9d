// Stand-in for the ads-adservices get-topics coroutine body (outside code, not available here);
// only reached by library-internal branches that the app never runs.
package app.topics;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class DeletionRequest2 implements Function2<Object, Object, Object> {
    public DeletionRequest2(TopicsClient client, E.a_2 request, Continuation continuation) {
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        throw new UnsupportedOperationException("Not available in this build");
    }
}
