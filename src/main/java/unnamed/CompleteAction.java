/*
 * Shows (caseId 0) or hides (caseId 1) the loading state of the auth confirmation screen whose
 * presenter is owner. The argument must be a non-null AuthConfirmationView, but the call goes to
 * the presenter's current view and is skipped when none is attached.
 */
package unnamed;

import app.ui.auth.confirmation.actions.AuthConfirmationPresenter;
import app.ui.auth.confirmation.actions.AuthConfirmationView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CompleteAction extends Lambda implements Function1 {
   public final int caseId;
   public final Object owner;

   public CompleteAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object it) {
      AuthConfirmationView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((AuthConfirmationView)it, "it");
         view = (AuthConfirmationView)((AuthConfirmationPresenter) this.owner).getView();
         if(view != null) {
            view.showLoading();
         }

         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((AuthConfirmationView)it, "it");
         view = (AuthConfirmationView)((AuthConfirmationPresenter) this.owner).getView();
         if(view != null) {
            view.hideLoading();
         }

         return Unit.INSTANCE;
      // Other caseId values throw a NullPointerException through throw null.
      default:
         throw null;
      }
   }
}
