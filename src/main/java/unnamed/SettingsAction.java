package unnamed;

import app.signin.presenter.BaseView;
import app.browser.fileinfo.FileDetailsInfoPresenter;
import app.browser.fileinfo.FileDetailsInfoView;

/**
 * caseId 0 and 1 both hide the show-more control, and 2 reports a connection error. Other values
 * throw a NullPointerException.
 */
public final class SettingsAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public SettingsAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      FileDetailsInfoView view;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((FileDetailsInfoView)it, "it");
         view = (FileDetailsInfoView)((FileDetailsInfoPresenter.PreviewCallback)this.owner).presenter.view;
         // The view comes from the callback's presenter and may be null. In that case nothing
         // changes.
         if(view != null) {
            view.setShowMoreVisible(false);
         }
         return w0.k.a;
      case 1:
         w0.q.c.j.f((FileDetailsInfoView)it, "it");
         view = (FileDetailsInfoView)((FileDetailsInfoPresenter.PreviewCallback)this.owner).presenter.view;
         if(view != null) {
            view.setShowMoreVisible(false);
         }
         return w0.k.a;
      case 2:
         w0.q.c.j.f((FileDetailsInfoView)it, "it");
         BaseView baseView = (FileDetailsInfoView)((FileDetailsInfoPresenter.PreviewCallback)this.owner).presenter.view;
         if(baseView != null) {
            baseView.showConnectionError();
         }
         return w0.k.a;
      default:
         throw null;
      }
   }
}
