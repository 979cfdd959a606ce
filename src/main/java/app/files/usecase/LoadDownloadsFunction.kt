package app.files.usecase

import io.reactivex.Completable
import io.reactivex.functions.Function

class LoadDownloadsFunction constructor(
    private val useCase: UpdateFileMembersUseCase,
    private val params: UpdateFileMembersUseCase.Params
) : Function<Any, Completable> {

    /**
     * The incoming value t is ignored; only params decide which members are removed.
     */
    override fun apply(t: Any): Completable {
        //Now we need to delegate and remove our users
        return useCase.removeMembers(params)
    }

}
