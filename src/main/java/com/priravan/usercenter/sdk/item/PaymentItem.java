/*
 * Carries one pay request across an Intent: the four fields are written to a Parcel in a fixed
 * order and CREATOR reads them back in the same order to rebuild the item.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付项: one pay request (charge-point index, price, description and the game's
 * callback info), passed to the pay screens as the EXTRA_PAYITEM extra.
 */
public class PaymentItem implements Parcelable {
	private int which;
	private float money;
	private String desc;
	private String callBackInfo;

	public int getWhich() {
		return which;
	}
	public void setWhich(int which) {
		this.which = which;
	}

	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}
	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is which, money, desc, callBackInfo; createFromParcel reads in this exact order,
		// so adding or reordering a field here needs the same change there, or values shift into
		// the wrong fields.
		dest.writeInt(which);
		dest.writeFloat(money);
		dest.writeString(desc);
		dest.writeString(callBackInfo);
	}

	public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>() {
		@Override
		public PaymentItem createFromParcel(Parcel source) {
			PaymentItem info = new PaymentItem();
			info.which = source.readInt();
			info.money = source.readFloat();
			info.desc = source.readString();
			info.callBackInfo = source.readString();
			return info;
		}

		@Override
		public PaymentItem[] newArray(int size) {
			return new PaymentItem[size];
		}
	};
}
