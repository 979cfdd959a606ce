/*
 * Opens item details on the trash view of the TrashPresenter in this$0, using two captured lists.
 * Id 0 shows the first selected item alone and passes true when the full list has exactly one
 * item. Id 1 shows a mutable copy of the whole selection and passes true when both lists have the
 * same size.
 */
package unnamed;

import app.ui.trash.TrashPresenter;
import app.ui.trash.TrashView;
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FolderItemSelectLambda extends Lambda<Unit> implements Function1<TrashView, Unit> {
    public final Object $allItems;
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    public final Object $selectedItems;
    public final Object this$0;

    public FolderItemSelectLambda(int i, Object obj, Object list, Object list2) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
        this.$selectedItems = list;
        this.$allItems = list2;
    }

    @Override
    public final Unit invoke(TrashView obj) {
        int i = this.$r8$classId;
        // Starts true and is cleared by the size test of the chosen id; the result becomes the
        // last argument to showItemDetails.
        boolean z = true;
        if (i == 0) {
            TrashView trashView = (TrashView) obj;
            Intrinsics.checkNotNullParameter(trashView, "it");
            TrashView view = (TrashView) ((TrashPresenter) this.this$0).getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            // Needs a non-empty selection, because an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            BaseFolderContentItemModel baseFolderContentItemModel = (BaseFolderContentItemModel) ((List) this.$selectedItems).get(0);
            if (((List) this.$allItems).size() != 1) {
                z = false;
            }
            view.showItemDetails(baseFolderContentItemModel, null, z);
            return Unit.INSTANCE;
        }
        if (i != 1) {
            throw null;
        }
        TrashView trashView2 = (TrashView) obj;
        Intrinsics.checkNotNullParameter(trashView2, "it");
        TrashView view2 = (TrashView) ((TrashPresenter) this.this$0).getView();
        if (view2 == null) {
            return Unit.INSTANCE;
        }
        List itemList = CollectionsKt.toMutableList((List) this.$selectedItems);
        // For example, 3 selected out of 3 gives true and 2 of 3 gives false; only the sizes are
        // compared, not the contents.
        if (((List) this.$allItems).size() != ((List) this.$selectedItems).size()) {
            z = false;
        }
        view2.showItemDetails(null, itemList, z);
        return Unit.INSTANCE;
    }
}
