/*
 * Acts on the folder browser view of the FolderPresenter in this$0: id 0 closes the view, and id 1
 * shows the presenter's folderItems list in it. Both return Unit and do nothing when getView()
 * returns null; the argument is only null-checked.
 */
package unnamed;

import app.browser.folder.FolderBrowserView;
import app.browser.folder.FolderPresenter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class FolderItemsLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    public final Object this$0;

    public FolderItemsLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i == 0) {
            FolderBrowserView folderBrowserView = (FolderBrowserView) obj;
            Intrinsics.checkNotNullParameter(folderBrowserView, "it");
            FolderBrowserView view = (FolderBrowserView) ((FolderPresenter) this.this$0).getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            view.close();
            return Unit.INSTANCE;
        }
        if (i != 1) {
            // Other ids end in a NullPointerException from throw null.
            throw null;
        }
        FolderBrowserView folderBrowserView2 = (FolderBrowserView) obj;
        Intrinsics.checkNotNullParameter(folderBrowserView2, "it");
        FolderBrowserView view2 = (FolderBrowserView) ((FolderPresenter) this.this$0).getView();
        if (view2 != null) {
            // Read straight from the presenter field, and only when a view exists, so an unset
            // list fails only if there is a view to fill.
            List list = ((FolderPresenter) this.this$0).folderItems;
            if (list == null) {
                // Throws UninitializedPropertyAccessException for folderItems.
                Intrinsics.throwUninitializedPropertyAccessException("folderItems");
                throw null;
            }
            view2.showContent(list);
        }
        return Unit.INSTANCE;
    }
}
