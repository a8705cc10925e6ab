/*
 * Answers a page's JavaScript confirm as declined when the cancel button of its native dialog is
 * pressed.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel button of a JavaScript confirm; cancelling makes confirm() return false in the page.
 */
class JsConfirmCancelListener
  implements DialogInterface.OnClickListener
{
  private final JsResult result;
  
  JsConfirmCancelListener(GameChargeWebViewActivity activity, JsResult result)
  {
    this.result = result;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The WebView's confirm() call waits until its JsResult is answered, so each dialog path has
    // to call either confirm or cancel.
    this.result.cancel();
  }
}
