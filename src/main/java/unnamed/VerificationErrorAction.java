/*
 * Updates the MFA verification screen through the view of the presenter reached from owner by
 * getPresenter(). The argument only has to be a non-null VerifyView; the updates go to the
 * presenter's current view. Each step reads that view again and is skipped when none is attached,
 * and each known case returns Unit.INSTANCE.
 */
package unnamed;

import app.signin.presenter.BaseView;
import app.mfa.verify.MfaVerifyPresenter;
import app.mfa.verify.VerifyView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * owner is the observer whose presenter's view is updated. caseId 0 hides the progress shown while
 * the code was checked, 1 reports an invalid code. Other values throw a NullPointerException.
 */
public final class VerificationErrorAction extends Lambda<Unit> implements Function1<Object, Unit> {
   public final int caseId;
   public final Object owner;

   public VerificationErrorAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Unit invoke(Object it) {
      BaseView baseView;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((VerifyView)it, "it");
         baseView = (VerifyView)((MfaVerifyPresenter.Listener)this.owner).getPresenter().getView();
         if(baseView != null) {
            baseView.hideProgress();
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((VerifyView)it, "it");
         baseView = (VerifyView)((MfaVerifyPresenter.Listener)this.owner).getPresenter().getView();
         if(baseView != null) {
            // The error dialog uses the error title and the invalid_verification_code text.
            // Afterwards the view is fetched again for showLoading, so each of the two steps is
            // skipped on its own when the view is missing.
            baseView.showErrorDialog(R.string.error, R.string.invalid_verification_code);
         }

         VerifyView verifyView = (VerifyView)((MfaVerifyPresenter.Listener)this.owner).getPresenter().getView();
         if(verifyView != null) {
            verifyView.showLoading();
         }
         return Unit.INSTANCE;
      default:
         throw null;
      }
   }
}
