/*
 * Fetches a gift's details and the list of other gifts for GiftDetailActivity. The outcome is
 * reported as message 1 on success, login on codes accepted by getresMarketLogin, or messages 4
 * and 3 carrying the server message.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftDetailProtocol;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;

class GiftDetailCallback
  implements Runnable
{
  final GiftDetailActivity activity;
  private final GiftDetailProtocol response;
  
  GiftDetailCallback(GiftDetailActivity activity, GiftDetailProtocol protocol)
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
      // All three fields are set before message 1 is sent, so the handler sees a complete set.
      this.activity.giftInfo = ((GiftDetailsInfo)this.response.getResult());
      this.activity.giftbags = this.response.getOtherGifts();
      this.activity.giftbagCount = this.response.getOtherGiftsTotal();
      this.activity.sendMessage(1);
    }
    else if (this.activity.getresMarketLogin(code))
    {
      this.activity.login(this.response.getMessage());
    }
    else if (code == 2004)
    {
      // Code 2004 gets its own message, 4, instead of the generic failure message 3.
      this.activity.sendMessage(4, this.response.getMessage());
    }
    else
    {
      this.activity.sendMessage(3, this.response.getMessage());
    }
  }
}
