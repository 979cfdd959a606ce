/*
 * Acts on the view that the PhoneMfaConfirmationPresenter in this$0 returns when invoked, not on
 * the argument, which only has to be non-null. A null view from getView() makes either id return
 * Unit without acting, and any other id throws.
 */
package unnamed;

import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationPresenter;
import cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter.PhoneMfaConfirmationView;
import cloud.elnovik.treasure.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * On the phone MFA confirmation view, id 0 shows the number_requirement message and id 1 hides
 * the keyboard.
 */
public final class NumberRequirementLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Cast to PhoneMfaConfirmationPresenter each time invoke runs, so a wrong type fails at call
     * time.
     */
    public final Object this$0;

    public NumberRequirementLambda(int i, Object obj) {
        super(1);
        this.$r8$classId = i;
        this.this$0 = obj;
    }

    @Override
    public final Unit invoke(Object obj) {
        int i = this.$r8$classId;
        if (i != 0) {
            if (i != 1) {
                // throw null raises a NullPointerException for any id besides 0 and 1.
                throw null;
            }
            PhoneMfaConfirmationView phoneMfaConfirmationView = (PhoneMfaConfirmationView) obj;
            Intrinsics.checkNotNullParameter(phoneMfaConfirmationView, "it");
            // Looked up per call, so the action goes to whatever view the presenter returns at
            // that moment.
            PhoneMfaConfirmationView phoneMfaConfirmationView2 = (PhoneMfaConfirmationView) ((PhoneMfaConfirmationPresenter) this.this$0).getView();
            if (phoneMfaConfirmationView2 == null) {
                return Unit.INSTANCE;
            }
            phoneMfaConfirmationView2.hideKeyboard();
            return Unit.INSTANCE;
        }
        PhoneMfaConfirmationView phoneMfaConfirmationView3 = (PhoneMfaConfirmationView) obj;
        Intrinsics.checkNotNullParameter(phoneMfaConfirmationView3, "it");
        PhoneMfaConfirmationView phoneMfaConfirmationView4 = (PhoneMfaConfirmationView) ((PhoneMfaConfirmationPresenter) this.this$0).getView();
        if (phoneMfaConfirmationView4 == null) {
            return Unit.INSTANCE;
        }
        // Passes a string resource id rather than text.
        phoneMfaConfirmationView4.showMessage(R.string.number_requirement);
        return Unit.INSTANCE;
    }
}
