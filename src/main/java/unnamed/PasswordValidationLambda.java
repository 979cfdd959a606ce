/*
 * Reports sign-up password checks on the view of the SignUpPresenter in this$0, by $r8$classId: id
 * 0 shows the password-length error, id 1 shows the password-mismatch error, and id 2 turns
 * loading on. Each returns Unit without acting when getView() returns null; the argument is only
 * null-checked.
 */
package unnamed;

import app.auth.signup.SignUpPresenter;
import app.auth.signup.SignUpView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordValidationLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to SignUpPresenter on every invoke.
     */
    public final Object this$0;

    public PasswordValidationLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Unit invoke(Object obj) {
        int i = this.$r8$classId;
        if (i != 0) {
            if (i == 1) {
                SignUpView signUpView = (SignUpView) obj;
                Intrinsics.checkNotNullParameter(signUpView, "it");
                SignUpView view = (SignUpView) ((SignUpPresenter) this.this$0).getView();
                if (view == null) {
                    return Unit.INSTANCE;
                }
                // Both error ids use showErrorMessage with a string resource id; only the resource
                // differs.
                view.showErrorMessage(R.string.password_mismatch_error);
                return Unit.INSTANCE;
            }
            if (i != 2) {
                // Ids other than 0, 1 and 2 raise a NullPointerException through throw null.
                throw null;
            }
            SignUpView signUpView2 = (SignUpView) obj;
            Intrinsics.checkNotNullParameter(signUpView2, "it");
            SignUpView view2 = (SignUpView) ((SignUpPresenter) this.this$0).getView();
            if (view2 == null) {
                return Unit.INSTANCE;
            }
            // Only sets loading to true; no id here turns it back off.
            view2.setLoading(true);
            return Unit.INSTANCE;
        }
        SignUpView signUpView3 = (SignUpView) obj;
        Intrinsics.checkNotNullParameter(signUpView3, "it");
        SignUpView view3 = (SignUpView) ((SignUpPresenter) this.this$0).getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.showErrorMessage(R.string.password_length_error);
        return Unit.INSTANCE;
    }
}
