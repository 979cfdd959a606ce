package unnamed;

import app.ui.auth.confirmation.actions.AuthConfirmationPresenter;
import app.ui.auth.confirmation.actions.AuthConfirmationView;

/**
 * caseId 0 shows the loading indicator and 1 hides it. Any other value throws a
 * NullPointerException through throw null.
 */
public final class CompleteAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public CompleteAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      AuthConfirmationView view;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((AuthConfirmationView)it, "it");
         view = (AuthConfirmationView)((AuthConfirmationPresenter)this.owner).view;
         // Skipped when the presenter has no view. The unit value is returned either way.
         if(view != null) {
            view.showLoading();
         }

         return w0.k.a;
      case 1:
         w0.q.c.j.f((AuthConfirmationView)it, "it");
         view = (AuthConfirmationView)((AuthConfirmationPresenter)this.owner).view;
         if(view != null) {
            view.hideLoading();
         }

         return w0.k.a;
      default:
         throw null;
      }
   }
}
