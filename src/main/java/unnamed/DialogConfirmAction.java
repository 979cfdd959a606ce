package unnamed;

import android.content.DialogInterface;

import app.copy2.DeleteFileUseCase;
import app.share.PublicLinkPresenter;
import app.share.PublicShareView;
import app.share.ShowDisabledLinkDialog;
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Two-argument dialog button callback. caseId 0 removes the public share of the presenter's file,
 * and 1 marks the presenter loading and re-checks the public link switch. Other values throw a
 * NullPointerException.
 */
public final class DialogConfirmAction extends Lambda implements Function2 {
   public final int caseId;
   public final Object owner;

   public DialogConfirmAction(int caseId, Object owner) {
      super(2);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object dialogObject, Object which) {
      Unit result = null;
      DialogInterface dialog;
      PublicLinkPresenter presenter;
      switch(this.caseId) {
      case 0:
         dialog = (DialogInterface)dialogObject;
         ((Number)which).intValue();
         BaseFolderContentItemModel fileItem = ((ShowDisabledLinkDialog)this.owner).owner.treasureFileItem;
         String storageUuid;
         if(fileItem != null) {
            storageUuid = fileItem.getStorageUuid();
         } else {
            storageUuid = null;
         }

         BaseFolderContentItemModel sameFileItem = ((ShowDisabledLinkDialog)this.owner).owner.treasureFileItem;
         String uuid;
         if(sameFileItem != null) {
            uuid = sameFileItem.getUuid();
         } else {
            uuid = null;
         }

         // A missing storage uuid or file uuid becomes an empty string, so the params are built
         // even when treasureFileItem is null.
         DeleteFileUseCase.Params params = new DeleteFileUseCase.Params(
                 storageUuid == null ? "" : storageUuid, uuid == null ? "" : uuid);
         presenter = ((ShowDisabledLinkDialog)this.owner).owner;
         presenter.getRemovePublicShareUseCase().execute(presenter.new RemoveShareObserver(), params);
         // The dialog is cancelled only after the removal request is started. A null dialog makes
         // the method return null instead of Unit.INSTANCE.
         if(dialog != null) {
            dialog.cancel();
            result = Unit.INSTANCE;
         }

         return result;
      case 1:
         dialog = (DialogInterface)dialogObject;
         ((Number)which).intValue();
         presenter = ((ShowDisabledLinkDialog)this.owner).owner;
         // isLoading is set whether or not a view is attached. Only the switch update is skipped
         // for a null view.
         presenter.isLoading = true;
         PublicShareView view = (PublicShareView)presenter.view;
         if(view != null) {
            view.setPublicLinkChecked(true);
         }

         if(dialog != null) {
            dialog.cancel();
            result = Unit.INSTANCE;
         }

         return result;
      default:
         throw null;
      }
   }
}
