package unnamed;

import android.content.DialogInterface;

import app.mobile.client.core.domain.usecase.share.RemovePublicShareUseCase;
import app.share.PublicLinkPresenter;
import app.share.PublicShareView;
import app.share.ShowDisabledLinkDialog;
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel;

/**
 * Two-argument dialog button callback. caseId 0 removes the public share of the presenter's file,
 * and 1 marks the presenter loading and re-checks the public link switch. Other values throw a
 * NullPointerException.
 */
public final class DialogConfirmAction extends w0.q.c.k implements w0.q.b.p {
   public final int caseId;
   public final Object owner;

   public DialogConfirmAction(int caseId, Object owner) {
      super(2);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object g(Object dialogObject, Object which) {
      w0.k result = null;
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
         RemovePublicShareUseCase.FileParams params = new RemovePublicShareUseCase.FileParams(
                 storageUuid == null ? "" : storageUuid, uuid == null ? "" : uuid);
         presenter = ((ShowDisabledLinkDialog)this.owner).owner;
         w0.c useCase = presenter.removePublicShareUseCase$delegate;
         w0.t.g property = PublicLinkPresenter.$$delegatedProperties[5];
         ((RemovePublicShareUseCase)useCase.getValue()).execute(presenter.new RemoveShareObserver(), params);
         // The dialog is cancelled only after the removal request is started. A null dialog makes
         // the method return null instead of w0.k.a.
         if(dialog != null) {
            dialog.cancel();
            result = w0.k.a;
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
            result = w0.k.a;
         }

         return result;
      default:
         throw null;
      }
   }
}
