package com.linkedin.audiencenetwork.core

import android.net.ConnectivityManager

// Common interface for various services and subservices defined to have
// this common function defined across the board
interface CoreService : Service
{
    /**
     * Sets up a network callback to handle network availability changes
     * @param callback the callback to be added, defines what needs to happen on network avail/unavail/lost
     */
    fun addNetworkCallback(callback: ConnectivityManager.NetworkCallback)

    /**
     * Removes a network callback for network availability changes.
     *
     * This should be invoked when tearing down the SDK or un-registering components
     * that need to know about network connectivity changes.
     *
     * @param callback the callback that was previously added with addNetworkCallback.
     */
    fun removeNetworkCallback(callback: ConnectivityManager.NetworkCallback)

    /**
     * Adds an app component callback (e.g. an activity callback) to the [Application].
     *
     * This is used by SDK features that needs to be aware of life cycle events throughout
     * a client app. For example, keeping track of the foreground activity etc.
     *
     * @param callback the callback implementation to be added
     */
    fun addAppComponentCallback(callback: () -> Unit)

    /**
     * Fetches and returns bidder token to the client
     * @return the fetched bidder token
     */
    suspend fun fetchBidderToken(): BidderToken
}
