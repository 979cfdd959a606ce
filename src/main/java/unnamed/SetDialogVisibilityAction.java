/*
 * Updates the change-password screen through the view of the ChangePasswordPresenter in owner:
 * caseId 0 shows loading, and caseId 1 enables the submit control. The argument must be a non-null
 * ChangePasswordView, but the update goes to the presenter's current view. Any caseId other than 0
 * or 1 throws a NullPointerException before the argument is checked.
 */
package unnamed;

import app.settings.password.ChangePasswordPresenter;
import app.settings.password.ChangePasswordView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SetDialogVisibilityAction extends Lambda<Unit> implements Function1<Object, Unit> {
   public final int caseId;
   public final Object owner;


   public SetDialogVisibilityAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Unit invoke(Object it) {
      int caseId = this.caseId;
      ChangePasswordView view;
      if(caseId != 0) {
         if(caseId != 1) {
            throw null;
         }

         Intrinsics.checkNotNullParameter((ChangePasswordView)it, "it");
         view = (ChangePasswordView)((ChangePasswordPresenter)this.owner).getView();
         // When the presenter holds no view, nothing is updated, but Unit.INSTANCE is still returned.
         if(view != null) {
            view.setSubmitEnabled(true);
         }

         return Unit.INSTANCE;
      } else {
         // Case 0 likewise skips showLoading when no view is attached.
         Intrinsics.checkNotNullParameter((ChangePasswordView)it, "it");
         view = (ChangePasswordView)((ChangePasswordPresenter)this.owner).getView();
         if(view != null) {
            view.showLoading();
         }

         return Unit.INSTANCE;
      }
   }
}
