package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancels the alert's JsResult so the waiting script resumes; settle each result only once.
 */
class JsAlertCancelListener
  implements DialogInterface.OnClickListener
{
  private final JsResult result;
  
  JsAlertCancelListener(GameChargeWebViewActivity activity, JsResult result)
  {
    this.result = result;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.result.cancel();
  }
}
