/*
 * Updates the account recovery screen in one of three ways chosen by caseId, through the view of
 * the AccountRecoveryPresenter held in owner. 0 reports an empty value, 1 an invalid email, and 2
 * shows progress. Each update is skipped when the presenter has no view, and the argument must
 * only be a non-null AccountRecoveryView.
 */
package unnamed;

import app.signin.presenter.BaseView;
import app.auth.recovery.AccountRecoveryPresenter;
import app.auth.recovery.AccountRecoveryView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmailValidationAction extends Lambda<Unit> implements Function1<Object, Unit> {
   public final int caseId;
   public final Object owner;

   public EmailValidationAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Unit invoke(Object it) {
      AccountRecoveryView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((AccountRecoveryView)it, "it");
         view = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).getView();
         if(view != null) {
            // Cases 0 and 1 pass the same first argument, true; only the string resource differs
            // between them.
            view.showMessage(true, R.string.auth_empty_value);
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((AccountRecoveryView)it, "it");
         view = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).getView();
         if(view != null) {
            view.showMessage(true, R.string.auth_valid_email);
         }
         return Unit.INSTANCE;
      case 2:
         Intrinsics.checkNotNullParameter((AccountRecoveryView)it, "it");
         BaseView baseView = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showProgress();
         }
         return Unit.INSTANCE;
      // Other caseId values throw a NullPointerException.
      default:
         throw null;
      }
   }
}
