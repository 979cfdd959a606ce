/*
 * Empty open base class, so every download info model shares one supertype.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

open class BaseDownloadInfoModel
