/*
 * Runs one gift-bag list request and turns its status code into state and messages on
 * GiftBagActivity.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

import java.util.List;

class GiftBagListCallback
  implements Runnable
{
  final GiftBagActivity activity;
  private final GiftbagListProtocol response;
  
  GiftBagListCallback(GiftBagActivity activity, GiftbagListProtocol protocol)
  {
    this.activity = activity;
    this.response = protocol;
  }
  
  @Override
  public void run()
  {
    // send() returns the status code and is called synchronously, so this runs on whatever thread
    // executes the Runnable.
    int code = this.response.send();
    if (code == 200)
    {
      // The result is stored unchecked; a non-List result would fail here.
      this.activity.giftBagList = ((List)this.response.getResult());
      // An empty list sends message 4 with the game name (SOFTNAME). Other failures send message 4 with null.
      if (this.activity.giftBagList.size() == 0) {
        this.activity.sendMessage(4, this.response.getSoftName());
      } else {
        this.activity.sendMessage(2);
      }
      // loading is cleared only on success; the login and failure branches leave it set.
      this.activity.loading = false;
    }
    else if (this.activity.getresMarketLogin(code))
    {
      // The protocol's message is passed to login when getresMarketLogin accepts the code.
      this.activity.login(this.response.getMessage());
    }
    else
    {
      this.activity.sendMessage(4, null);
    }
  }
}
