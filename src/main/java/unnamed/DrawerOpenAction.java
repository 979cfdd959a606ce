/*
 * Runs one of three actions on the StorageActivity held in owner, chosen by caseId. 0 opens the
 * start drawer, 1 hands a ShowStoragesAction to the activity's StorageProvidersPresenter through
 * runWhenViewAttached, and 2 opens settings. Each of these returns Unit.INSTANCE, and any other
 * caseId throws a NullPointerException.
 */
package unnamed;

import androidx.drawerlayout.widget.DrawerLayout;

import app.signin.presenter.BaseActivity;
import app.storage.providers.ShowStoragesAction;
import app.storage.providers.StorageProvidersPresenter;
import cloud.elnovik.treasure.R;
import cloud.elnovik.treasure.ui.main.storage.StorageActivity;

import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DrawerOpenAction extends Lambda implements Function0 {
   public final int caseId;
   public final Object owner;

   public DrawerOpenAction(int caseId, Object owner) {
      super(0);
      this.caseId = caseId;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      int caseId = this.caseId;
      Unit result;
      if(caseId != 0) {
         if(caseId != 1) {
            if(caseId != 2) {
               throw null;
            }

            ((StorageActivity)this.owner).openSettings();
            result = Unit.INSTANCE;
         } else {
            // A null presenter fails at requireNonNull with a NullPointerException before any
            // action is handed over.
            BaseActivity activity = (StorageActivity)this.owner;
            StorageProvidersPresenter presenter = (StorageProvidersPresenter)activity.getPresenter();
            Objects.requireNonNull(presenter);
            presenter.runWhenViewAttached(new ShowStoragesAction(presenter));
            result = Unit.INSTANCE;
         }
      } else {
         // If the layout has no view with this id, findViewById gives null and the lock-mode call
         // throws a NullPointerException.
         DrawerLayout drawerLayout = ((StorageActivity)this.owner).findViewById(R.id.drawerLayout);
         // 8388611 is Gravity.START. A drawer locked closed stays closed; a layout without a start
         // drawer throws instead of silently doing nothing.
         if(drawerLayout.getDrawerLockMode(8388611) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(8388611);
         }

         result = Unit.INSTANCE;
      }

      return result;
   }
}
