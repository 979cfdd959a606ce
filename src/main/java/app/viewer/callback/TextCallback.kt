package app.viewer.callback

/**
 * Receives the loaded lines together with the name of the file they came from.
 */
interface TextCallback {
  fun onLinesLoaded(lines: List<String>, fileName: String)
}
