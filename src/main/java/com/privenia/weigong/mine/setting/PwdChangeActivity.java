/*
 * Lets a signed-in user change the password and then forces a fresh login. A tap on the save view
 * validates the three inputs in order. Only if all pass does savepassword show the loading overlay
 * and run SavePwdAsyncTask, which posts MD5 digests of the old and new password from a worker
 * thread. A response with common equal to 1 chains into setLogout, which posts a logout request.
 * If that also succeeds, it opens LoginActivity, empties the stored login headers and finishes
 * this screen. The password fields written in onClick are read by the background task, and the
 * overlay stays visible across both requests until one of them ends.
 */
package com.privenia.weigong.mine.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PwdChangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgStars;
    private TextView tvTitle;
    private TextView header_title;

    private EditText edit_currentpwd;
    private EditText edit_newpwd;
    private EditText edit_qrnewpwd;

    private TextView tv_pwd_save;
    private String currentPwd;
    private String newPwd;
    private String qrNewPwd;
    private String content;

    private  View include;
    private View loading;

    @Override
    public void onClick(View v) {
        // The checks run one after another, and the first failure shows its toast and stops. The
        // order is: current password empty, new password empty, confirmation empty, then mismatch.
        // For example, current "a", new "b" and confirmation "" gives the empty-confirmation
        // message.
        switch (v.getId()){
            case R.id.tv_pwd_save:
                currentPwd = edit_currentpwd.getText().toString();
                newPwd = edit_newpwd.getText().toString();
                qrNewPwd = edit_qrnewpwd.getText().toString();
                if(currentPwd != null && currentPwd.length()!= 0) {
                    if (newPwd != null && newPwd.length() != 0) {
                        if (qrNewPwd != null && qrNewPwd.length() != 0) {
                            // The comparison is exact, so "abc" and "abc " count as different and
                            // never reach savepassword.
                            if (newPwd.equals(qrNewPwd)) {
                                savepassword();
                            } else {
                                ToastShow.showToast(getApplicationContext(), "密码两次输入不一致");
                            }
                        } else {
                            ToastShow.showToast(getApplicationContext(), "确认新密码不能为空");
                        }
                    } else {
                        ToastShow.showToast(getApplicationContext(), "新密码不能为空");
                    }
                }else {
                    ToastShow.showToast(getApplicationContext(), "当前密码不能为空");
                }

                break;

        }
    }

    private void savepassword() {
        // The overlay is shown before the task starts, and each failure path in the two response
        // handlers hides it again.
        loading.setVisibility(View.VISIBLE);
        SavePwdAsyncTask savePwdAsyncTask = new SavePwdAsyncTask();
        savePwdAsyncTask.execute();
    }

    /**
     * This is an inner, non-static task. It reads currentPwd and newPwd from the enclosing
     * activity, which onClick assigns before execute, and it touches the activity's views when
     * done.
     */
    public class SavePwdAsyncTask extends AsyncTask<Void,Void,String>{
        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.service.example/linggb-ws/ws/0.1/adminuser/updatePwd";
            Map<String, Object> param = new HashMap<>();
            // The account is identified here by the stored personal-info id, while setLogout sends
            // the user id instead.
            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
            // Only the MD5 digests of the old and new password are placed in the request, never
            // the typed text.
            String md5currentPwd = Md5Util.getMD5String(currentPwd);
            param.put("oldPassword",md5currentPwd );
            String md5newPwd = Md5Util.getMD5String(newPwd);
            param.put("newPassword",md5newPwd );
            // This call blocks on the worker thread. Its returned body goes to onPostExecute on
            // the UI thread, which also handles a null or empty body.
            String json = AppHttpClientUtil.sendPost(url, param);
            LogManager.getLogger().d("PwdChangeActivity:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A cancelled task skips all UI work and leaves the overlay as it is.
                if (isCancelled()) {
                    return;
                }
                if (s == null || s == "") {
                    loading.setVisibility(View.GONE);
                    return;
                }

                // optString and optInt return an empty string and 0 for missing keys, so a body
                // without common is treated as a failed change.
                JSONObject jsonObject = new JSONObject(s);
                String content = jsonObject.optString("content");
                int common = jsonObject.optInt("common");
                ToastShow.showToast(PwdChangeActivity.this.getApplicationContext(), content);
                // Success does not hide the overlay here; setLogout keeps it up until the logout
                // response arrives.
                if (common == 1) {
                    setLogout();
                }else {
                    loading.setVisibility(View.GONE);
                    ToastShow.showToast(PwdChangeActivity.this.getApplicationContext(), content);
                }
            }catch (Exception e){
                loading.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs only after a successful change. It posts the stored user id to the logout endpoint and
     * navigates away only if that reply also has common equal to 1.
     */
    private void setLogout() {
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                String url = "https://m.service.example/linggb-ws/ws/0.1/person/logout";
                Map<String, Object> param = new HashMap<>();
                param.put("adminUserId", UserPreferencesUtil.getUserId());
                String json = AppHttpClientUtil.sendPost(url, param);
                LogManager.getLogger().d("注销登录:%s", json);
                return json;
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    if (s == null || s == "") {
                        loading.setVisibility(View.GONE);
                        // The exception is thrown into this method's own catch block, which hides
                        // the overlay again and toasts the content field.
                        throw new RuntimeException("/person/getEvalById 返回数据为null");
                    }

                    JSONObject jsonObject = new JSONObject(s);
                    content = jsonObject.optString("content");
                    int common = jsonObject.optInt("common");
                    if (common == 1) {
                        // The order matters: the login screen is started, then the saved login
                        // headers are replaced by an empty string, and only then is this screen
                        // finished, so it is not left behind the login screen.
                        Intent intent = new Intent(PwdChangeActivity.this, LoginActivity.class);
                        PwdChangeActivity.this.startActivity(intent);
                        UserPreferencesUtil.setUserLoginHeaders("");
                        LogManager.getLogger().d("清空请求头:%s", UserPreferencesUtil.getUserLoginHeaders());
                        ToastShow.showToast(PwdChangeActivity.this.getApplicationContext(), "修改成功,请重新登录");
                        loading.setVisibility(View.GONE);
                        PwdChangeActivity.this.finish();
                    } else {
                        loading.setVisibility(View.GONE);
                        ToastShow.showToast(PwdChangeActivity.this.getApplicationContext(),content);
                    }
                }catch (Exception e){
                    loading.setVisibility(View.GONE);
                    e.printStackTrace();
                    ToastShow.showToast(PwdChangeActivity.this.getApplicationContext(),content);
                }
            }
        }.execute();
    }

    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }

    @Override
    protected int getId() {
        return R.layout.mine_pwd;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);
        include = findViewById(R.id.include);
        // imgStars and tvTitle come from the included header and are hidden. header_title is
        // looked up through the activity, whose search also reaches inside the include.
        imgStars = (ImageView) include.findViewById(R.id.img_stars);
        tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
        imgStars.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("修改密码");
        edit_currentpwd = (EditText) findViewById(R.id.edit_currentpwd);
        edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
        edit_qrnewpwd = (EditText) findViewById(R.id.edit_qrnewpwd);
        tv_pwd_save = (TextView) findViewById(R.id.tv_pwd_save);
        tv_pwd_save.setOnClickListener(this);
    }

    @Override
    public void init() {

    }
}
