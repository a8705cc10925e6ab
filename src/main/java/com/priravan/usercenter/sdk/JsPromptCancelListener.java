/*
 * Cancel button of a JavaScript prompt dialog: cancel() makes the page's prompt() call return
 * null.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener
  implements DialogInterface.OnClickListener
{
  private final JsPromptResult promptResult;
  
  JsPromptCancelListener(GameChargeWebViewActivity activity, JsPromptResult promptResult)
  {
    this.promptResult = promptResult;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.promptResult.cancel();
  }
}
