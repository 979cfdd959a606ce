/*
 * Declares an empty open base class that DownloadItemMapper extends.
 */
package app.mapping

open class BaseLoader
