/*
 * Declares an empty mapper class that has no members or behavior.
 */
package app.mapping

class FolderMapper {
}
