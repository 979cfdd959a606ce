package unnamed;

import app.loads.list.LoadsPresenter;
import app.loads.list.LoadsView;
import cloud.elnovik.treasure.R;

/**
 * caseId 0 sets the empty-list title for downloads and 1 for uploads. Other values throw a
 * NullPointerException.
 */
public final class EmptyListAction extends w0.q.c.k implements w0.q.b.l {
   public final int caseId;
   public final Object owner;

   public EmptyListAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object i(Object it) {
      LoadsView view;
      switch(this.caseId) {
      case 0:
         w0.q.c.j.f((LoadsView)it, "it");
         view = (LoadsView)((LoadsPresenter.Callback)this.owner).presenter.view;
         // Skipped when the callback's presenter has no view.
         if(view != null) {
            view.setEmptyTitle(R.string.empty_downloads);
         }
         return w0.k.a;
      case 1:
         w0.q.c.j.f((LoadsView)it, "it");
         view = (LoadsView)((LoadsPresenter.Callback)this.owner).presenter.view;
         if(view != null) {
            view.setEmptyTitle(R.string.empty_uploads);
         }
         return w0.k.a;
      default:
         throw null;
      }
   }
}
