/*
 * Lets the user pick a front and a back photo of an identity card from the gallery and upload
 * them. Each pick returns through onActivityResult, which copies the image into the cache
 * directory, stores the file in photos at its side index and shows a preview. Upload runs only
 * when both photos are present. UploadTask posts the front, and posts the back only if the first
 * reply looks like JSON. It then hides the spinner and shows a toast with the server's "content",
 * or with the raw reply if that is not JSON.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 身份验证: pick the two sides of the identity card and send them for review.
 */
public class UploadIDActivity extends BaseActivity implements View.OnClickListener {
	/** Request codes of the gallery, and picFlag of the side picked. */
	private static final int FRONT = 1;
	private static final int BACK = 2;

	private ImageView iv_id_front;
	private ImageView iv_id_back;
	private View loading;
	/**
	 * Indexed directly by FRONT and BACK, so slot 0 is never used, which is why the array has
	 * three slots.
	 */
	private final File[] photos = new File[3];

	@Override
	protected int getId() {
		return R.layout.activity_upload_id;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.header_title)).setText("身份验证");
		loading = findViewById(R.id.loading);
		iv_id_front = (ImageView) findViewById(R.id.iv_id_front);
		iv_id_front.setOnClickListener(this);
		iv_id_back = (ImageView) findViewById(R.id.iv_id_back);
		iv_id_back.setOnClickListener(this);
		findViewById(R.id.tv_upload).setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_id_front:
		case R.id.iv_id_back:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The request code carries the side, so onActivityResult knows which preview and which
			// slot to fill.
			startActivityForResult(intent, v.getId() == R.id.iv_id_front ? FRONT : BACK);
			break;
		case R.id.tv_upload:
			if (photos[FRONT] == null || photos[BACK] == null) {
				ToastShow.showToast(getApplicationContext(), "请选择身份证正反面照片");
			} else {
				loading.setVisibility(View.VISIBLE);
				new UploadTask().execute();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// There is one cache file per side, for example identity1.jpg for the front, so picking
		// again overwrites the earlier copy.
		File photo = new File(getCacheDir(), "identity" + requestCode + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, and the > 0 test also stops on a zero-byte
			// read.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			photos[requestCode] = photo;
			(requestCode == FRONT ? iv_id_front : iv_id_back).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
			ToastShow.showToast(getApplicationContext(), "图片读取失败");
		}
	}

	/** Sends the front, then the back, which completes the submission. */
	private class UploadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.app.example/linggb-ws/ws/0.1/file/uploadIdentityAndroid";
			Long personalInfoId = UserPreferencesUtil.getUserPersonal();
			String json = AppHttpClientUtil.sendImagePost(url, photos[FRONT], personalInfoId, String.valueOf(FRONT), "0");
			// A reply that does not start with { counts as a failure, and that text is returned
			// without sending the back.
			if (json.trim().startsWith("{")) {
				json = AppHttpClientUtil.sendImagePost(url, photos[BACK], personalInfoId, String.valueOf(BACK), "1");
			}
			LogManager.getLogger().d("上传身份证:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			try {
				// A reply that is not a JSON object throws here, so the raw text is shown instead
				// and the screen stays open.
				ToastShow.showToast(getApplicationContext(), new JSONObject(result).optString("content"));
				finish();
			} catch (Exception e) {
				ToastShow.showToast(getApplicationContext(), result);
			}
		}
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
