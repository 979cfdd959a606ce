/*
 * Exposes one lazily created EfkMapper on top of FileHelper's utilities.
 */
package app.mapping

import app.keys.EfkMapper

class EfkMapperHolder: FileHelper() {

	val efkMapper by lazy { EfkMapper() }

}
