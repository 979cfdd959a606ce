/*
 * Updates the file details screen through the view of the FileDetailsInfoPresenter in owner,
 * chosen by caseId. 0 and 1 both hide the show-more control, and 2 shows the connection error
 * message. The argument must be a non-null FileDetailsInfoView, while the update goes to the
 * presenter's current view and is skipped when none is attached.
 */
package unnamed;

import app.signin.presenter.BaseView;
import app.browser.fileinfo.FileDetailsInfoPresenter;
import app.browser.fileinfo.FileDetailsInfoView;
import cloud.elnovik.treasure.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsAction extends Lambda implements Function1 {
   public final int caseId;
   public final Object owner;

   public SettingsAction(int caseId, Object owner) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object it) {
      FileDetailsInfoView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((FileDetailsInfoView)it, "it");
         view = (FileDetailsInfoView)((FileDetailsInfoPresenter)this.owner).getView();
         if(view != null) {
            view.setShowMoreVisible(false);
         }
         return Unit.INSTANCE;
      // Case 1 performs exactly the steps of case 0.
      case 1:
         Intrinsics.checkNotNullParameter((FileDetailsInfoView)it, "it");
         view = (FileDetailsInfoView)((FileDetailsInfoPresenter)this.owner).getView();
         if(view != null) {
            view.setShowMoreVisible(false);
         }
         return Unit.INSTANCE;
      case 2:
         Intrinsics.checkNotNullParameter((FileDetailsInfoView)it, "it");
         BaseView baseView = (FileDetailsInfoView)((FileDetailsInfoPresenter)this.owner).getView();
         if(baseView != null) {
            baseView.showMessage(R.string.error_connection);
         }
         return Unit.INSTANCE;
      // Other caseId values throw a NullPointerException.
      default:
         throw null;
      }
   }
}
