package com.linkedin.audiencenetwork.core.networking

/**
 * Receives the outcome of a request.
 */
interface HttpResponseListener<T> {
    fun onSuccess(response: HttpResponse<T>)

    /**
     * @param httpStatusCode the server's status code, or [NO_STATUS_CODE] when no answer came
     */
    fun onFailure(reason: String, httpStatusCode: Int = NO_STATUS_CODE)

    companion object {
        const val NO_STATUS_CODE = -1
    }
}
