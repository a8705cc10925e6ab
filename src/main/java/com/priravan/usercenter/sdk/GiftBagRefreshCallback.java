/*
 * Reloads the gift-bag list into refreshGiftList and reports through message 1 on success, login
 * for codes accepted by getresMarketLogin, or message 5.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

import java.util.List;

class GiftBagRefreshCallback
  implements Runnable
{
  final GiftBagActivity activity;
  private final GiftbagListProtocol response;
  
  GiftBagRefreshCallback(GiftBagActivity activity, GiftbagListProtocol protocol)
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
      this.activity.refreshGiftList = ((List)this.response.getResult());
      this.activity.sendMessage(1);
      // loading is reset only here, so a failed refresh leaves it set.
      this.activity.loading = false;
    }
    else if (this.activity.getresMarketLogin(code))
    {
      this.activity.login(this.response.getMessage());
    }
    else
    {
      this.activity.sendMessage(5);
    }
  }
}
