/*
 * Drives the two-factor verification view through the TwoFactorVerificationPresenter in this$0: id
 * 0 moves on with navigateNext, and id 1 shows the presenter's email as a message. Each id looks
 * up the view from the presenter and returns Unit without acting when it is null; the argument is
 * only null-checked.
 */
package unnamed;

import app.auth.mfa.verification.TwoFactorVerificationPresenter;
import app.auth.mfa.verification.TwoFactorVerificationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class EmailUpdateLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    public final Object this$0;

    public EmailUpdateLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Unit invoke(Object obj) {
        int i = this.$r8$classId;
        if (i != 0) {
            if (i != 1) {
                // Ids other than 0 and 1 raise a NullPointerException.
                throw null;
            }
            TwoFactorVerificationView twoFactorVerificationView = (TwoFactorVerificationView) obj;
            Intrinsics.checkNotNullParameter(twoFactorVerificationView, "it");
            TwoFactorVerificationView twoFactorVerificationView2 = (TwoFactorVerificationView) ((TwoFactorVerificationPresenter) this.this$0).getView();
            if (twoFactorVerificationView2 == null) {
                return Unit.INSTANCE;
            }
            // Read only after a non-null view is found, so a missing email fails only when there
            // is a view to show it on.
            String str = ((TwoFactorVerificationPresenter) this.this$0).getEmail();
            if (str == null) {
                // Reports the email property as uninitialized by throwing
                // UninitializedPropertyAccessException; the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("email");
                throw null;
            }
            twoFactorVerificationView2.showMessage(str);
            return Unit.INSTANCE;
        }
        TwoFactorVerificationView twoFactorVerificationView3 = (TwoFactorVerificationView) obj;
        Intrinsics.checkNotNullParameter(twoFactorVerificationView3, "it");
        TwoFactorVerificationView twoFactorVerificationView4 = (TwoFactorVerificationView) ((TwoFactorVerificationPresenter) this.this$0).getView();
        if (twoFactorVerificationView4 == null) {
            return Unit.INSTANCE;
        }
        twoFactorVerificationView4.navigateNext();
        return Unit.INSTANCE;
    }
}
