/*
 * Registers a new user by phone number. One tap requests a verification code, and on a successful
 * reply a Timer drives a 60-second countdown on the code button through a main-thread Handler.
 * Another tap checks the phone, code and password in that order and posts them, with the password
 * MD5-hashed, to the registration service. The entered number lives in the userPhone field, which
 * onClick writes and both request tasks read in the background. A reply whose common field is 1
 * counts as success, and the server's content message is shown as a toast.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_code;
    private TextView text_registered;
    /**
     * Seconds left on the code-button countdown. It is reset to 60 on each successful code request
     * and decremented once per timer tick.
     */
    int phoneCode = 60;
    /**
     * Only one countdown runs at a time: the previous Timer is cancelled before a new one starts,
     * since two timers would both decrement phoneCode.
     */
    private Timer timer;
    private EditText ed_phone;
    private EditText ed_verification;
    private EditText ed_passwrod;
    private String userPhone;
    private String code;
    private String passw;
    private View include;
    private TextView header_title;
    private View loading;
    private TextView text_netAgreement;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_code:
                userPhone = ed_phone.getText().toString();
                boolean mobile = RegularUtil.isMobile(userPhone);
                // Only a number accepted by RegularUtil.isMobile triggers a request. Focus then
                // moves to the code field so the user can type the code next.
                if (mobile == true) {
                    ed_phone.clearFocus();
                    ed_verification.requestFocus();
                    UserCodeAsyncTask usercode = new UserCodeAsyncTask();
                    usercode.execute();
                } else {
                    ToastShow.showToast(getApplicationContext(), "请输入电话号码");
                }
                break;
            case R.id.text_registered:
                code = ed_verification.getText().toString();
                passw = ed_passwrod.getText().toString();
                userPhone = ed_phone.getText().toString();

                // Checks run in the order phone, code, password, and the first failure shows its
                // toast and stops. An empty code is reported first even when the password is also
                // empty.
                if (RegularUtil.isMobile(userPhone) == true) {

                    if (code == null || code.length() == 0) {//验证码
                        ToastShow.showToast(getApplicationContext(), "验证码不能为空");
                    } else {
                        if (passw == null || passw.length() == 0) {
                            ToastShow.showToast(getApplicationContext(), "密码不能为空");
                        } else {
                            //注册
                            getRegistered();
                        }
                    }
                } else {
                    ToastShow.showToast(getApplicationContext(), "请输入正确手机号!");
                }

                break;
            case R.id.text_netAgreement://服务条款

                // Opens the terms page, passing its title and the agreement URL from preferences
                // in a Bundle under NetAgreementActivity's keys.
                Intent intent = new Intent(this, NetAgreementActivity.class);
                Bundle data = new Bundle();
                data.putString(NetAgreementActivity.KEY_TITLE_IN_BUNDLE, "服务条款");
                String agreemUrl = UserPreferencesUtil.getAgreemUrl();
                data.putString(NetAgreementActivity.KEY_URL_IN_BUNDLE, agreemUrl);
                intent.putExtras(data);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
        }
    }

    /**
     * 注册
     */
    private void getRegistered() {
        // Loading stays visible until onPostExecute hides it, which it does on each path.
        loading.setVisibility(View.VISIBLE);
        RegisteredAsyncTask registeredAsyncTask = new RegisteredAsyncTask();
        registeredAsyncTask.execute();
    }

    /**
     * 注册
     */
    public class RegisteredAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.jobs-api.example/linggb-ws/ws/0.1/person/regist";
            Map<String, Object> param = new HashMap<>();
            param.put("phoneNum", userPhone);
            // Only the MD5 string of the password is sent, under passWord, together with the phone
            // number and the entered code as regCode.
            String passwmd = Md5Util.getMD5String(passw);
            param.put("passWord", passwmd);
            param.put("regCode", code);

            String userRegister = AppHttpClientUtil.sendPost(url, param);
            LogManager.getLogger().d("用户注册:%s", userRegister);
            return userRegister;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {
                    if (result != null && !result.isEmpty()) {
                        JSONObject object = new JSONObject(result);
                        String content = object.optString("content");

                        loading.setVisibility(View.GONE);
                        ToastShow.showToast(getApplicationContext(), content);
                        // common 1 closes the screen. For any other value the user stays on the
                        // form and sees the server message.
                        if (object.optInt("common") == 1) {
                            finish();
                        }
                    } else {
                        loading.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                loading.setVisibility(View.GONE);
                e.printStackTrace();
                // When parsing fails, the raw response text is shown as the toast.
                ToastShow.showToast(getApplicationContext(), result);
            }
        }
    }

    /**
     * 获取验证码
     */
    public class UserCodeAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.jobs-api.example/linggb-ws/ws/0.1/regcode/getcode";
            Map<String, Object> param = new HashMap<>();
            param.put("phoneNum", userPhone);
            param.put("typeId", "2");
            param.put("tag", 1);
            String userCode = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("获取验证码:%s", userCode);
            return userCode;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {
                    if (result != null && !result.isEmpty()) {
                        JSONObject object = new JSONObject(result);
                        int common = object.optInt("common");

                        // On success the button is greyed, disabled and the countdown starts. The
                        // content message below is toasted whether or not the request succeeded.
                        if (common == 1) {
                            text_code.setBackgroundResource(R.color.grey_bg);
                            phoneCode = 60;
                            text_code.setEnabled(false);
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // 需要做的事:发送消息
                                    handler.sendEmptyMessage(phoneCode--);
                                }
                            }, 0, 1000);
                        }

                        String content = object.optString("content");
                        ToastShow.showToast(getApplicationContext(), content);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastShow.showToast(getApplicationContext(), result);
            }
        }
    }

    /**
     * 验证码显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 ends the countdown: the button is re-enabled, relabelled and turned orange again,
            // and the timer is cancelled so no further ticks arrive.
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
    protected int getId() {
        return R.layout.mine_registered;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verification = (EditText) findViewById(R.id.ed_verification);
        ed_passwrod = (EditText) findViewById(R.id.ed_passwrod);

        text_registered = (TextView) findViewById(R.id.text_registered);
        text_registered.setOnClickListener(this);
        text_code = (TextView) findViewById(R.id.text_code);
        text_code.setOnClickListener(this);

        include = findViewById(R.id.include);
        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("注册");

        text_netAgreement = (TextView) findViewById(R.id.text_netAgreement);
        text_netAgreement.setOnClickListener(this);
    }

    /**
     * Nothing is loaded at start; all work begins from the click handlers registered in initView.
     */
    @Override
    public void init() {

    }

    /**
     * 返回
     */
    public void goBack(View view) {
        // Finishes the activity, then sets the slide-out-to-right transition for this close.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
