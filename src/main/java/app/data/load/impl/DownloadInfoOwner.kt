package app.data.load.impl

/**
 * What the by-path download-info lambdas read: the repository (its download mapper) and the file's
 * id at the provider.
 */
class DownloadInfoOwner(val repository: DownloadRepository, val fileUuid: String)
