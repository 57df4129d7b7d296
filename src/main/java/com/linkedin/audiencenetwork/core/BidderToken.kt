package com.linkedin.audiencenetwork.core

/**
 * The opaque token a client passes to its ad bidder; it describes this device and app.
 */
typealias BidderToken = String
