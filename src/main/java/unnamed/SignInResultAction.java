/*
 * Moves the sign-in screen to a confirmation step after a sign-in response. owner2 is the
 * SignInPresenter whose view is used, owner and email are Strings passed along, and response is
 * the SignInResponseModel. caseId 0 opens the unfinished code confirmation, and 1 opens the auth
 * confirmation with the response's MFA type and number. Nothing happens when no view is attached.
 */
package unnamed;

import app.auth.signin.SignInPresenter;
import app.auth.signin.SignInView;
import cloud.elnovik.treasure.domain.model.auth.SignInResponseModel;
import cloud.elnovik.treasure.domain.model.auth.UserStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SignInResultAction extends Lambda<Unit> implements Function1<SignInView, Unit> {
   public final int caseId;
   public final Object owner;
   public final Object email;
   public final Object owner2;
   public final Object response;

   public SignInResultAction(int caseId, Object owner, Object email, Object owner2, Object response) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
      this.email = email;
      this.owner2 = owner2;
      this.response = response;
   }

   @Override
   public final Unit invoke(SignInView it) {
      SignInView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((SignInView)it, "it");
         view = (SignInView)((SignInPresenter)this.owner2).getView();
         if(view != null) {
            String owner = (String)this.owner;
            String email = (String)this.email;
            UserStatus status = ((SignInResponseModel)this.response).getStatus();
            Boolean backupMk = ((SignInResponseModel)this.response).getBackupMk();
            // A missing backupMk flag counts as false and a missing token as an empty string, so
            // the view never receives null for these two values.
            boolean hasBackupMk = backupMk != null ? backupMk.booleanValue() : false;
            String token = ((SignInResponseModel)this.response).getToken();
            // The owner string is passed as both the first and the second argument.
            view.openCodeConfirmationUnfinished(owner, owner, email, status, hasBackupMk, token == null ? "" : token);
         }

         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((SignInView)it, "it");
         view = (SignInView)((SignInPresenter)this.owner2).getView();
         if(view != null) {
            view.openAuthConfirmation((String)this.owner, (String)this.email, ((SignInResponseModel)this.response).getMfaType(), ((SignInResponseModel)this.response).getNumber());
         }

         return Unit.INSTANCE;
      // Other caseId values throw a NullPointerException.
      default:
         throw null;
      }
   }
}
