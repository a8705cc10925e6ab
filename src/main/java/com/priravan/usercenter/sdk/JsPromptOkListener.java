package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Confirms the prompt without the overload that takes a string, so no entered text is supplied.
 */
class JsPromptOkListener
  implements DialogInterface.OnClickListener
{
  private final JsPromptResult promptResult;
  
  JsPromptOkListener(GameChargeWebViewActivity paramGameChargeWebViewActivity, JsPromptResult paramJsPromptResult)
  {
    this.promptResult = paramJsPromptResult;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.promptResult.confirm();
  }
}
