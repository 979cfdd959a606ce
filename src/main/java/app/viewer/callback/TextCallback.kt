package app.viewer.callback

/**
 * Receives the loaded lines together with the name that goes with them, or null when there is none.
 */
interface TextCallback {
  fun onLinesLoaded(lines: List<String>, fileName: String?)
}
