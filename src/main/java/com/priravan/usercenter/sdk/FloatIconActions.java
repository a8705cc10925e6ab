/*
 * Maps a float-menu index to an action. Index 0 shows the user info view through AnzhiUserCenter.
 * Indexes 1 to 4 start GiftBagActivity, StrategyActivity, AnzhiGameBbsActivity and
 * MessageActivitty in that order, and any other index does nothing.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;

public class FloatIconActions {
    public String actionTag = "FloatIconAction";

    public static void launchAction(int menuIndex, Context context) {
        Intent intent;
        switch (menuIndex) {
            case 0:
                AnzhiUserCenter.getInstance().viewUserInfo(context);
                return;
            case 1:
                // Each start uses the caller's context; FloatIconManager passes the activity it
                // received in attach.
                intent = new Intent(context, GiftBagActivity.class);
                context.startActivity(intent);
                return;
            case 2:
                intent = new Intent(context, StrategyActivity.class);
                context.startActivity(intent);
                return;
            case 3:
                intent = new Intent(context, AnzhiGameBbsActivity.class);
                context.startActivity(intent);
                return;
            case 4:
                intent = new Intent(context, MessageActivitty.class);
                context.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
