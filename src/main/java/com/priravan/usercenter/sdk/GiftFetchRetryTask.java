/*
 * Posted after a delay by GiftFetchTask to send the same gift request again.
 */
package com.priravan.usercenter.sdk;

class GiftFetchRetryTask
  implements Runnable
{
  final GiftFetchTask task;
  
  GiftFetchRetryTask(GiftFetchTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    // A new task is built because an AsyncTask instance can be executed only once; activity, gift
    // and button are carried over.
    GiftFetchTask retryTask = new GiftFetchTask(this.task.activity, this.task.giftInfo, this.task.button);
    String[] params = new String[2];
    // 0 fills the slot that fetchGift reads as isFirstRequest.
    params[0] = String.valueOf(0);
    params[1] = String.valueOf(this.task.giftInfo.getGiftId());
    retryTask.execute(params);
  }
}
