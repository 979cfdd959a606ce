/*
 * Holds one EfkMapper, created lazily on first access and reused.
 */
package app.mapping

import app.keys.EfkMapper

class EfkMapperHolder2 {
    val efkMapper: EfkMapper by lazy { EfkMapper() }
}
