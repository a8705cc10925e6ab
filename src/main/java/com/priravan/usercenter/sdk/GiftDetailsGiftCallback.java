/*
 * Fetches gift details through the sdk protocol's execute and getData, storing only detailsInfo;
 * unlike GiftDetailsCallback, it leaves the other-gift fields untouched.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.protocol.GiftDetailProtocol;

class GiftDetailsGiftCallback
  implements Runnable
{
  final GiftDetailsActivity activity;
  private final GiftDetailProtocol response;
  
  GiftDetailsGiftCallback(GiftDetailsActivity activity, GiftDetailProtocol protocol)
  {
    this.activity = activity;
    this.response = protocol;
  }
  
  @Override
  public void run()
  {
    int code = this.response.execute();
    if (code == 200)
    {
      this.activity.detailsInfo = ((GiftDetailsInfo)this.response.getData());
      this.activity.sendMessage(1);
    }
    else if (this.activity.getresLogin(code))
    {
      this.activity.login(this.response.getErrorMessage());
    }
    else if (code == 2004)
    {
      // Code 2004 posts message 4; other failures post 3, each with the error message.
      this.activity.sendMessage(4, this.response.getErrorMessage());
    }
    else
    {
      this.activity.sendMessage(3, this.response.getErrorMessage());
    }
  }
}
