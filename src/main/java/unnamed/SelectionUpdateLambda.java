/*
 * Updates the share view of the ShareWithPresenter in this$0: id 0 closes it, and id 1 pushes the
 * presenter's selectedFiles list both as the selected files and as the search results. A null view
 * skips its step, and the argument is only null-checked.
 */
package unnamed;

import app.share.ShareView;
import app.share.ShareWithPresenter;
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionUpdateLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    public final Object this$0;

    public SelectionUpdateLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i == 0) {
            ShareView shareView = (ShareView) obj;
            Intrinsics.checkNotNullParameter(shareView, "it");
            ShareView view = (ShareView) ((ShareWithPresenter) this.this$0).getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            view.close();
            return Unit.INSTANCE;
        }
        if (i != 1) {
            // Other ids throw a NullPointerException.
            throw null;
        }
        ShareView shareView2 = (ShareView) obj;
        Intrinsics.checkNotNullParameter(shareView2, "it");
        ShareView view2 = (ShareView) ((ShareWithPresenter) this.this$0).getView();
        // Each of the two updates fetches the view again and checks it for null on its own, so one
        // can run while the other is skipped.
        if (view2 != null) {
            ArrayList<TreasureFileItemModel> arrayList = ((ShareWithPresenter) this.this$0).selectedFiles;
            // An unset selectedFiles throws UninitializedPropertyAccessException, but only once a
            // non-null view is found.
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedFiles");
                throw null;
            }
            view2.showSelectedFiles(arrayList);
        }
        ShareView view3 = (ShareView) ((ShareWithPresenter) this.this$0).getView();
        if (view3 != null) {
            // The same list object is passed to both view calls; no copy is made here.
            ArrayList<TreasureFileItemModel> arrayList2 = ((ShareWithPresenter) this.this$0).selectedFiles;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedFiles");
                throw null;
            }
            view3.showSearchResults(arrayList2);
        }
        return Unit.INSTANCE;
    }
}
