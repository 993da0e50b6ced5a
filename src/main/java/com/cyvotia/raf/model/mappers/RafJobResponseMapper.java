/*
 * Converts a job response into a RafJob, matching the status text against the JobStatus names
 * without regard to case.
 */
package com.cyvotia.raf.model.mappers;

import com.cyvotia.core.network.ResponseMapper;
import com.cyvotia.raf.communication.responses.RafJobResponse;
import com.cyvotia.raf.model.RafJob;

/**
 * Maps a job response; an unknown status leaves the job's status null, so it is not valid.
 */
public class RafJobResponseMapper extends ResponseMapper<RafJobResponse, RafJob> {

    public RafJobResponseMapper(RafJobResponse response) {
        super(response);
    }

    @Override
    public RafJob map() {
        // A missing response yields an invalid job with no id and a zero retry delay, rather than
        // null.
        if (mResponse == null) {
            return new RafJob(null, null, 0);
        }
        RafJob.JobStatus status = null;
        // For example, "success" or "SUCCESS" becomes Success. "in_progress" or a null status
        // matches nothing and leaves the status null.
        for (RafJob.JobStatus candidate : RafJob.JobStatus.values()) {
            if (candidate.name().equalsIgnoreCase(mResponse.getStatus())) {
                status = candidate;
            }
        }
        return new RafJob(mResponse.getJobId(), status, mResponse.getRetryAfter());
    }
}
