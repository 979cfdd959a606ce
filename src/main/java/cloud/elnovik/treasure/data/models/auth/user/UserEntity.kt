package cloud.elnovik.treasure.data.models.auth.user

data class UserEntity(
        var id: Int,
        var data: String
) {
    /**
     * Table and column names for a user row: an id and one data string.
     */
    companion object {
        const val TABLE_NAME = "user"
        const val ID = "id"
        const val DATA = "data"
    }
}
