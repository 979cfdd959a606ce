package unnamed;

import app.signin.presenter.BaseView;
import app.auth.recovery.AccountRecoveryPresenter;
import app.auth.recovery.AccountRecoveryView;
import cloud.elnovik.treasure.R;

/**
 * caseId 0 reports an empty value, 1 an invalid email and 2 a general error. Other values throw a
 * NullPointerException.
 */
public final class EmailValidationAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public EmailValidationAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      AccountRecoveryView view;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((AccountRecoveryView)it, "it");
         view = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).view;
         if(view != null) {
            // Both validation messages pass true as the first argument. A null view skips the
            // message.
            view.showMessage(true, R.string.auth_empty_value);
         }
         return w0.k.a;
      case 1:
         w0.q.c.j.f((AccountRecoveryView)it, "it");
         view = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).view;
         if(view != null) {
            view.showMessage(true, R.string.auth_valid_email);
         }
         return w0.k.a;
      case 2:
         w0.q.c.j.f((AccountRecoveryView)it, "it");
         BaseView baseView = (AccountRecoveryView)((AccountRecoveryPresenter)this.owner).view;
         if(baseView != null) {
            baseView.showGeneralError();
         }
         return w0.k.a;
      default:
         throw null;
      }
   }
}
