/*
 * Declares an empty class with no state or behavior.
 */
package app.crypto.format

class EmptyMarker
