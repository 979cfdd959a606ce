/*
 * Holds only an exception type for unsupported codecs.
 */
package cloud.elnovik.treasure.utils.decoder

class FileCodecFactory {

    class UnsupportedCodecException : Exception() {}
}
