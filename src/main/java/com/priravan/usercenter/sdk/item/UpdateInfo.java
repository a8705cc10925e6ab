/*
 * Carries an update check's result into UpdateActivity as a Parcelable: writeToParcel writes all
 * nine fields in one fixed order and CREATOR reads them back in that order. Which url and size
 * apply depends on updateType, but nothing here checks that the matching pair is set.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新信息: the SDK_CHECK_UPDATE reply, passed to UpdateActivity as the UPDATEINFO extra.
 * updateType 0 is a full update from updateUrl, 1 an incremental patch from incUpdateUrl.
 */
public class UpdateInfo implements Parcelable {
	private String appName;
	private String versionName;
	private String updateTip;
	private String updateUrl;
	/**
	 * updateType is a plain int with no range check; values other than 0 and 1 are stored and
	 * parcelled unchanged.
	 */
	private int updateType;
	private String incUpdateUrl;
	/**
	 * Two sizes are kept apart, incUpdateSize for the patch and updateSize for the full package,
	 * each 0 when unset.
	 */
	private long incUpdateSize;
	private long updateSize;
	/**
	 * appMD5 has a setter but no getter; it still travels through the Parcel, last in order.
	 */
	private String appMD5;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateTip() {
		return updateTip;
	}
	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getIncUpdateUrl() {
		return incUpdateUrl;
	}
	public void setIncUpdateUrl(String incUpdateUrl) {
		this.incUpdateUrl = incUpdateUrl;
	}

	public long getIncUpdateSize() {
		return incUpdateSize;
	}
	public void setIncUpdateSize(long incUpdateSize) {
		this.incUpdateSize = incUpdateSize;
	}

	public long getUpdateSize() {
		return updateSize;
	}
	public void setUpdateSize(long updateSize) {
		this.updateSize = updateSize;
	}

	public void setAppMD5(String appMD5) {
		this.appMD5 = appMD5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same sequence as createFromParcel: four Strings, an int, a String, two longs, a String;
		// a change on either side needs the matching change on the other, or later values are
		// misread.
		dest.writeString(appName);
		dest.writeString(versionName);
		dest.writeString(updateTip);
		dest.writeString(updateUrl);
		dest.writeInt(updateType);
		dest.writeString(incUpdateUrl);
		dest.writeLong(incUpdateSize);
		dest.writeLong(updateSize);
		dest.writeString(appMD5);
	}

	public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
		@Override
		public UpdateInfo createFromParcel(Parcel source) {
			UpdateInfo info = new UpdateInfo();
			info.appName = source.readString();
			info.versionName = source.readString();
			info.updateTip = source.readString();
			info.updateUrl = source.readString();
			info.updateType = source.readInt();
			info.incUpdateUrl = source.readString();
			info.incUpdateSize = source.readLong();
			info.updateSize = source.readLong();
			info.appMD5 = source.readString();
			return info;
		}

		@Override
		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};
}
