/*
 * Sets the enabled state of two buttons on the security settings view, with the pair of flags
 * chosen by $r8$classId: id 0 passes (true, true), id 1 passes (true, false) and id 2 passes
 * (false, false). The view comes from the presenter of the
 * SecuritySettingsPresenter.BiometricStatusCallback in this$0; the argument only has to be
 * non-null.
 */
package unnamed;

import app.ui.security.settings.SecuritySettingsPresenter;
import app.ui.security.settings.SecuritySettingsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class DialogToggleLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to SecuritySettingsPresenter.BiometricStatusCallback on each invoke.
     */
    public final Object this$0;

    public DialogToggleLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i == 0) {
            SecuritySettingsView securitySettingsView = (SecuritySettingsView) obj;
            Intrinsics.checkNotNullParameter(securitySettingsView, "it");
            // Fetched fresh on every call; when getView() returns null the button state is left
            // unchanged and Unit is returned.
            SecuritySettingsView view = (SecuritySettingsView) ((SecuritySettingsPresenter.BiometricStatusCallback) this.this$0).getPresenter().getView();
            if (view == null) {
                return Unit.INSTANCE;
            }
            // No id produces the combination with the first flag false and the second true.
            view.setButtonsEnabled(true, true);
            return Unit.INSTANCE;
        }
        if (i == 1) {
            SecuritySettingsView securitySettingsView2 = (SecuritySettingsView) obj;
            Intrinsics.checkNotNullParameter(securitySettingsView2, "it");
            SecuritySettingsView view2 = (SecuritySettingsView) ((SecuritySettingsPresenter.BiometricStatusCallback) this.this$0).getPresenter().getView();
            if (view2 == null) {
                return Unit.INSTANCE;
            }
            view2.setButtonsEnabled(true, false);
            return Unit.INSTANCE;
        }
        if (i != 2) {
            // Any id besides 0, 1 and 2 raises a NullPointerException via throw null.
            throw null;
        }
        SecuritySettingsView securitySettingsView3 = (SecuritySettingsView) obj;
        Intrinsics.checkNotNullParameter(securitySettingsView3, "it");
        SecuritySettingsView view3 = (SecuritySettingsView) ((SecuritySettingsPresenter.BiometricStatusCallback) this.this$0).getPresenter().getView();
        if (view3 == null) {
            return Unit.INSTANCE;
        }
        view3.setButtonsEnabled(false, false);
        return Unit.INSTANCE;
    }
}
