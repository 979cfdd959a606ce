package app.signin.presenter

/** A key kept as a Base64 string, as the cipher takes it. */
fun String.toCipherKey(): ByteArray = BaseView.toByteArrayDecode(this)

/** A public key in PEM or bare Base64 form, as the DER bytes RsaCipher takes. */
fun String.parseKey(): ByteArray = BaseView.toByteArrayDecode(replace(Regex("-----[^-]+-----|\\s"), ""))

/** A key field sent as Base64 of its JSON: the JSON text. */
fun String.toJsonPayload(): String = BaseView.decodeBase64String(this)
