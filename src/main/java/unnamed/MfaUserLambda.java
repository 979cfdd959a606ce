/*
 * Shows details of the SecuritySettingsPresenter's current user on its view: id 0 shows the
 * username as a message, and id 1 shows the MFA type. Each step of the chain from user to value is
 * null-checked, and any null ends the call with Unit without an error; the argument is only
 * null-checked.
 */
package unnamed;

import app.ui.security.settings.SecuritySettingsPresenter;
import app.ui.security.settings.SecuritySettingsView;
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaModel;
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType;
import cloud.elnovik.treasure.domain.model.user.UserModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class MfaUserLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to SecuritySettingsPresenter on each invoke.
     */
    public final Object this$0;

    public MfaUserLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        String username;
        MfaModel mfa;
        int i = this.$r8$classId;
        if (i == 0) {
            SecuritySettingsView securitySettingsView = (SecuritySettingsView) obj;
            Intrinsics.checkNotNullParameter(securitySettingsView, "it");
            // The user is checked before the view, so with no current user or no username the view
            // is never fetched.
            UserModel userModel = ((SecuritySettingsPresenter) this.this$0).getCurrentUser();
            if (userModel != null && (username = userModel.getUsername()) != null) {
                SecuritySettingsView view = (SecuritySettingsView) ((SecuritySettingsPresenter) this.this$0).getView();
                if (view == null) {
                    return Unit.INSTANCE;
                }
                view.showMessage(username);
            }
            return Unit.INSTANCE;
        }
        if (i != 1) {
            // Ids other than 0 and 1 raise a NullPointerException from throw null.
            throw null;
        }
        SecuritySettingsView securitySettingsView2 = (SecuritySettingsView) obj;
        Intrinsics.checkNotNullParameter(securitySettingsView2, "it");
        UserModel userModel2 = ((SecuritySettingsPresenter) this.this$0).getCurrentUser();
        // Three nulls end this id early: no user, no MFA model, or no MFA type; the view lookup
        // happens only when all three exist.
        if (userModel2 != null && (mfa = userModel2.getMfa()) != null) {
            MfaType mfaType2 = mfa.getMfaType();
            if (mfaType2 == null) {
                return Unit.INSTANCE;
            }
            SecuritySettingsView view2 = (SecuritySettingsView) ((SecuritySettingsPresenter) this.this$0).getView();
            if (view2 == null) {
                return Unit.INSTANCE;
            }
            view2.showMfaType(mfaType2);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
