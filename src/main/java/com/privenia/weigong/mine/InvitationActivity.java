/*
 * Invitation screen: on start NewTask fetches an invitation URL plus share texts, renders that URL
 * as a QR code in quickMark, and stores the texts. Tapping either share row builds a webpage share
 * for WeChat or WeChat Moments from the stored fields. ShareSDK reports the outcome to
 * OneKeyShareCallback, which wraps it in a Message and passes it back through UIHandler to its own
 * handleMessage, which shows a toast. The share fields stay null until NewTask succeeds, so a tap
 * before that shares null values.
 */
package com.privenia.weigong.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.DensityUtil;
import com.privenia.weigong.utils.ToastShow;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

	private View include;
	private TextView header_title, tvTitle;
	private ImageView quickMark;// 二维码
	private RelativeLayout invitation_friend;// 微信分享
	private RelativeLayout invitation_friendster;// 微信朋友圈分享
	/**
	 * Holds invitationUrl and is used only for the QR code; the shared link is linkUrl.
	 */
	private String url;
	private String title;
	private String content;
	private String picUrl;
	private String linkUrl;
	/**
	 * Platform chosen by the most recent share tap.
	 */
	private Platform plat = null;

	@Override
	protected int getId() {
		return R.layout.activity_invitation;
	}

	/**
	 * init控件
	 */

	@Override
	public void initView() {
		include = findViewById(R.id.include);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("邀请好友");

		quickMark = (ImageView) findViewById(R.id.iv_invitation_quickMark);// 二维码

		invitation_friend = (RelativeLayout) findViewById(R.id.weixin);
		invitation_friend.setOnClickListener(this);
		invitation_friendster = (RelativeLayout) findViewById(R.id.pengyouquan);
		invitation_friendster.setOnClickListener(this);

	}

	/**
	 * 获取邀请URL
	 */
	@Override
	public void init() {
		NewTask newTask = new NewTask();
		newTask.execute();

	}

	public class NewTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.service.example/linggb-ws/ws/0.1/person/invitationPerson";
			// No parameters are sent; null is passed as the parameter map.
			String json = AppHttpClientUtil.sendGet(url, null);
			LogManager.getLogger().d("申请:%s", json);
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			// A missing response leaves the QR image blank and the share fields null.
			if (result == null || result == "") {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				url = jsonObject.optString("invitationUrl");// 邀请链接
				// getJSONObject throws if "commonShare" is absent; url has already been set by
				// then, but createQRImage is skipped because the exception is caught below.
				JSONObject json = jsonObject.getJSONObject("commonShare");
				title = json.optString("title");
				content = json.optString("content");
				picUrl = json.optString("picUrl");
				linkUrl = json.optString("linkUrl");

				createQRImage(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/** 生产二维码 **/
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}

			int QR_WIDTH = DensityUtil.dip2px(this, 200);
			int QR_HEIGHT = DensityUtil.dip2px(this, 200);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// 图像数据转换，使用了矩阵转换
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 内容所使用字符集编码
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major pixel buffer: with a width of 400, the module at x=5, y=2 lands at index
			// 2*400+5=805.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// A stride equal to QR_WIDTH matches the row-major layout filled above.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 显示到我们的ImageView上面
			quickMark.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * arg1 carries the outcome (1 success, 2 error, 3 cancel), arg2 carries the ShareSDK action
	 * code, and obj carries the platform.
	 */
	class OneKeyShareCallback implements PlatformActionListener, Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			Platform palt = (Platform) msg.obj;
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功

				text = palt.getName() + "分享成功" + text;
				ToastShow.showToast(getApplicationContext(), "分享成功");
			}
				break;
			case 2: {
				// 失败
				text = palt.getName() + "分享失败" + text;
				ToastShow.showToast(getApplicationContext(), "分享失败");

			}
				break;
			case 3: {
				// 取消

				text = palt.getName() + "取消分享" + text;
				ToastShow.showToast(getApplicationContext(), "取消分享");
			}
				break;
			}
			// Returns false after the toast; each outcome shows one fixed message.
			return false;
		}

		@Override
		public void onCancel(Platform palt, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = palt;
			// Passes this as the callback, so the cancel is reported through handleMessage.
			UIHandler.sendMessage(msg, this);

		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {

			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);

		}

		@Override
		public void onError(Platform palt, int action, Throwable t) {
			// The error is only logged; the user sees the generic failure toast.
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);

		}

	}

	/**
	 * Turns a ShareSDK action code into a readable name; unlisted codes such as 3 or 4 give
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	/**
	 * 分享点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin:
			// Shares a webpage built from the fields that NewTask filled; a new callback is
			// attached on each tap.
			plat = ShareSDK.getPlatform(Wechat.NAME);
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			sp1.shareType = Platform.SHARE_WEBPAGE;
			sp1.title = title;
			sp1.text = content;
			sp1.url = linkUrl;
			sp1.imageUrl = picUrl;
			plat.SSOSetting(false);
			plat.setPlatformActionListener(new OneKeyShareCallback());
			plat.share(sp1);
			break;
		case R.id.pengyouquan:
			// 微信朋友圈
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.shareType = Platform.SHARE_WEBPAGE;
			sp2.title = title;
			sp2.text = content;
			sp2.url = linkUrl;
			sp2.imageUrl = picUrl;
			plat.SSOSetting(false);
			plat.setPlatformActionListener(new OneKeyShareCallback());
			plat.share(sp2);
			break;
		}
	}

}
