/*
 * Lazy initializer creating a new MimeTypeResolver on every invocation.
 */
package app.download.flow

import app.mapping.MimeTypeResolver

internal object MimeTypesMapperFactory : () -> MimeTypeResolver {
    override fun invoke(): MimeTypeResolver = MimeTypeResolver()
}
