/*
 * Zero-argument callback that acts on the copy entity of a FileCopyError event, using the
 * FolderPresenter's copy-move repository: id 0 runs DelayedCopyUseCase on it and id 1 runs
 * EnqueueCopyUseCase.
 */
package unnamed;

import app.copy2.DelayedCopyUseCase;
import app.copy2.EnqueueCopyUseCase;
import app.storage.folder.presenter.FolderPresenter;
import cloud.elnovik.treasure.data.models.storage.events.FileCopyError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CopyErrorLambda extends Lambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to FileCopyError on invoke; the constructor parameter name baseLoadEvent does not
     * restrict its type.
     */
    public final Object $event;
    public final Object this$0;

    public CopyErrorLambda(int i, Object obj, Object baseLoadEvent) {
        super(0);
        this.$r8$classId = i;
        this.this$0 = obj;
        this.$event = baseLoadEvent;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        if (i == 0) {
            // A new use case is built on each call around the presenter's current repository.
            new DelayedCopyUseCase(((FolderPresenter) this.this$0).getCopyMoveRepository()).run(((FileCopyError) this.$event).getCopyEntity());
            return Unit.INSTANCE;
        }
        if (i != 1) {
            throw null;
        }
        new EnqueueCopyUseCase(((FolderPresenter) this.this$0).getCopyMoveRepository()).run(((FileCopyError) this.$event).getCopyEntity());
        return Unit.INSTANCE;
    }
}
