package app.mapping

class FileActivityMapper {

	/**
	 * Created on first use, then reused by this mapper.
	 */
	val providerMapper by lazy { ProviderMapper() }

}
