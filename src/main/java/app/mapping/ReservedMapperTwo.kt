/*
 * An empty class with no members, fields, constructor logic or behavior.
 */
package app.mapping

class ReservedMapperTwo
