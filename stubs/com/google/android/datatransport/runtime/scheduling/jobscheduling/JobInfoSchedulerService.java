// Stand-in for a datatransport library-internal type (outside code, not available here); only
// reached by library-internal branches that the app never runs.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    /**
     * Returns false and does no work, unlike datatransport's service, which starts an upload and
     * returns true.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
