/*
 * Public view fields for one message-centre row, read and written directly with no accessors; the
 * content field is a WordBreakTextView rather than a plain TextView.
 */
package com.priravan.usercenter.sdk.item;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.WordBreakTextView;

/**
 * 消息中心holder
 */
public class MsgHolder {
    /**
     * 标题
     */
    public TextView tv_title;
    /**
     * 内容
     */
    public WordBreakTextView tv_content;
    /**
     * 时间
     */
    public TextView tv_time;
    /**
     * 图标
     */
    public ImageView iv_icon;
    /**
     * 结束背景
     */
    public ImageView iv_end;
    public ImageView iv_tap;
    /**
     * 操作按键
     */
    public Button btn_end;
}
