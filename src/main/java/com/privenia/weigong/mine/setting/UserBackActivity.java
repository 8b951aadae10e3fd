/*
 * Collects user feedback together with a contact email or phone number and posts it to the server.
 * A TextWatcher on the feedback field captures the text and shows its length in a counter. Past
 * maxLength characters, it strips the newest character and locks the field. A tap on the save
 * button validates contact and content; userBack then checks the length again, shows the overlay
 * and starts UserbackAsyncTask, which posts the form from a worker thread. Any non-empty,
 * parseable response shows its content as a toast and closes the screen.
 */
package com.privenia.weigong.mine.setting;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;
    private Button btn_save;
    private EditText edit_back;
    private EditText edit_email;
    private EditText edit_phone;
    private TextView text_num;
    private View include;
    private View loading;
    private String editBack;
    private String editEmail;
    private String editPhone;


    private CharSequence temp;
    private ImageView imgStars;
    private TextView tvTitle;
    private int selectionStart;
    private int selectionEnd;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                editBack = edit_back.getText().toString();
                editPhone = edit_phone.getText().toString();
                // Accepts 11-digit numbers that start with 13, with 15 plus any digit but 4, or
                // with 18 plus a character from the class. For example, 13812345678 matches,
                // 15412345678 fails on the 4, and the ten-digit 1381234567 fails on length.
                String phoneReg = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
                Pattern p = Pattern.compile(phoneReg);
                Matcher m = p.matcher(editPhone);
                boolean flg = m.matches();

                editEmail = edit_email.getText().toString();
                String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(editEmail);
                boolean isMatched = matcher.matches();

                // The first branch fires only when both contact fields are empty. After that, only
                // one of the two patterns has to match, so a valid phone lets any email text
                // through, and the other way round.
                if (editEmail == null || (editEmail.length() == 0 && (editPhone == null || editPhone.length() ==0))) {
                    ToastShow.showToast(getApplicationContext(), "邮箱或者手机号码至少选填一个");
                } else if (editBack.trim().equals("")) {
                    ToastShow.showToast(getApplicationContext(), "您反馈的内容不能为空!");
                } else if (!flg && ! isMatched) {
                        ToastShow.showToast(getApplicationContext(), "请输入正确的手机号或邮箱号码");
                    }else {
                    userBack();
                }
                break;
        }
    }

    private void userBack() {
        // temp is the text the watcher captured last. Its length is compared with maxLength
        // (1000), so an over-long text only shows a toast and nothing is sent.
        if(temp.length() <= maxLength) {
            loading.setVisibility(View.VISIBLE);
            UserbackAsyncTask userbackAsyncTask = new UserbackAsyncTask();
            userbackAsyncTask.execute();
        }else {
            ToastShow.showToast(getApplicationContext(), "反馈信息不能超过1000字");
        }
}

    /**
     * Posts the enclosing activity's editBack, editEmail and editPhone fields, which onClick
     * assigns before userBack starts the task. typeId 1 and the fixed label string are sent as
     * well, the label as content.
     */
    public class UserbackAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = "http://m.service.example/linggb-ws/ws/0.1/person/userComplaint";
            String str = "意见反馈";
            Map<String, Object> param = new HashMap<>();
            param.put("typeId", 1);
            param.put("adminUserId", UserPreferencesUtil.getUserId());
            param.put("content", str);
            param.put("description", editBack);
            param.put("email", editEmail);
            param.put("mobile", editPhone);
            param.put("entityId", "");
            String json = AppHttpClientUtil.sendPost(url, param);
            LogManager.getLogger().d("UserBackActivity:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (isCancelled()) {
                    return;
                }
                // A null or empty response only hides the overlay. The form stays filled, so it
                // can be sent again.
                if (s == null || s == "") {
                    loading.setVisibility(View.GONE);
                } else {
                    // Any parsed response closes the screen after toasting its content, whatever
                    // else the body holds. optString gives an empty string when content is
                    // missing.
                    JSONObject jsonObject = new JSONObject(s);
                    String content = jsonObject.optString("content");
                    ToastShow.showToast(getApplicationContext(), content);
                    loading.setVisibility(View.GONE);
                    finish();
                }
            }catch (Exception e){
                loading.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }

    @Override
    protected int getId() {
        return R.layout.mine_user_back;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);
        include = findViewById(R.id.include);
        imgStars = (ImageView) include.findViewById(R.id.img_stars);
        tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
        imgStars.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("用户反馈");
        edit_back = (EditText) findViewById(R.id.edit_back);
        edit_back.addTextChangedListener(mTextWatcher);
        text_num = (TextView) findViewById(R.id.text_num);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void init() {
    }
    /**
     * This limit is shared by the watcher and userBack. The toast in userBack spells out 1000
     * itself, so both need changing together.
     */
    private int maxLength = 1000;

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The length checks in afterTextChanged and userBack read temp rather than their own
            // argument, so they depend on this being set first.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The counter briefly shows the text itself; afterTextChanged overwrites it with the
            // length right after.
            text_num.setText(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            int number = s.length();
            text_num.setText("" + number);
            // With no range selected, both positions equal the cursor, so the delete below removes
            // the one character before it. For example, 1001 characters with the cursor at the end
            // gives delete(1000, 1001), which leaves 1000.
            selectionStart = edit_back.getSelectionStart();
            selectionEnd = edit_back.getSelectionEnd();
            // Over the limit: drop the character just typed and lock the field
            if (temp.length() > maxLength) {
                edit_back.setFocusable(false);
                edit_back.setFocusableInTouchMode(false);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                edit_back.setText(s);
                edit_back.setSelection(tempSelection);
            }
        }
    };
}
