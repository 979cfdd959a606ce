// Replaces the listener interface of the com.mukesh otpview library, which no registry serves.
package com.mukesh;

public interface OnOtpCompletionListener {
  void onOtpCompleted(String otp);
}
