package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

import java.util.List;

class GiftBagRefreshCallback
  implements Runnable
{
  final GiftBagActivity activity;
  private final GiftbagListProtocol response;
  
  GiftBagRefreshCallback(GiftBagActivity paramGiftBagActivity, GiftbagListProtocol paramGiftbagListProtocol)
  {
    this.activity = paramGiftBagActivity;
    this.response = paramGiftbagListProtocol;
  }
  
  @Override
  public void run()
  {
    int i = this.response.send();
    if (i == 200)
    {
      // Replaces refreshGiftList rather than appending to it. loading is cleared only on 200.
      this.activity.refreshGiftList = ((List)this.response.getResult());
      this.activity.sendMessage(1);
      this.activity.loading = false;
    }
    else if (this.activity.getresMarketLogin(i))
    {
      this.activity.login(this.response.getMessage());
    }
    else
    {
      this.activity.sendMessage(5);
    }
  }
}
