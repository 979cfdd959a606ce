/*
 * String-keyed values shared along a task chain; get returns null both for a missing key and for a
 * key stored with null.
 */
package app.task.queue

open class TaskParams(open val payload: HashMap<String, Any?> = HashMap()) {

    fun <T> put(key: String, data: T) {
        payload[key] = data
    }

    fun <T> get2(key: String): T? = get(key)

    operator fun <T> get(key: String): T {
        if (!payload.containsKey(key))
            return null as T
        return payload[key] as T

    }

    fun hasKey(key: String) = payload.containsKey(key)

}
