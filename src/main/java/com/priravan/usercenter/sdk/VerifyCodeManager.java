/*
 * Starts email or phone verification-code requests for a BaseActivity and relays success to
 * registered CountdownListener objects. Each send shows a progress dialog and then runs an
 * AsyncTask. That task reaches back through activity to close the dialog and calls notifyListeners
 * on success. A static helper also crops a bitmap to a centred circle.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerifyCodeManager {
    BaseActivity activity;
    /**
     * Holds CountdownListener objects; add and remove lock on the list and reject duplicates.
     */
    private List listeners = new ArrayList();

    public VerifyCodeManager(BaseActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void sendPhoneCode(CPInfo cp, AuthCodeInfo code) {
        this.activity.showProgressDialogNoFullScreen();
        // Each call builds and runs a new task, so repeated calls send repeated requests.
        new PhoneCodeTask(this, cp, code).execute(new Void[0]);
    }

    @SuppressLint("NewApi")
    public void sendEmailCode(CPInfo cp, AuthCodeInfo code) {
        this.activity.showProgressDialogFullScreen();
        new EmailCodeTask(this, cp, code).execute(new Void[0]);
    }

    /**
     * from becomes onCountdown's type and to becomes its seconds. The tasks pass (1, 60) for phone
     * and (10, 60) for email.
     */
    void notifyListeners(int from, int to) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((CountdownListener) it.next()).onCountdown(from, to);
        }
    }

    public void addListener(CountdownListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeListener(CountdownListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Crops the central square and masks it to a circle. For example, a 200x100 bitmap gives
     * radius 50, a source rect from x 50 to 150, and a 100x100 output.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0.0f;
        float left = 0.0f;
        float top = 0.0f;
        float right = 0.0f;
        float bottom = 0.0f;
        LogUtil.error("FormDataManager", "toRoundBitmap :" + width + "," + height);
        if (width <= height) {
            // Integer division: an odd side of 101 gives a radius of 50, just under half the side.
            roundPx = width / 2;
            top = 0.0f;
            bottom = width;
            left = 0.0f;
            right = width;
            height = width;
        } else {
            roundPx = height / 2;
            left = (width - height) / 2;
            top = 0.0f;
            right = width - ((width - height) / 2);
            bottom = height;
            width = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect(0, 0, width, height);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears to transparent and draws a rounded rect whose radius is half the side. SRC_IN
        // then keeps the bitmap's pixels only where that shape was drawn, so the paint colour
        // itself does not show.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
