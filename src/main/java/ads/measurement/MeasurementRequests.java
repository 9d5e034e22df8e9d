/*
 * Static helpers, each wrapping a single platform request or builder call; the topics helpers can
 * be chained, since withAdsSdkName returns the builder it was given after setting the SDK name on
 * it.
 */
package ads.measurement;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.credentials.ClearCredentialStateRequest;
import android.media.AudioTrack;
import android.os.Bundle;

public abstract class MeasurementRequests {
    public static void prepareWebSourceRequest() {
    }

    public static void prepareWebTriggerRequest() {
    }

    public static void prepareRequest() {
    }

    public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static GetTopicsRequest.Builder withAdsSdkName(GetTopicsRequest.Builder topicsRequest) {
        return topicsRequest.setAdsSdkName("com.google.android.gms.ads");
    }

    public static ClearCredentialStateRequest createClearCredentialStateRequest(Bundle bundle) {
        // Builds the request straight from the given Bundle; no keys are added here.
        return new ClearCredentialStateRequest(bundle);
    }

    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void attachContext(AudioTrack.Builder audioTrackBuilder, Context proxyContext) {
        // Sets the Context on the caller's builder in place and returns nothing.
        audioTrackBuilder.setContext(proxyContext);
    }
}
