package app.mapping

class ProviderMapperHolder {

	/**
	 * Created on the first getProviderMapper3 call, then reused by this holder.
	 */
	private val providerMapper by lazy { ProviderMapper() }
	fun getProviderMapper3() =
			providerMapper

}
