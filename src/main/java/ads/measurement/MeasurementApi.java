/*
 * Adapts the platform MeasurementManager, which reports through callbacks, to Kotlin suspend-style
 * calls that take a Continuation. Each working call wraps the intercepted continuation in a
 * CancellableContinuationImpl, sets up its cancellability, hands a MeasurementCallback and a
 * ResultCallbackAdapter over that continuation to the manager, and then returns getResult, which
 * stays the suspension marker until the adapter resumes the continuation.
 */
package ads.measurement;

import app.layout.ParcelJsonHelper;
import kotlinx.coroutines.CancellableContinuationImpl;
import ads.util.ResultCallbackAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

public final class MeasurementApi {
    public final MeasurementManager measurementManager;

    public MeasurementApi(final Context context) {
        super();
        // Intrinsics.checkNotNullExpressionValue throws a NullPointerException when the device
        // offers no MeasurementManager, so construction fails instead of leaving a null field.
        final Object systemService = context.getSystemService((Class) MeasurementManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService\u2026:class.java\n            )");
        this.measurementManager = (MeasurementManager) systemService;
    }

    public Object deleteRegistrations(final DeletionRequest2 deletionRequest, final Continuation<? super Unit> continuation) {
        final CancellableContinuationImpl safeContinuation = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        safeContinuation.initCancellability();
        MeasurementRequests.newDeletionRequestBuilder();
        throw null;
    }

    public Object getMeasurementApiStatus(final Continuation<? super Integer> continuation) {
        final CancellableContinuationImpl continuationHolder = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        final CancellableContinuationImpl safeContinuation = continuationHolder;
        // Cancellation handling is set up before the continuation is handed to the callback
        // adapter.
        safeContinuation.initCancellability();
        this.measurementManager.getMeasurementApiStatus(new MeasurementCallback(), new ResultCallbackAdapter(safeContinuation));
        // Returned as is: either the suspension marker, which makes the caller suspend, or the
        // Integer status if the adapter already resumed the continuation.
        Object result = safeContinuation.getResult();
        return result;
    }

    public Object registerSource(final Uri uri, final InputEvent inputEvent, final Continuation<? super Unit> continuation) {
        final CancellableContinuationImpl safeContinuation = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        final CancellableContinuationImpl continuationHolder = safeContinuation;
        continuationHolder.initCancellability();
        this.measurementManager.registerSource(uri, inputEvent, new MeasurementCallback(), new ResultCallbackAdapter(continuationHolder));
        Object result = continuationHolder.getResult();
        // A suspended result is passed up so the caller suspends; otherwise the registration has
        // finished and Unit is reported, while a resumption with an exception makes getResult
        // throw it instead.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerTrigger(final Uri uri, final Continuation<? super Unit> continuation) {
        final CancellableContinuationImpl safeContinuation = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        final CancellableContinuationImpl continuationHolder = safeContinuation;
        continuationHolder.initCancellability();
        this.measurementManager.registerTrigger(uri, new MeasurementCallback(), new ResultCallbackAdapter(continuationHolder));
        Object result = continuationHolder.getResult();
        // Same rule as registerSource: pass the marker up, otherwise report Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerWebSource(final ResponseHandler responseHandler, final Continuation<? super Unit> continuation) {
        final CancellableContinuationImpl safeContinuation = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        safeContinuation.initCancellability();
        MeasurementRequests.prepareWebSourceRequest();
        throw null;
    }

    public Object registerWebTrigger(final WebTriggerRegistration webTriggerRegistrationRequest, final Continuation<? super Unit> continuation) {
        final CancellableContinuationImpl safeContinuation = new CancellableContinuationImpl(ParcelJsonHelper.intercepted(continuation), 1);
        safeContinuation.initCancellability();
        MeasurementRequests.prepareWebTriggerRequest();
        throw null;
    }
}
