/*
 * Caches the four child views of one strategy row, so StrategyAdapter can refill a recycled row
 * without looking them up again.
 */
package com.priravan.usercenter.sdk;

import android.widget.TextView;

class StrategyViewHolder {
    WordBreakTextView content;
    TextView pubTime;
    TextView title;
    TextView viewNum;

    StrategyViewHolder() {
    }
}
