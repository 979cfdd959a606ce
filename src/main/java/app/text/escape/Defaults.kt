/*
 * Declares Defaults as an empty class with no members or behavior.
 */
package app.text.escape

class Defaults
