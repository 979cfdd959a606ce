package unnamed;

import app.signin.presenter.BaseView;
import app.mobile.client.ui.auth.signin.SignInPresenter;
import app.auth.signin.SignInView;
import cloud.elnovik.treasure.R;

/**
 * caseId 0 shows the biometric error and 1 a general error. Other values throw a
 * NullPointerException.
 */
public final class BiometricErrorAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public BiometricErrorAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      BaseView baseView;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((SignInView)it, "it");
         baseView = (SignInView)((SignInPresenter)this.owner).view;
         // A null presenter view skips the message, but the unit value is still returned.
         if(baseView != null) {
            baseView.showError(R.string.biometric_error);
         }
         return w0.k.a;
      case 1:
         w0.q.c.j.f((SignInView)it, "it");
         baseView = (SignInView)((SignInPresenter)this.owner).view;
         if(baseView != null) {
            baseView.showGeneralError();
         }
         return w0.k.a;
      default:
         throw null;
      }
   }
}
