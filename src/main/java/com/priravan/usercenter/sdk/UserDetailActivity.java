/*
 * Shows and edits the current user's profile: createView wires each row, and onCreate shows the
 * cached avatar and queues UserDetailLoadRunnable, with messages handled in onHandlerMessage (what
 * 0 fills the text fields, what 1 sets the avatar). Edits return in three ways: child activities
 * send values through onActivityResult, the sex, birthday and address dialogs call back through
 * listener classes, and the avatar passes through a pick or camera step, a crop step and a
 * compressed upload. Each changed text field goes to updateField, which queues a
 * ProfileSaveRunnable. buildRequestJson assembles a JSON envelope carrying the app key, a
 * timestamp and the session token.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.account.AddressProvider;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息设置
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout nickLayout;// 昵称
	private RelativeLayout sexLayout;// 性别
	private RelativeLayout starLayout;// 星座
	private RelativeLayout qqLayout;// QQ
	private RelativeLayout telLayout;// 手机号码绑定

	private RelativeLayout addressLayout;// 地址
	private RelativeLayout birthdayLayout;// 生日
	private ImageView headerImage;// 头像

	private TextView nickText;// 昵称
	/**
	 * Package-private, like birthdayText and sexText, so other classes in this package can reach
	 * it.
	 */
	TextView addressText;// 地址
	private TextView qqText;// qq
	private TextView starText;// 星座
	private TextView telNumberText;// 手机号码
	private TextView telBindText;// 手机号码文字
	TextView birthdayText;// 生日
	TextView sexText;// 性别

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_user_info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadHeader();
	}

	private void loadHeader() {
		// Shows the cached avatar at once, rounded, then queues UserDetailLoadRunnable; the avatar
		// and profile updates are handled in onHandlerMessage.
		Bitmap bitmap = AnzhiUserCenter.getInstance().getUserInfo().getImageHeader();
		if (bitmap != null) {
			headerImage.setImageBitmap(VerifyCodeManager.toRoundBitmap(bitmap));
		}
		
		BackgroundTaskQueue.execute(new UserDetailLoadRunnable(this));
	}

	@Override
	public View createView() {
		View contentView = View.inflate(this, getLayoutId("azuc_user_detail"),null);
		headerImage = (ImageView) findViewByName(contentView, "img_header");
		headerImage.setOnClickListener(this);
		nickText = (TextView) findViewByName(contentView, "txt_nick");
		sexText = (TextView) findViewByName(contentView, "txt_sex");
		addressText = (TextView) findViewByName(contentView, "txt_address");
		birthdayText = (TextView) findViewByName(contentView,"txt_birthday");
		starText = (TextView) findViewByName(contentView, "txt_star");
		qqText = (TextView) findViewByName(contentView, "txt_qq");
		telNumberText = (TextView) findViewByName(contentView,"txt_tel_number");
		telBindText = (TextView) findViewByName(contentView, "txt_tel_bind");
		nickLayout = (RelativeLayout) findViewByName(contentView,"layout_nick");
		nickLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewByName(contentView,"layout_sex");
		sexLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewByName(contentView,"layout_address");
		addressLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewByName(contentView,"layout_birthday");
		birthdayLayout.setOnClickListener(this);
		starLayout = (RelativeLayout) findViewByName(contentView,"layout_star");
		starLayout.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewByName(contentView,"layout_qq");
		qqLayout.setOnClickListener(this);
		telLayout = (RelativeLayout) findViewByName(contentView,"layout_tel_number");
		telLayout.setOnClickListener(this);
		return contentView;
	}
	/**
	 * 头像裁剪的缓存文件
	 */
	private File getAvatarFile() {
		// The file name is appended directly to getCachePath, so that path must end with a
		// separator for the file to land inside the cache folder.
		String path = SystemUtils.getCachePath(this) + "avatar_corp_cache";
		return new File(path);
	}

	/**
	 * 处理头像选择及资料修改的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.error("UserDetailActivity", "detail onActivityResult requestCode = " + requestCode);
		// A result for request 1 carries a picked image Uri. It is sent to the system crop action
		// for a square 180 x 180 PNG written to the avatar cache file, and the crop comes back as
		// request 2.
		if (requestCode == 1) {
			if (data != null) {//打开图片
				 Intent intent = new Intent("com.android.camera.action.CROP");
				 intent.setDataAndType(data.getData(), "image/*");
				 intent.putExtra("crop", "true");
				 intent.putExtra("aspectX", 1);
				 intent.putExtra("aspectY", 1);
				 intent.putExtra("outputX", 180);
				 intent.putExtra("outputY", 180);
				 intent.putExtra("return-data", true);
				 intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				 intent.putExtra("output", Uri.fromFile(getAvatarFile()));
				 startActivityForResult(intent, 2);
			}
		} else if (requestCode == 2) {//保存头像
			if (data != null) {
				Bitmap original;
				Bitmap photo;
				Bundle extras = data.getExtras();
				if (extras != null) {
					original = extras.getParcelable("data");
					photo = VerifyCodeManager.toRoundBitmap(original);// 转换为圆形图片
				} else {
					try (FileInputStream in = new FileInputStream(getAvatarFile())) {
						original = BitmapFactory.decodeStream(in);
						photo = VerifyCodeManager.toRoundBitmap(original);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}

				// The rounded copy is displayed and cached on the singleton user, while the
				// unrounded original is what gets encoded and uploaded.
				if (photo != null) {
					headerImage.setImageBitmap(photo);
					AnzhiUserCenter.getInstance().getUserInfo().setImageHeader(photo);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The bitmap is first measured as PNG at quality 100. If that exceeds 51200
					// bytes, the loop re-encodes it as JPEG, lowering quality by 10 per pass and
					// clamping at 0. For example, a 120000-byte PNG steps through qualities 90, 80
					// and so on until the JPEG fits. The stream is reset before each pass, so it
					// holds only the last encoding.
					original.compress(Bitmap.CompressFormat.PNG, 100, stream);
					int originalSize = stream.size();
					LogUtil.error("UserDetailActivity", "bitmap size normal:" + originalSize);
					int quality = 100;
					if (originalSize > 51200.0F) {
						while (originalSize > 51200.0F) {
							// 图片大小大于50kb将进行压缩
							quality -= 10;
							if (quality < 0) {
								quality = 0;
							}
							stream.reset();
							original.compress(Bitmap.CompressFormat.JPEG, quality,stream);
							originalSize = stream.toByteArray().length;
							LogUtil.error("UserDetailActivity", "bitmap size compress:" + originalSize + "," + 51200.0F);
						}
					}
					// The stream is handed over as it is; when no compression was needed it still
					// holds the PNG bytes.
					BackgroundTaskQueue.execute(new AvatarUploadRunnable(this,stream));
				}
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {//拍摄
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(getCameraFile()), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("output", Uri.fromFile(getAvatarFile()));
			startActivityForResult(intent, 2);
		} else if (resultCode == 100) {
			if (data != null) {
				String nick = data.getStringExtra("EXTRA_NICK");
				nickText.setText(nick);

				if (mUserInfo != null) {
					// Only the nickname is also written to the cached user; the star and QQ are
					// just displayed and saved.
					mUserInfo.setNickname(nick);
				}
				// The field codes follow updateField: 0 nick, 2 address, 4 star, 5 QQ.
				updateField(0, nick);
			}
		} else if (resultCode == 200) {
			if (data != null) {
				String star = data.getStringExtra("EXTRA_STAR");
				starText.setText(star);
				updateField(4, star);
			}
		} else if (resultCode == 300) {
			if (data != null) {
				String qq = data.getStringExtra("EXTRA_QQ");
				qqText.setText(qq);
				updateField(5, qq);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUserInfo != null) {
			// Masks the middle of the phone number and keeps the first and last three characters;
			// for example, 12345678901 becomes 123*****901.
			if (TextUtils.isEmpty(mUserInfo.getTel())) {
				telNumberText.setText(null);
			} else {
				telNumberText.setText(mUserInfo.getTel()
						.substring(0, 3)
						.concat("*****")
						.concat(mUserInfo.getTel().substring(mUserInfo.getTel().length() - 3)));
				telBindText.setVisibility(View.VISIBLE);
			}
		}
		// 手机号不为空时，修改绑定手机按钮不可用
		if (!TextUtils.isEmpty(mUserInfo.getTel())) {
			telLayout.setClickable(false);
			telLayout.setBackgroundResource(getDrawableId("anzhi_userinfo_bg_normal"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		if (v.getId() == headerImage.getId()) {//显示头像选择
			showHeaderDialog();
		} else if (v.getId() == nickLayout.getId()) {//跳转更新昵称
			intent = new Intent();
			if (nickText.getText() != null) {
				intent.putExtra("nick", nickText.getText());
			}
			intent.setClass(this, UpdateNickActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == sexLayout.getId()) {//更新性别选择
			showSexDialog();
		} else if (v.getId() == addressLayout.getId()) {//展示地址选择
			showAddressDialog();
		} else if (v.getId() == birthdayLayout.getId()) {//展示生日选择
			showBirthdayDialog();
		} else if (v.getId() == starLayout.getId()) {//跳转星座选择
			intent = new Intent(this, UpdateStarActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == qqLayout.getId()) {//跳转QQ编辑界面
			intent = new Intent();
			if (qqText.getText() != null) {
				intent.putExtra("QQ", qqText.getText());
			}
			intent.setClass(this, UpdateQQActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == telLayout.getId()) {//用户点击电话
			if (TextUtils.isEmpty(mUserInfo.getTel())) {//电话号码为空
				intent = new Intent(this, BindTelActivity.class);
				startActivity(intent);
			} else {
				LogUtil.error("UserDetailActivity", mUserInfo.getTel());
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		// what 0 carries a loaded UserInfo in obj and fills the text fields; what 1 carries an
		// avatar Bitmap that is rounded before display.
		UserInfo userInfo = null;		
		switch (msg.what) {
		case 0:
			userInfo = (UserInfo) msg.obj;
			nickText.setText(userInfo.getNickname());
			String sexString = "";
			// Only sex values 1 and 2 map to labels; any other value leaves the field empty.
			if (userInfo.getSex() == 1) {
				sexString = "男";
			} else if (userInfo.getSex() == 2) {
				sexString = "女";
			}
			sexText.setText(sexString);
			// Address parts separated by '|' are shown with spaces instead; for example, "A|B|C"
			// displays as "A B C".
			addressText.setText(userInfo.getAddress().replace("|", " "));
			birthdayText.setText(userInfo.getBirthday());
			starText.setText(userInfo.getStar());
			qqText.setText(userInfo.getMsn());
			break;
		case 1:
			Bitmap photo = (Bitmap) msg.obj;
			headerImage.setImageBitmap(VerifyCodeManager.toRoundBitmap(photo));
			break;
		}
	}

	/**
	 * 相机拍摄临时文件
	 */
	final File getCameraFile() {
		// When external storage is not mounted, an empty-path File is returned. Otherwise the
		// photo file is ucenter_head.jpg inside an ucenter_cache folder at the storage root, and
		// mkdir is tried each call without checking its result.
		File cameraFile = new File("");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File tempDir = new File(Environment.getExternalStorageDirectory(), "ucenter_cache");
			tempDir.mkdir();
			cameraFile = new File(tempDir, "ucenter_head.jpg");
		}
		return cameraFile;
	}

	/**
	 * 选择头像
	 */
	private void showHeaderDialog() {
		AlertDialog.Builder photoDialog = new AlertDialog.Builder(this);
		photoDialog.setTitle(getStringId("anzhi_header_dialog_title_head"));
		// The camera and gallery choices are handled by listener classes that each receive this
		// activity.
		photoDialog.setNeutralButton(getString("anzhi_open_camera"),new OpenCameraListener(this));//打开相机
		photoDialog.setNegativeButton(getString("anzhi_open_pic"),new OpenPicListener(this));//打开相册
		photoDialog.show();
	}

	/**
	 * 设置性别
	 */
	private void showSexDialog() {
		AlertDialog.Builder sexDialog = new AlertDialog.Builder(this);
		sexDialog.setTitle(getStringId("anzhi_header_dialog_title"));
		sexDialog.setNeutralButton("男", new MaleChoiceListener(this));
		sexDialog.setNegativeButton("女", new FemaleChoiceListener(this));
		sexDialog.show();
	}

	private void showBirthdayDialog() {
		AlertDialog.Builder birthDialog = new AlertDialog.Builder(this);
		View contentView = View.inflate(this,getLayoutId("azuc_birthday_dialog"), null);
		Button button = (Button) findViewByName(contentView, "btn_ok");
		DatePicker datePicker = (DatePicker) findViewByName(contentView,"datepicker_dp");
		
		// With no birthday shown, the picker starts at 2014-01-01.
		int defaultYear = 2014;
		int defaultMonth = 1;
		int defaultDay = 1;//初始化默认时间
		
		CharSequence defaultBirthday = birthdayText.getText();//读取text内容
		if((defaultBirthday != null) && !defaultBirthday.equals("")) {
			// The displayed text is split on '-' as year, month and day; for example, 1990-05-20
			// gives 1990, 5 and 20.
			String temp[] = defaultBirthday.toString().split("-");
			defaultYear = Integer.valueOf(temp[0]);
			defaultMonth = Integer.valueOf(temp[1]);
			defaultDay = Integer.valueOf(temp[2]);
		}
		
		try{
		// DatePicker months are zero-based, hence the minus one, so May is passed as 4. Any
		// exception from init is only logged.
		datePicker.init(defaultYear, defaultMonth - 1, defaultDay, null);
		}catch(Exception e){
			LogUtil.debug("", "");
		}
		// The dialog is created before the OK listener because BirthdayPickListener takes the
		// dialog along with the picker.
		final AlertDialog dialog = birthDialog.create();
		button.setOnClickListener(new BirthdayPickListener(this, datePicker, dialog));
		dialog.setView(contentView);
		dialog.show();
	}

	/**
	 * 显示地址弹框
	 */
	private void showAddressDialog() {
		// One StringBuilder is passed on to each level's listener, and it is what
		// showAddressSubChoices finally displays and saves.
		StringBuilder fullAddress = new StringBuilder();
		AddressProvider provider = new AddressProvider(this);
		// Each province row holds its display name at index 0, and the provider is passed along
		// for the next level. No dialog is shown when getProvinces returns null.
		String[][] provinces = provider.getProvinces();
		if (provinces != null) {
			String[] proNames = new String[provinces.length];
			for (int i = 0; i < provinces.length; i++) {
				proNames[i] = provinces[i][0];
			}
			AlertDialog.Builder addressDialog = new AlertDialog.Builder(this);
			addressDialog.setItems(proNames, new AreaLevelListener(this, fullAddress, provinces, provider));
			addressDialog.show();
		}
	}

	/**
	 * Second level of the address picker: lists the name at index 0 of each row and hands the rows
	 * to AreaSelectListener.
	 */
	final void showAddressChoices(StringBuilder fullAddress, AddressProvider provider, String[][] list) {
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++) {// 得出名字
			names[i] = list[i][0];
		}

		if (list != null) {
			AlertDialog.Builder addressDialog = new AlertDialog.Builder(this);
			addressDialog.setItems(names, new AreaSelectListener(this, fullAddress, list));
			addressDialog.show();
		}

	}

	/**
	 * Last level: when sub-items exist a third list is shown; otherwise the built address is
	 * displayed and saved as field 2 straight away.
	 */
	void showAddressSubChoices(StringBuilder fullAddress, String[] subItems) {
		if (subItems != null && subItems.length > 0) {
			AlertDialog.Builder subAddressDialog = new AlertDialog.Builder(this);
			subAddressDialog.setItems(subItems, new MultiChoiceListener(this,	fullAddress, subItems));
			subAddressDialog.show();
		} else {// 无下级选项，直接更新地址
			addressText.setText(fullAddress.toString());
			updateField(2, fullAddress.toString());
		}
	}

	/**
	 * 更新信息
	 * @param location 需要更新的字段对应0: nick 2:address 4:star 5:qq msn
	 * @param content 新的字段值
	 */
	void updateField(int location, String content) {
		// Saving runs on the background queue, and nothing here waits for or checks its outcome.
		BackgroundTaskQueue.execute(new ProfileSaveRunnable(this, location, content));
	}

	final String buildRequestJson() {

		// Produces a "head" object with appkey, version, sign and time, and a "body" object with
		// "msg" (sessiontoken, time) and an empty "ext"; one timestamp fills both time fields.
		JSONObject json = new JSONObject();

		try {

			// head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("appkey", AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
			jsonHead.put("version", "1.0");
			jsonHead.put("sign", "");
			String time = currentTimeString();
			jsonHead.put("time", time);
			json.put("head", jsonHead);

			// body
			JSONObject jsonBody = new JSONObject();

			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			jsonMsg.put("time", time);
			jsonBody.put("msg", jsonMsg);

			jsonBody.put("ext", new JSONObject());

			json.put("body", jsonBody);

		} catch (JSONException e) {
			// A JSONException is only logged, and whatever was built up to that point is returned.
			LogUtil.error("", e);
		}
		return json.toString();
	}

	private String currentTimeString() {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads.
		SimpleDateFormat sFormatFull = new SimpleDateFormat("yyyyMMddHHmmsss");
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		return sFormatFull.format(date);
	}

}
