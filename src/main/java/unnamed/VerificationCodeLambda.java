/*
 * Acts on the phone MFA confirmation view reached through the presenter of the
 * PhoneMfaConfirmationPresenter.AuthorizeCallback in this$0: id 0 shows progress, and id 1 shows
 * an error dialog for an invalid verification code. A null view from getView() makes either id a
 * no-op returning Unit; the argument is only null-checked.
 */
package unnamed;

import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationPresenter;
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationCodeLambda extends Lambda implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to PhoneMfaConfirmationPresenter.AuthorizeCallback on every invoke.
     */
    public final Object this$0;

    public VerificationCodeLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        if (i != 0) {
            if (i != 1) {
                // Ids other than 0 and 1 end with the NullPointerException from throw null.
                throw null;
            }
            PhoneMfaConfirmationView phoneMfaConfirmationView = (PhoneMfaConfirmationView) obj;
            Intrinsics.checkNotNullParameter(phoneMfaConfirmationView, "it");
            // Fetched through the callback's presenter on every call, so the dialog goes to
            // whichever view is current at that moment.
            PhoneMfaConfirmationView phoneMfaConfirmationView2 = (PhoneMfaConfirmationView) ((PhoneMfaConfirmationPresenter.AuthorizeCallback) this.this$0).getPresenter().getView();
            if (phoneMfaConfirmationView2 == null) {
                return Unit.INSTANCE;
            }
            // Passes two string resource ids, the generic error and the invalid-code text.
            phoneMfaConfirmationView2.showErrorDialog(R.string.error, R.string.invalid_verification_code);
            return Unit.INSTANCE;
        }
        PhoneMfaConfirmationView phoneMfaConfirmationView3 = (PhoneMfaConfirmationView) obj;
        Intrinsics.checkNotNullParameter(phoneMfaConfirmationView3, "it");
        PhoneMfaConfirmationView phoneMfaConfirmationView4 = (PhoneMfaConfirmationView) ((PhoneMfaConfirmationPresenter.AuthorizeCallback) this.this$0).getPresenter().getView();
        if (phoneMfaConfirmationView4 == null) {
            return Unit.INSTANCE;
        }
        phoneMfaConfirmationView4.showProgress();
        return Unit.INSTANCE;
    }
}
