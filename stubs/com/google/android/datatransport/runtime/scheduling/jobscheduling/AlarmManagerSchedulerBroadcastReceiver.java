// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
