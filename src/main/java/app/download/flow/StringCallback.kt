/*
 * Callback interface that delivers a single String result through onResult.
 */
package app.download.flow

interface StringCallback {
    fun onResult(result: String)
}
