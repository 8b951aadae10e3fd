/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password. onClick sends text_code taps to phone validation and
 * UserCodeAsyncTask, and text_registered taps to field checks and resetPassword, which starts
 * ResetAsyncTask. Both tasks read the fields userPhone, code and passw, which are set on the UI
 * thread before execute. A successful code request disables the code button and starts a Timer
 * that posts a countdown to the Handler each second. A "common" value of 1 in a response marks
 * success, and a successful reset closes the screen.
 */
package com.privenia.weigong.mine;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner class that holds the activity, which is the lint warning
 * suppressed here.
 */
@SuppressLint("HandlerLeak")
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_phone, ed_verification, ed_passwrod;
    private TextView text_registered, text_code, header_title;
    private String code, passw;
    private View loading;
    private String userPhone;
    private View include;
    private Timer timer;
    /**
     * Seconds left before another code may be requested; reset to 60 on each successful request
     * and decremented by the timer thread after each post.
     */
    int phoneCode = 60;
    /**
     * Created during activity construction, so it runs on the main thread. msg.what carries the
     * seconds left: any value but 0 updates the label, and 0 re-enables the button and stops the
     * timer.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                text_code.setEnabled(true);
                text_code.setText("发送验证码");
                text_code.setBackgroundResource(R.color.orange_bg);
                timer.cancel();
            } else {
                text_code.setText(msg.what + "秒");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_code:
                // The phone must be non-blank and then pass the mobile-format check before a code
                // is requested.
                if (ed_phone.getText().toString().trim() != null
                        && !ed_phone.getText().toString().trim().equals("")) {
                    /**
                     * 判断手机号是否是正确
                     */

                    userPhone = ed_phone.getText().toString();
                    boolean mobile = RegularUtil.isMobile(userPhone);
                    if (mobile) {
                        // Moves input to the code field, which the user fills next.
                        ed_phone.clearFocus();
                        ed_verification.requestFocus();
                        UserCodeAsyncTask usercode = new UserCodeAsyncTask();
                        usercode.execute();
                    } else {
                        ToastShow.showToast(getApplicationContext(),
                                "请输入正确的电话号码");
                    }
                } else {
                    ToastShow.showToast(getApplicationContext(), "请输入电话号码");
                }
                break;

            case R.id.text_registered:

                // All three fields are captured at tap time; ResetAsyncTask reads these fields
                // rather than the views.
                code = ed_verification.getText().toString();
                passw = ed_passwrod.getText().toString();
                userPhone = ed_phone.getText().toString();
                boolean mobile = RegularUtil.isMobile(userPhone);
                // Checks run in order (phone, then code, then password), and only the first
                // failing one shows a toast.
                if (mobile == true) {
                    if (code == null || code.length() == 0) {
                        ToastShow.showToast(getApplicationContext(), "验证码不能为空");

                    } else if (passw == null || passw.length() == 0) {
                        ToastShow.showToast(getApplicationContext(), "密码不能为空");
                    } else {
                        resetPassword();

                    }
                } else {
                    ToastShow.showToast(getApplicationContext(),
                            "请输入正确手机号!");

                }

                break;
        }
    }

    /**
     * 提交重置密码
     */
    private void resetPassword() {
        // The spinner stays visible until ResetAsyncTask's result step hides it, which it does on
        // every path unless the task is cancelled.
        loading.setVisibility(View.VISIBLE);
        ResetAsyncTask resetAsyncTask = new ResetAsyncTask();
        resetAsyncTask.execute();

    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verification = (EditText) findViewById(R.id.ed_verification);
        ed_passwrod = (EditText) findViewById(R.id.ed_passwrod);

        text_registered = (TextView) findViewById(R.id.text_registered);
        text_registered.setText("完成");
        text_registered.setOnClickListener(this);
        text_code = (TextView) findViewById(R.id.text_code);
        text_code.setOnClickListener(this);

        include = findViewById(R.id.include);
        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("忘记密码");

        LinearLayout ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
        // The ll_forget section is hidden on this screen.
        ll_forget.setVisibility(View.GONE);
    }

    /**
     * return
     *
     * @param view
     */
    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getId() {
        return R.layout.mine_registered;
    }

    /**
     * Nothing is loaded at start; all requests wait for user taps.
     */
    @Override
    public void init() {

    }

    /**
     * 获取验证码
     */
    public class UserCodeAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.service.example/linggb-ws/ws/0.1/regcode/getcode";
            // The phone, plus the fixed typeId and tag values, go as query parameters of a GET.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("phoneNum", userPhone);
            param.put("typeId", "2");
            param.put("tag", 3);
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("获取验证码:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {

                    if (result != null && result != "") {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when "common" is absent, so a reply without it counts as
                        // failure and leaves the button enabled.
                        if (jsonObject.optInt("common") == 1) {
                            text_code.setBackgroundResource(R.color.grey_bg);
                            phoneCode = 60;
                            text_code.setEnabled(false);
                            // Cancels any earlier countdown so only one timer posts to the
                            // handler.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // With delay 0 and a 1000 ms period, the task posts 60 at once, 59 a
                            // second later, and so on, reaching 0 after 60 seconds.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(phoneCode--);
                                }
                            }, 0, 1000);
                        }
                        // The server's message is toasted whether or not the request succeeded.
                        String content = jsonObject.optString("content");
                        ToastShow.showToast(getApplicationContext(), content);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing fails, the raw response text is shown instead.
                ToastShow.showToast(getApplicationContext(), result);
            }

        }
    }

    /**
     * 重置密码
     */
    public class ResetAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.service.example/linggb-ws/ws/0.1/person/reset";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("phoneNum", userPhone);
            // The password is sent as its MD5 hash, not as entered.
            String passwmd = Md5Util.getMD5String(passw);
            param.put("passWord", passwmd);
            param.put("regCode", code);

            String json = AppHttpClientUtil.sendPost(url, param);
            LogManager.getLogger().d("用户注册:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {

                    if (result != null && result != "") {
                        JSONObject jsonObject = new JSONObject(result);
                        String content = jsonObject.optString("content");
                        ToastShow.showToast(getApplicationContext(), content);
                        loading.setVisibility(View.GONE);
                        // Only a successful reset closes the screen; otherwise the user stays to
                        // correct the input.
                        if (jsonObject.optInt("common") == 1) {
                            finish();
                        }
                    } else {
                        loading.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // The spinner is hidden on parse failure as well, so the screen is not left
                // blocked.
                loading.setVisibility(View.GONE);
                e.printStackTrace();
                ToastShow.showToast(getApplicationContext(), result);
            }

        }
    }

}
