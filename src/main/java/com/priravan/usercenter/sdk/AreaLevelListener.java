/*
 * Handles a tap in one level of the address picker. It appends the chosen name to the shared path
 * builder and fetches that entry's children from the AddressProvider by its numeric id. It then
 * hands the children back to UserDetailActivity, which opens the next dialog.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

import com.priravan.usercenter.sdk.account.AddressProvider;

class AreaLevelListener implements DialogInterface.OnClickListener {
    private final AddressProvider areaData;
    /**
     * Each row is {display name, numeric id}, and column 1 is parsed with Integer.parseInt.
     */
    private final String[][] items;
    private final StringBuilder path;
    final UserDetailActivity activity;

    AreaLevelListener(UserDetailActivity userDetailActivity, StringBuilder stringBuilder, String[][] items, AddressProvider addressProvider) {
        this.activity = userDetailActivity;
        this.path = stringBuilder;
        this.items = items;
        this.areaData = addressProvider;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.path.append(this.items[which][0]);
        String[][] subAreas = this.areaData.getCities(Integer.parseInt(this.items[which][1]));
        // When the level has no more than one child, the city step is skipped and the zones of the
        // first child are fetched as the final choices. A null list is passed on as null.
        if (subAreas == null || subAreas.length <= 1) {
            this.activity.showAddressSubChoices(this.path, subAreas == null ? null : this.areaData.getZones(Integer.parseInt(subAreas[0][1])));
        } else {
            this.activity.showAddressChoices(this.path, this.areaData, subAreas);
        }
    }
}
