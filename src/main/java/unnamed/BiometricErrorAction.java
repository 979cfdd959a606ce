/*
 * Runs one of two sign-in screen updates chosen by caseId, with owner holding the SignInPresenter
 * whose view is updated. invoke checks that its argument is not null, but then reads the
 * presenter's current view and does nothing when there is none, still returning Unit.INSTANCE.
 */
package unnamed;

import app.auth.signin.SignInPresenter;
import app.auth.signin.SignInView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BiometricErrorAction extends Lambda<Unit> implements Function1<SignInView, Unit> {
   public final int caseId;
   public final Object owner;

   public BiometricErrorAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Unit invoke(SignInView it) {
      SignInView baseView;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((SignInView)it, "it");
         baseView = (SignInView)((SignInPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showToastMessage(R.string.biometric_error);
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((SignInView)it, "it");
         baseView = (SignInView)((SignInPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showLoading();
         }
         return Unit.INSTANCE;
      // Any caseId other than 0 or 1 ends in a NullPointerException.
      default:
         throw null;
      }
   }
}
