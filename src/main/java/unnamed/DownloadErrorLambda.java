/*
 * Performs one of four folder-options view actions chosen by $r8$classId: id 0 shows the file-size
 * download error as copy status, ids 1 and 2 both hide the empty state, and id 3 shows the
 * internet-connection error as copy status. Each action goes to the view obtained from the
 * FolderPresenter in this$0 and is skipped when that view is null; the argument is only
 * null-checked.
 */
package unnamed;

import app.storage.folder.presenter.FolderPresenter;
import app.storage.folder.presenter.OptionsView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadErrorLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to FolderPresenter on each invoke.
     */
    public final Object this$0;

    public DownloadErrorLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i == 0) {
            OptionsView optionsView = (OptionsView) obj;
            Intrinsics.checkNotNullParameter(optionsView, "it");
            // A null view makes this id a no-op that still returns Unit.
            OptionsView view = (OptionsView) ((FolderPresenter) this.this$0).getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            // Passes a string resource id, not text.
            view.showCopyStatus(R.string.file_size_download_error_message);
            return Unit.INSTANCE;
        }
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // Ids other than 0 to 3 end here with the NullPointerException from throw
                    // null.
                    throw null;
                }
                OptionsView optionsView2 = (OptionsView) obj;
                Intrinsics.checkNotNullParameter(optionsView2, "it");
                OptionsView view2 = (OptionsView) ((FolderPresenter) this.this$0).getView();
                if (view2 == null) {
                    return Unit.INSTANCE;
                }
                view2.showCopyStatus(R.string.internet_connection_error_message);
                return Unit.INSTANCE;
            }
            // Ids 2 and 1 run identical bodies, so either id hides the empty state.
            OptionsView optionsView3 = (OptionsView) obj;
            Intrinsics.checkNotNullParameter(optionsView3, "it");
            OptionsView view3 = (OptionsView) ((FolderPresenter) this.this$0).getView();
            if (view3 == null) {
                return Unit.INSTANCE;
            }
            view3.hideEmptyState();
            return Unit.INSTANCE;
        }
        OptionsView optionsView4 = (OptionsView) obj;
        Intrinsics.checkNotNullParameter(optionsView4, "it");
        OptionsView view4 = (OptionsView) ((FolderPresenter) this.this$0).getView();
        if (view4 == null) {
            return Unit.INSTANCE;
        }
        view4.hideEmptyState();
        return Unit.INSTANCE;
    }
}
