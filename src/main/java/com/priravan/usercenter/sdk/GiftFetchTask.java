package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;

import com.priravan.usercenter.protocol.GiftProtocol;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

/**
 * Claims a gift off the UI thread. A null result means login is needed; otherwise index 0 is the
 * status and index 1 the message.
 */
@SuppressLint({"NewApi"})
class GiftFetchTask
  extends AsyncTask<String, Void, String[]>
{
  final GiftDetailActivity activity;
  GiftDetailsInfo giftInfo;
  Button button;
  private String errorMessage;
  
  public GiftFetchTask(GiftDetailActivity paramGiftDetailActivity, GiftDetailsInfo paramGiftDetailsInfo, Button paramButton)
  {
    this.activity = paramGiftDetailActivity;
    this.giftInfo = paramGiftDetailsInfo;
    this.button = paramButton;
  }
  
  @Override
  protected String[] doInBackground(String... paramVarArgs)
  {
    return fetchGift(paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(String[] paramArrayOfString)
  {
    handleResult(paramArrayOfString);
  }
  
  protected String[] fetchGift(String... paramVarArgs)
  {
    // params[0] is parsed as an int and params[1] is the gift id. A non-numeric params[0] throws
    // NumberFormatException.
    int i = Integer.valueOf(paramVarArgs[0]).intValue();
    String str = paramVarArgs[1];
    GiftProtocol localGiftProtocol = new GiftProtocol(this.activity, "" + str, i);
    int j = localGiftProtocol.send();
    String[] arrayOfString;
    // When login is required, errorMessage is saved and null is returned, which handleResult takes
    // as the login path.
    if (this.activity.getresMarketLogin(j))
    {
      this.errorMessage = localGiftProtocol.getMessage();
      arrayOfString = null;
    }
    else
    {
      arrayOfString = localGiftProtocol.getResult();
    }
    return arrayOfString;
  }
  
  @SuppressLint({"NewApi"})
  protected void handleResult(String[] paramArrayOfString)
  {
    super.onPostExecute(paramArrayOfString);
    if (paramArrayOfString == null)
    {
      this.activity.login(this.errorMessage);
      this.activity.useButton.setText(this.activity.giftInfo.getState());
    }
    else if ((paramArrayOfString != null) && (paramArrayOfString.length > 0))
    {
      int i = Integer.valueOf(paramArrayOfString[0]).intValue();
      String str = paramArrayOfString[1];
      // Status 0 fails and 1 means obtained, with index 2 holding the key. Status 2 retries: index
      // 2 is the delay in ms, 3 a count, 4 a flag. The button takes clicks again once retries end.
      switch (i)
      {
      case 0: 
        this.button.setClickable(true);
        LogUtil.error("GiftDetailsActivity", "获取礼包失败----");
        this.activity.showObtainFailDialog(this.giftInfo.getTitle());
        this.activity.useButton.setText(this.activity.giftInfo.getState());
        break;
      case 1: 
        this.button.setClickable(true);
        this.button.setText(this.activity.getString("azuc_gift_use"));
        this.activity.giftInfo.setActivationKey(paramArrayOfString[2]);
        this.activity.giftInfo.setState(this.activity.getString("azuc_gift_obtained"));
        this.activity.showToast(this.activity.getString("azuc_gift_obtained_toast"), 0);
        ListenerManager.getInstance()
          .notifyListeners(Long.valueOf(this.activity.giftInfo.getGiftId()), this.activity.giftInfo.getActivationKey());
        LogUtil.error("GiftDetailsActivity", "获取礼包成功----");
        break;
      case 2: 
        LogUtil.error("GiftDetailsActivity", "再次请求获取礼包----");
        // Flag 1 resets unusedCount from index 3; otherwise each retry reply subtracts one. For
        // example, 3 then 2, 1, 0: the reply reaching 0 ends the retries.
        if (Integer.valueOf(paramArrayOfString[4]).intValue() == 1)
        {
          this.activity.unusedCount = Integer.valueOf(paramArrayOfString[3]).intValue();
        }
        else
        {
          GiftDetailActivity localGiftDetailActivity = this.activity;
          localGiftDetailActivity.unusedCount = (localGiftDetailActivity.unusedCount - 1);
        }
        if (this.activity.unusedCount == 0)
        {
          this.button.setClickable(true);
          this.activity.showToast("礼包领取失败，请稍后重试", 0);
          this.activity.useButton.setText(this.activity.giftInfo.getState());
          break;
        }
        long l;
        try
        {
          // An unparseable delay falls back to 500 ms.
          l = Long.valueOf(paramArrayOfString[2]).longValue();
        }
        catch (Exception localException)
        {
          LogUtil.error("GiftDetailsActivity", localException);
          l = 500L;
        }
        this.activity.postDelayed(new GiftFetchRetryTask(this), l);
        break;
      default: 
        break;
      }
    }
    else
    {
      this.button.setClickable(true);
      LogUtil.error("GiftDetailsActivity", "获取礼包失败----");
      this.activity.showObtainFailDialog(this.giftInfo.getTitle());
    }
  }
}
