/*
 * Runs one of three sign-up view actions, picked by $r8$classId, each time the function is
 * invoked: id 0 marks the email field with the empty-value error, id 1 marks it with the
 * valid-email error, and id 2 hides the keyboard. Every action targets the view returned by the
 * SignUpViewModel held in this$0, not the argument.
 */
package unnamed;

import app.ui.auth.signup.SignUpView;
import app.ui.auth.signup.SignUpViewModel;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class AuthEmailValidationLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to SignUpViewModel on every invoke, so a wrong type fails only when the function runs.
     */
    public final Object this$0;

    public AuthEmailValidationLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i != 0) {
            if (i == 1) {
                SignUpView signUpView = (SignUpView) obj;
                // The argument is only checked for null; the view that actually changes comes from
                // the view model.
                Intrinsics.checkNotNullParameter(signUpView, "it");
                SignUpView view = (SignUpView) ((SignUpViewModel) this.this$0).getView();
                if (view == null) {
                    return Unit.INSTANCE;
                }
                view.showEmailError(true, R.string.auth_valid_email);
                return Unit.INSTANCE;
            }
            if (i == 2) {
                SignUpView signUpView2 = (SignUpView) obj;
                Intrinsics.checkNotNullParameter(signUpView2, "it");
                SignUpView view2 = (SignUpView) ((SignUpViewModel) this.this$0).getView();
                if (view2 == null) {
                    return Unit.INSTANCE;
                }
                view2.hideKeyboard();
                return Unit.INSTANCE;
            }
            // Ids other than 0, 1 and 2 reach here, and throw null raises a NullPointerException.
            throw null;
        }
        SignUpView signUpView3 = (SignUpView) obj;
        Intrinsics.checkNotNullParameter(signUpView3, "it");
        SignUpView view3 = (SignUpView) ((SignUpViewModel) this.this$0).getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.showEmailError(true, R.string.auth_empty_value);
        return Unit.INSTANCE;
    }
}
