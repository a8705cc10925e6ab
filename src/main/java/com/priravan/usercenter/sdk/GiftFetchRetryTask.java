package com.priravan.usercenter.sdk;

class GiftFetchRetryTask
  implements Runnable
{
  final GiftFetchTask task;
  
  GiftFetchRetryTask(GiftFetchTask paramGiftFetchTask)
  {
    this.task = paramGiftFetchTask;
  }
  
  @Override
  public void run()
  {
    // A fresh task is needed because an AsyncTask instance can be executed only once.
    GiftFetchTask localGiftFetchTask = new GiftFetchTask(this.task.activity, this.task.giftInfo, this.task.button);
    String[] arrayOfString = new String[2];
    arrayOfString[0] = String.valueOf(0);
    arrayOfString[1] = String.valueOf(this.task.giftInfo.getGiftId());
    localGiftFetchTask.execute(arrayOfString);
  }
}
