/*
 * Sets the empty-list title of the loads screen through the view of the LoadsPresenter in owner:
 * caseId 0 uses the empty_downloads text and 1 the empty_uploads text. The argument must be a
 * non-null LoadsView, but the title goes to the presenter's current view and is skipped when none
 * is attached. Other caseId values throw a NullPointerException.
 */
package unnamed;

import app.loads.list.LoadsPresenter;
import app.loads.list.LoadsView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmptyListAction extends Lambda implements Function1 {
   public final int caseId;
   public final Object owner;

   public EmptyListAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object it) {
      LoadsView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((LoadsView)it, "it");
         view = (LoadsView)((LoadsPresenter)this.owner).getView();
         if(view != null) {
            view.setEmptyTitle(R.string.empty_downloads);
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((LoadsView)it, "it");
         view = (LoadsView)((LoadsPresenter)this.owner).getView();
         if(view != null) {
            view.setEmptyTitle(R.string.empty_uploads);
         }
         return Unit.INSTANCE;
      default:
         throw null;
      }
   }
}
