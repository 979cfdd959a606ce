package app.text.escape

/**
 * Empty class body: no fields, methods or state of its own.
 */
class Presets
