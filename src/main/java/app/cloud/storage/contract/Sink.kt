package app.cloud.storage.contract

/**
 * Declares nothing, so any class can implement it freely.
 */
interface Sink
