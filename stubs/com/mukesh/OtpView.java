// Replaces OtpView of the com.mukesh otpview library, which no registry serves: a code field of
// six digits that tells its listener once all of them are typed. Only the members the app calls.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

  private static final int ITEM_COUNT = 6;

  private OnOtpCompletionListener otpCompletionListener;

  public OtpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFilters(new InputFilter[] {new InputFilter.LengthFilter(ITEM_COUNT)});
  }

  public void setOtpCompletionListener(OnOtpCompletionListener listener) {
    otpCompletionListener = listener;
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    if (otpCompletionListener != null && text.length() == ITEM_COUNT) {
      otpCompletionListener.onOtpCompleted(text.toString());
    }
  }
}
