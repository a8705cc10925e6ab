package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Covers the back key or an outside touch, so a prompt closed without a button still releases the
 * waiting script.
 */
class JsPromptDismissListener
  implements DialogInterface.OnCancelListener
{
  private final JsPromptResult promptResult;
  
  JsPromptDismissListener(GameChargeWebViewActivity paramGameChargeWebViewActivity, JsPromptResult paramJsPromptResult)
  {
    this.promptResult = paramJsPromptResult;
  }
  
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.promptResult.cancel();
  }
}
