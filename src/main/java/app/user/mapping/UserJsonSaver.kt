/*
 * Saves a user: casts the item to UserModel, serializes it with userMapper, stores it via
 * dataManager.
 */
package app.user.mapping

import cloud.elnovik.treasure.domain.model.user.UserModel
import io.reactivex.functions.Consumer

class UserJsonSaver<T>(val dataManager: InvitationRemoteSource) : Consumer<T> {

    override fun accept(t: T) {
        val user = t as UserModel
        dataManager.dataManager.saveUser(dataManager.userMapper.serializeUser(user))
    }
}
