package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Cancel button of a JavaScript prompt; cancelling makes prompt() return null in the page.
 */
class JsPromptCancelListener
  implements DialogInterface.OnClickListener
{
  private final JsPromptResult promptResult;
  
  JsPromptCancelListener(GameChargeWebViewActivity paramGameChargeWebViewActivity, JsPromptResult paramJsPromptResult)
  {
    this.promptResult = paramJsPromptResult;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.promptResult.cancel();
  }
}
