package app.cloud.storage.contract

/**
 * Empty interface; implementers need provide nothing.
 */
interface Handler2
