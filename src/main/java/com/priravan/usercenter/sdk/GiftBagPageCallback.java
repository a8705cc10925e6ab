/*
 * Loads one page of gifts and appends it to GiftBagActivity's paged list. Only the newest request
 * counts: a response whose timestamp differs from the activity's requestTime is dropped. On
 * success the loaded count advances. Failures branch on login handling, on whether any page has
 * loaded, and on code 2003.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.QueryPackagesProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.Collection;

class GiftBagPageCallback
  implements Runnable
{
  final GiftBagActivity activity;
  private final QueryPackagesProtocol listResponse;
  
  GiftBagPageCallback(GiftBagActivity activity, QueryPackagesProtocol protocol)
  {
    this.activity = activity;
    this.listResponse = protocol;
  }
  
  @Override
  public void run()
  {
    int code = this.listResponse.execute();
    // The static total gift count is overwritten before the staleness check, so even a dropped
    // response updates it.
    GiftBagActivity.dataSize = this.listResponse.getGiftCount();
    LogUtil.error(GiftBagActivity.TAG, "dataSize:" + GiftBagActivity.dataSize);
    // A newer request sets a new requestTime, so an older response that finishes late is ignored
    // entirely.
    if (this.activity.requestTime == this.listResponse.getTimestamp())
    {
      if (code == 200)
      {
        this.activity.pageGiftList.addAll((Collection)this.listResponse.getData());
        this.activity.hasPageData = true;
        // This advances by pageSize, not by the number of items returned: with loadedCount 0 and
        // pageSize 10, it becomes 10 even if 4 gifts came back.
        this.activity.loadedCount = (this.activity.loadedCount + GiftBagActivity.pageSize);
        this.activity.sendMessage(3);
        this.activity.loading = false;
      }
      else if (this.activity.getresLogin(code))
      {
        this.activity.login(this.listResponse.getErrorMessage());
      }
      else if (this.activity.loadedCount == 0)
      {
        // On a failed first page, items already on display are redrawn (message 3); with nothing
        // shown, the error view replaces the loading and content views.
        if (this.activity.displayList.size() > 0)
        {
          this.activity.sendMessage(3);
        }
        else
        {
          this.activity.setVisible(this.activity.loadingView, false);
          this.activity.setVisible(this.activity.errorView, true);
          this.activity.setVisible(this.activity.contentView, false);
        }
      }
      else if (code == 2003) {
        // With pages already loaded, code 2003 posts message 7 and any other failure posts 6;
        // loading stays set in both cases.
        this.activity.sendMessage(7);
      } else {
        this.activity.sendMessage(6);
      }
    }
  }
}
