/*
 * Runs one of three change-password view actions chosen by $r8$classId: id 0 shows progress, id 1
 * reports the password as updated, and id 2 hides loading. The view is reached through the
 * ChangePasswordPresenter.ResultHandler in this$0 and its presenter, so the passed argument is
 * only null-checked.
 */
package unnamed;

import app.settings.password.ChangePasswordPresenter;
import app.settings.password.ChangePasswordView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmActionLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Must be a ChangePasswordPresenter.ResultHandler; the cast happens on each invoke, not here.
     */
    public final Object this$0;

    public ConfirmActionLambda(int i, Object obj) {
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
            // Looked up at call time rather than taken from the argument, so the action reaches
            // whatever view the presenter holds at that moment; a null view skips the action.
            ChangePasswordView view = (ChangePasswordView) ((ChangePasswordPresenter.ResultHandler) this.this$0).getPresenter().getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            view.showProgress();
            return Unit.INSTANCE;
        }
        if (i != 1) {
            if (i != 2) {
                // Ids outside 0 to 2 end here, and throw null raises a NullPointerException.
                throw null;
            }
            ChangePasswordView changePasswordView2 = (ChangePasswordView) obj;
            Intrinsics.checkNotNullParameter(changePasswordView2, "it");
            ChangePasswordView view2 = (ChangePasswordView) ((ChangePasswordPresenter.ResultHandler) this.this$0).getPresenter().getView();
            if (view2 == null) {
                return Unit.INSTANCE;
            }
            view2.hideLoading();
            return Unit.INSTANCE;
        }
        ChangePasswordView changePasswordView3 = (ChangePasswordView) obj;
        Intrinsics.checkNotNullParameter(changePasswordView3, "it");
        ChangePasswordView view3 = (ChangePasswordView) ((ChangePasswordPresenter.ResultHandler) this.this$0).getPresenter().getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.showPasswordUpdated();
        return Unit.INSTANCE;
    }
}
