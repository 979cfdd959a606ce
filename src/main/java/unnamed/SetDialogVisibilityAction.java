package unnamed;

import app.settings.password.ChangePasswordPresenter;
import app.settings.password.ChangePasswordView;

/**
 * caseId selects the branch in i: 0 shows loading and 1 enables submit. Any other value throws a
 * NullPointerException through throw null.
 */
public final class SetDialogVisibilityAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;


   public SetDialogVisibilityAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      int caseId = this.caseId;
      ChangePasswordView view;
      if(caseId != 0) {
         if(caseId != 1) {
            throw null;
         }

         w0.q.c.j.f((ChangePasswordView)it, "it");
         view = (ChangePasswordView)((ChangePasswordPresenter)this.owner).view;
         // When the presenter holds no view, nothing is updated, but w0.k.a is still returned.
         if(view != null) {
            view.setSubmitEnabled(true);
         }

         return w0.k.a;
      } else {
         w0.q.c.j.f((ChangePasswordView)it, "it");
         view = (ChangePasswordView)((ChangePasswordPresenter)this.owner).view;
         if(view != null) {
            view.showLoading();
         }

         return w0.k.a;
      }
   }
}
