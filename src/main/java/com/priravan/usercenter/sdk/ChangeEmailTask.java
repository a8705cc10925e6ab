package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.control.ActivityLauncher;

/**
 * Binds an email from the bind window (AccountSafeWindowActivity); on success it also opens page
 * "05_02".
 */
class ChangeEmailTask
  extends BindTask
{
  ChangeEmailTask(AccountSafeWindowActivity activity, String email, String code)
  {
    super(activity, activity.authCodeInfo, false, email, code);
  }
  
  @Override
  protected void onBound()
  {
    ActivityLauncher.reportPage(this.activity, "05_02");
  }
}
