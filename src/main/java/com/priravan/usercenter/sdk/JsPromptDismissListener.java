/*
 * Runs when the prompt dialog is cancelled, for example by the back key, so the pending prompt()
 * is answered with cancel() instead of waiting.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptDismissListener
  implements DialogInterface.OnCancelListener
{
  private final JsPromptResult promptResult;
  
  JsPromptDismissListener(GameChargeWebViewActivity activity, JsPromptResult promptResult)
  {
    this.promptResult = promptResult;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.promptResult.cancel();
  }
}
