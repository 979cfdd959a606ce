/*
 * Declares one callback that receives a single item of any type.
 */
package app.spinner

interface ItemConsumer {
    fun <T> accept(item: T)
}
