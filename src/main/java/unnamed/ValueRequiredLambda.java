/*
 * Marks one change-password field with the enter_value error on the view of the
 * ChangePasswordPresenter in this$0: id 0 marks the confirm-password field, id 1 the new-password
 * field, and id 2 the old-password field. Each returns Unit without acting when getView() returns
 * null; the argument is only null-checked.
 */
package unnamed;

import app.settings.password.ChangePasswordPresenter;
import app.settings.password.ChangePasswordView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ValueRequiredLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to ChangePasswordPresenter on each invoke.
     */
    public final Object this$0;

    public ValueRequiredLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Unit invoke(Object obj) {
        int i = this.$r8$classId;
        if (i == 0) {
            ChangePasswordView changePasswordView = (ChangePasswordView) obj;
            Intrinsics.checkNotNullParameter(changePasswordView, "it");
            ChangePasswordView view = (ChangePasswordView) ((ChangePasswordPresenter) this.this$0).getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            // All three ids pass the same R.string.enter_value resource; only the field differs.
            view.showConfirmPasswordError(R.string.enter_value);
            return Unit.INSTANCE;
        }
        // Id order is not the order of the bodies: id 1 falls through to the new-password body at
        // the end, and id 2 goes to the old-password body.
        if (i != 1) {
            if (i != 2) {
                // Ids other than 0, 1 and 2 raise a NullPointerException from throw null.
                throw null;
            }
            ChangePasswordView changePasswordView2 = (ChangePasswordView) obj;
            Intrinsics.checkNotNullParameter(changePasswordView2, "it");
            ChangePasswordView view2 = (ChangePasswordView) ((ChangePasswordPresenter) this.this$0).getView();
            if (view2 == null) {
                return Unit.INSTANCE;
            }
            view2.showOldPasswordError(R.string.enter_value);
            return Unit.INSTANCE;
        }
        ChangePasswordView changePasswordView3 = (ChangePasswordView) obj;
        Intrinsics.checkNotNullParameter(changePasswordView3, "it");
        ChangePasswordView view3 = (ChangePasswordView) ((ChangePasswordPresenter) this.this$0).getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.showNewPasswordError(R.string.enter_value);
        return Unit.INSTANCE;
    }
}
