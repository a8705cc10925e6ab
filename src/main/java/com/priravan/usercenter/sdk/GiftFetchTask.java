/*
 * Requests a gift on a background thread, then applies the outcome on the UI thread. fetchGift
 * returns the protocol's string array, or null when the code needs a login. handleResult reads
 * index 0 as a status: fail, obtained, or retry. A retry posts a GiftFetchRetryTask after the
 * server's delay and decrements the activity's unusedCount until it reaches 0. The button is made
 * clickable again on each final outcome.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.priravan.usercenter.protocol.GiftProtocol;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

@SuppressLint({"NewApi"})
class GiftFetchTask
  extends AsyncTask<String, Void, String[]>
{
  final GiftDetailActivity activity;
  // These are package-visible so that GiftFetchRetryTask can copy them into the next attempt.
  GiftDetailsInfo giftInfo;
  Button button;
  // Written on the background thread and read in onPostExecute, which runs after doInBackground
  // completes.
  private String errorMessage;
  
  public GiftFetchTask(GiftDetailActivity activity, GiftDetailsInfo giftInfo, Button button)
  {
    this.activity = activity;
    this.giftInfo = giftInfo;
    this.button = button;
  }
  
  @Override
  protected String[] doInBackground(String... params)
  {
    return fetchGift(params);
  }
  
  @Override
  protected void onPostExecute(String[] result)
  {
    handleResult(result);
  }
  
  // params[0] is an integer string passed as isFirstRequest; params[1] is the gift id.
  protected String[] fetchGift(String... params)
  {
    int isFirstRequest = Integer.valueOf(params[0]).intValue();
    String giftId = params[1];
    GiftProtocol protocol = new GiftProtocol(this.activity, "" + giftId, isFirstRequest);
    int code = protocol.send();
    String[] result;
    // null is the signal for login; errorMessage keeps the server's text for handleResult.
    if (this.activity.getresMarketLogin(code))
    {
      this.errorMessage = protocol.getMessage();
      result = null;
    }
    else
    {
      result = protocol.getResult();
    }
    return result;
  }
  
  @SuppressLint({"NewApi"})
  protected void handleResult(String[] result)
  {
    super.onPostExecute(result);
    if (result == null)
    {
      // The button label is restored from the activity's current gift state.
      this.activity.login(this.errorMessage);
      this.activity.useButton.setText(this.activity.giftInfo.getState());
    }
    else if ((result != null) && (result.length > 0))
    {
      // result[1] is read as message but not used in the branches below.
      int status = Integer.valueOf(result[0]).intValue();
      String message = result[1];
      // Status 0 fails and 1 means obtained, with index 2 holding the key. Status 2 retries: index
      // 2 is the delay in ms, 3 a count, 4 a flag. The button takes clicks again once retries end.
      switch (status)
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
        this.activity.giftInfo.setActivationKey(result[2]);
        this.activity.giftInfo.setState(this.activity.getString("azuc_gift_obtained"));
        this.activity.showToast(this.activity.getString("azuc_gift_obtained_toast"), Toast.LENGTH_SHORT);
        ListenerManager.getInstance()
          .notifyListeners(Long.valueOf(this.activity.giftInfo.getGiftId()), this.activity.giftInfo.getActivationKey());
        LogUtil.error("GiftDetailsActivity", "获取礼包成功----");
        break;
      case 2: 
        LogUtil.error("GiftDetailsActivity", "再次请求获取礼包----");
        // A flag of 1 resets the attempt budget from index 3; otherwise one attempt is used.
        // Example: the budget is set to 3, and two more flag-0 replies take it to 2 and then 1, so
        // the third reaches 0 and stops.
        if (Integer.valueOf(result[4]).intValue() == 1)
        {
          this.activity.unusedCount = Integer.valueOf(result[3]).intValue();
        }
        else
        {
          this.activity.unusedCount = (this.activity.unusedCount - 1);
        }
        // When attempts run out, the button is re-enabled, a toast is shown, and the label is
        // reset, with no further retry.
        if (this.activity.unusedCount == 0)
        {
          this.button.setClickable(true);
          this.activity.showToast("礼包领取失败，请稍后重试", Toast.LENGTH_SHORT);
          this.activity.useButton.setText(this.activity.giftInfo.getState());
          break;
        }
        long delay;
        try
        {
          // A delay that cannot be parsed falls back to 500 ms instead of stopping the retries.
          delay = Long.valueOf(result[2]).longValue();
        }
        catch (Exception e)
        {
          LogUtil.error("GiftDetailsActivity", e);
          delay = 500L;
        }
        // Retry runs later on the activity's handler via GiftFetchRetryTask, which starts a new
        // GiftFetchTask.
        this.activity.postDelayed(new GiftFetchRetryTask(this), delay);
        break;
      default: 
        break;
      }
    }
    else
    {
      // An empty array is handled like status 0, but without resetting the button label.
      this.button.setClickable(true);
      LogUtil.error("GiftDetailsActivity", "获取礼包失败----");
      this.activity.showObtainFailDialog(this.giftInfo.getTitle());
    }
  }
}
