/*
 * Applies one of three results to the sign-up view held by the SignUpPresenter in this$0, picked
 * by $r8$classId: id 0 flags a field with the empty-value error, id 1 flags it with the
 * valid-email error, and id 2 shows a network error. A null view from getView() turns the call
 * into a no-op; the argument is only null-checked.
 */
package unnamed;

import app.auth.signup.SignUpPresenter;
import app.auth.signup.SignUpView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class EmailValidationLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to SignUpPresenter on every invoke.
     */
    public final Object this$0;

    public EmailValidationLambda(int i, Object obj) {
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
                // Both field-error ids pass the true flag; only the string resource differs
                // between ids 0 and 1.
                view.showFieldError(true, R.string.auth_valid_email);
                return Unit.INSTANCE;
            }
            if (i == 2) {
                SignUpView signUpView2 = (SignUpView) obj;
                Intrinsics.checkNotNullParameter(signUpView2, "it");
                SignUpView view2 = (SignUpView) ((SignUpPresenter) this.this$0).getView();
                if (view2 == null) {
                    return Unit.INSTANCE;
                }
                view2.showNetworkError();
                return Unit.INSTANCE;
            }
            // Ids other than 0, 1 and 2 raise a NullPointerException through throw null.
            throw null;
        }
        SignUpView signUpView3 = (SignUpView) obj;
        Intrinsics.checkNotNullParameter(signUpView3, "it");
        SignUpView view3 = (SignUpView) ((SignUpPresenter) this.this$0).getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.showFieldError(true, R.string.auth_empty_value);
        return Unit.INSTANCE;
    }
}
