package unnamed;

import ui.password.dialog.enter.EnterPasswordView;
import ui.password.dialog.enter.PasswordPresenter;
import cloud.elnovik.treasure.R;

/**
 * Fills the password prompt's title, description and button text. caseId 0 is for enabling
 * biometrics, 1 for disabling them and 2 for enabling key protection. Other values throw a
 * NullPointerException.
 */
public final class BiometricPromptAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public BiometricPromptAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      EnterPasswordView view;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter)this.owner).view;
         // Nothing is set when the presenter has no view.
         if(view != null) {
            view.setTexts(R.string.biometric, R.string.enable_biometric_descr, R.string.enable_biometric_button);
         }
         return w0.k.a;
      case 1:
         w0.q.c.j.f((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter)this.owner).view;
         if(view != null) {
            view.setTexts(R.string.biometric, R.string.disable_biometric_descr, R.string.disable_biometric_button);
         }
         return w0.k.a;
      case 2:
         w0.q.c.j.f((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter)this.owner).view;
         if(view != null) {
            view.setTexts(R.string.protect_keys, R.string.protect_keys_desc, R.string.enable_protect_keys);
         }
         return w0.k.a;
      default:
         throw null;
      }
   }
}
