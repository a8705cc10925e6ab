package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.ActivityLauncher;
import com.priravan.usercenter.sdk.protocol.UpdateBindEmailProtocol;

/**
 * Updates the bound email off the UI thread, then reports the server's message on the UI thread.
 */
class ChangeEmailTask
  extends AsyncTask<Void, Void, Object[]>
{
  final AccountSafeWindowActivity activity;
  private final String email;
  private final String password;
  
  ChangeEmailTask(AccountSafeWindowActivity paramAccountSafeWindowActivity, String paramString1, String paramString2)
  {
    this.activity = paramAccountSafeWindowActivity;
    this.email = paramString1;
    this.password = paramString2;
  }
  
  @Override
  protected Object[] doInBackground(Void... paramVarArgs)
  {
    return requestInBackground(paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(Object[] paramArrayOfObject)
  {
    showResult(paramArrayOfObject);
  }
  
  /**
   * Returns {status code, server message}; showResult reads both values by these positions.
   */
  protected Object[] requestInBackground(Void... paramVarArgs)
  {
    UpdateBindEmailProtocol localUpdateBindEmailProtocol = new UpdateBindEmailProtocol(this.activity, this.activity.mCpInfo, this.email, this.password, this.activity.authCodeInfo.getValidCode(), "0");
    int i = localUpdateBindEmailProtocol.execute();
    String str = localUpdateBindEmailProtocol.getErrorMessage();
    return new Object[] { Integer.valueOf(i), str };
  }
  
  protected void showResult(Object[] paramArrayOfObject)
  {
    // Only code 200 stores the new email locally, opens page "05_02" and finishes this screen. Any
    // other code just shows the message.
    if (((Integer)paramArrayOfObject[0]).intValue() == 200)
    {
      Toast.makeText(this.activity, (String)paramArrayOfObject[1], 0).show();
      this.activity.mUserInfo.setEmail(this.email);
      ActivityLauncher.launchPage(this.activity, "05_02");
      this.activity.finish();
    }
    else
    {
      Toast.makeText(this.activity, (String)paramArrayOfObject[1], 0).show();
    }
  }
}
