/*
 * Dialog button for a JavaScript alert: confirming the JsResult lets the page's alert() call
 * return.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertConfirmListener
  implements DialogInterface.OnClickListener
{
  private final JsResult result;
  
  JsAlertConfirmListener(GameChargeWebViewActivity activity, JsResult result)
  {
    this.result = result;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
