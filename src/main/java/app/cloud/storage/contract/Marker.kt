package app.cloud.storage.contract

/**
 * Has no members; it only tags implementing types.
 */
interface Marker
