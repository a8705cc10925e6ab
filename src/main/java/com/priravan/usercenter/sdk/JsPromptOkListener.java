package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * Confirms the prompt with the text entered in the dialog's input field.
 */
class JsPromptOkListener
  implements DialogInterface.OnClickListener
{
  private final GameChargeWebViewActivity activity;
  private final JsPromptResult promptResult;
  
  JsPromptOkListener(GameChargeWebViewActivity paramGameChargeWebViewActivity, JsPromptResult paramJsPromptResult)
  {
    this.activity = paramGameChargeWebViewActivity;
    this.promptResult = paramJsPromptResult;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.promptResult.confirm(((EditText) this.activity.findViewByName(((AlertDialog) paramDialogInterface).getWindow().getDecorView(), "JavaScriptPromptInput")).getText().toString());
  }
}
