/*
 * Produces the error text for a schedule request whose type is not LinkedInAudienceNetworkWorker,
 * naming the unique work.
 */
package com.linkedin.audiencenetwork.core.work

import androidx.work.r_2

private class ScheduleWorkMessage(
    private val uniqueWorkName: String,
    workRequest: r_2
) : () -> String {
    override fun invoke() =
        "Cannot schedule work for '$uniqueWorkName' > 'null' " +
            "must be of type '${LinkedInAudienceNetworkWorker::class.simpleName}'"
}
