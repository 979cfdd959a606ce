package unnamed;

import android.view.View;

import app.filemanager.dialog.EmptyTrashDialog;
import app.filemanager.dialog.OnEmptyTrashListener;
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * caseId 0 passes item as a List to onDeleteItems, and 1 passes it as a single model to
 * onDeleteItem. In both cases the dialog is dismissed afterwards, even without a listener.
 */
public final class ItemClickListener implements View.OnClickListener {
   public final int caseId;
   public final Object item;
   public final Object owner;

   public ItemClickListener(int caseId, Object item, Object owner) {
      this.caseId = caseId;
      this.item = item;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int caseId = this.caseId;
      if(caseId != 0) {
         if(caseId != 1) {
            throw null;
         }

         OnEmptyTrashListener listener = ((EmptyTrashDialog)this.owner).getListener();
         if(listener != null) {
            BaseFolderContentItemModel item = (BaseFolderContentItemModel)this.item;
            // A null single item ends the click in an exception before the listener is called. dismiss
            // is never reached, so the dialog is not closed.
            if(item == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            listener.onDeleteItem(item);
         }

         ((EmptyTrashDialog)this.owner).dismiss();
      } else {
         OnEmptyTrashListener listener = ((EmptyTrashDialog)this.owner).getListener();
         if(listener != null) {
            listener.onDeleteItems((List)this.item);
         }

         ((EmptyTrashDialog)this.owner).dismiss();
      }
   }
}
