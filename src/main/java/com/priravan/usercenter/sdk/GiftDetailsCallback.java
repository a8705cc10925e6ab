/*
 * Fetches details and other gifts for GiftDetailsActivity, reporting message 1 on success, login,
 * or message 3 with the server message.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftDetailProtocol;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;

class GiftDetailsCallback
  implements Runnable
{
  final GiftDetailsActivity activity;
  private final GiftDetailProtocol response;
  
  GiftDetailsCallback(GiftDetailsActivity activity, GiftDetailProtocol protocol)
  {
    this.activity = activity;
    this.response = protocol;
  }
  
  @Override
  public void run()
  {
    int code = this.response.send();
    if (code == 200)
    {
      this.activity.detailsInfo = ((GiftDetailsInfo)this.response.getResult());
      this.activity.giftbags = this.response.getOtherGifts();
      this.activity.giftbagCount = this.response.getOtherGiftsTotal();
      // All three fields are filled before message 1 goes out.
      this.activity.sendMessage(1);
    }
    else if (this.activity.getresMarketLogin(code))
    {
      this.activity.login(this.response.getMessage());
    }
    else if (code != 2004)
    {
      // Code 2004 is not handled here: no message is sent, so the screen is left unchanged.
      this.activity.sendMessage(3, this.response.getMessage());
    }
  }
}
