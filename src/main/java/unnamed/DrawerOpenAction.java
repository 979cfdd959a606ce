package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.signin.presenter.BaseActivity;
import app.storage.providers.ShowStoragesAction;
import app.storage.providers.StorageProvidersPresenter;
import cloud.elnovik.treasure.R;
import cloud.elnovik.treasure.ui.main.storage.StorageActivity;

import java.util.Objects;

/**
 * No-argument action on StorageActivity. caseId 0 opens the start drawer, 1 asks the storage
 * providers presenter to show storages once a view is attached, and 2 opens settings. Other values
 * throw a NullPointerException.
 */
public final class DrawerOpenAction extends w0.q.c.k implements w0.q.b.a {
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
      w0.k result;
      if(caseId != 0) {
         if(caseId != 1) {
            if(caseId != 2) {
               throw null;
            }

            StorageActivity.openSettings((StorageActivity)this.owner);
            result = w0.k.a;
         } else {
            BaseActivity activity = (StorageActivity)this.owner;
            w0.t.g[] properties = StorageActivity.$$delegatedProperties;
            StorageProvidersPresenter presenter = (StorageProvidersPresenter)activity.getPresenter();
            // Fails here with a NullPointerException when the activity has no presenter, before
            // any action is queued.
            Objects.requireNonNull(presenter);
            presenter.runWhenViewAttached(new ShowStoragesAction(presenter));
            result = w0.k.a;
         }
      } else {
         DrawerLayout drawerLayout = (DrawerLayout)((StorageActivity)this.owner)._$_findCachedViewById(R.id.drawerLayout);
         // 8388611 is Gravity.START
         if(drawerLayout.h(8388611) != 1) {
            View drawerView = drawerLayout.e(8388611);
            // A layout without a start drawer throws instead of silently doing nothing.
            if(drawerView == null) {
               StringBuilder message = new StringBuilder();
               message.append("No drawer view found with gravity ");
               message.append(DrawerLayout.k(8388611));
               throw new IllegalArgumentException(message.toString());
            }

            // Reached only when h reports a value other than 1 for the start edge.
            drawerLayout.q(drawerView, true);
         }

         result = w0.k.a;
      }

      return result;
   }
}
