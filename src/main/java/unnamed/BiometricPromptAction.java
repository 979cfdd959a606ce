/*
 * Fills the password dialog with one of three sets of title, description and button texts, chosen
 * by caseId, through the view of the PasswordPresenter held in owner. The argument only has to be
 * a non-null EnterPasswordView; the texts go to the presenter's current view and are skipped when
 * it has none.
 */
package unnamed;

import ui.password.dialog.enter.EnterPasswordView;
import ui.password.dialog.enter.PasswordPresenter;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BiometricPromptAction extends Lambda implements Function1 {
   public final int caseId;
   public final Object owner;

   public BiometricPromptAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object it) {
      EnterPasswordView view;
      switch(this.caseId) {
      // Cases 0 and 1 share the biometric title and differ only in the description and button
      // strings (enable_ versus disable_); case 2 uses the protect_keys set, and any other caseId
      // throws a NullPointerException.
      case 0:
         Intrinsics.checkNotNullParameter((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter) this.owner).getView();
         if(view != null) {
            view.setTexts(R.string.biometric, R.string.enable_biometric_descr, R.string.enable_biometric_button);
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter) this.owner).getView();
         if(view != null) {
            view.setTexts(R.string.biometric, R.string.disable_biometric_descr, R.string.disable_biometric_button);
         }
         return Unit.INSTANCE;
      case 2:
         Intrinsics.checkNotNullParameter((EnterPasswordView)it, "it");
         view = (EnterPasswordView)((PasswordPresenter) this.owner).getView();
         if(view != null) {
            view.setTexts(R.string.protect_keys, R.string.protect_keys_desc, R.string.enable_protect_keys);
         }
         return Unit.INSTANCE;
      default:
         throw null;
      }
   }
}
