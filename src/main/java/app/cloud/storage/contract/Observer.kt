package app.cloud.storage.contract

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface Observer
