/*
 * Positive button of a JavaScript prompt dialog in the charge web view; it answers the pending
 * JsPromptResult so the page's prompt() call returns.
 */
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
  
  JsPromptOkListener(GameChargeWebViewActivity activity, JsPromptResult promptResult)
  {
    this.activity = activity;
    this.promptResult = promptResult;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The input is found by the name "JavaScriptPromptInput" inside the dialog's decor view, so
    // the dialog layout must contain a view with that name, and it must be an EditText.
    this.promptResult.confirm(((EditText) this.activity.findViewByName(((AlertDialog) dialog).getWindow().getDecorView(), "JavaScriptPromptInput")).getText().toString());
  }
}
