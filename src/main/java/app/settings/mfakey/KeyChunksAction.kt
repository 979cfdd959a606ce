package app.settings.mfakey

class KeyChunksAction(val presenter: MfaKeyPresenter, val key: String) : (MfaKeyView) -> Unit {
    override fun invoke(view: MfaKeyView) {
        presenter.view?.apply {
            // Split the key into groups of four characters; the last group may be shorter
            val tmp: ArrayList<String> = ArrayList()
            var index = 0
            // A 10-character key yields groups of 4, 4 and 2; an empty key yields an empty list.
            while (index < key.length) {
                var length = index + 4
                if (length > key.length) {
                    length = key.length
                }
                tmp.add(key.substring(index, length))
                index = length
            }
            showKeyChunks(tmp)
        }
    }
}
