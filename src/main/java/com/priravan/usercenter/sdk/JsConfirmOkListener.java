/*
 * Dialog OK button for a JavaScript confirm: confirm() makes the page's confirm() call return
 * true.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener
  implements DialogInterface.OnClickListener
{
  private final JsResult result;
  
  JsConfirmOkListener(GameChargeWebViewActivity activity, JsResult result)
  {
    this.result = result;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }
}
