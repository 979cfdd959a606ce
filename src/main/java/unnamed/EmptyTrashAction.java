package unnamed;

import app.signin.presenter.BaseView;
import app.storage.folder.presenter.OptionsView;
import app.ui.trash.TrashPresenter;
import app.ui.trash.TrashView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * caseId 0 shows loading while the trash is emptied (the same two steps as ShowLoadingAction). 1
 * shows the not-applicable dialog. Other values throw a NullPointerException.
 */
public final class EmptyTrashAction extends Lambda<Unit> implements Function1<TrashView, Unit> {
   public final int caseId;
   public final Object owner;

   public EmptyTrashAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Unit invoke(TrashView it) {
      BaseView baseView;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((TrashView)it, "it");
         baseView = (TrashView)((TrashPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showLoading();
         }

         // The view is read again after the loading call. Each step is skipped on its own when the
         // view is null.
         OptionsView optionsView = (TrashView)((TrashPresenter)this.owner).getView();
         if(optionsView != null) {
            optionsView.setLoading(false);
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((TrashView)it, "it");
         baseView = (TrashView)((TrashPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showErrorDialog(R.string.empty_trash, R.string.empty_trash_not_applicable_message);
         }
         return Unit.INSTANCE;
      default:
         throw null;
      }
   }
}
