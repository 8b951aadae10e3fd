/*
 * Lets the user pick a school name and returns it to the caller. Each change to the search box
 * triggers a name query, and the returned names fill a list. Tapping a row or the confirm text
 * ends the activity with the chosen name under the key name. The data list is shared by the
 * adapter, the item click handler and each query task, which clears and refills it. The school
 * field holds the current trimmed search text, and the confirm button returns it.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.SchoolAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.SchoolBean;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolActivity extends BaseActivity {

    private TextView text_school;
    private EditText ed_school;
    private ListView list_school;
    /**
     * Backing list for the adapter. Each completed query replaces its whole content, and item
     * clicks index into it by position.
     */
    private List<SchoolBean> data = new ArrayList<>();
    private SchoolAdapter adapter;
    private String school = "";

    @Override
    protected int getId() {
        return R.layout.mine_school;
    }

    @Override
    public void initView() {

        View include = findViewById(R.id.include);
        TextView header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("我的学校");

        ed_school = (EditText) findViewById(R.id.ed_school);
        ed_school.addTextChangedListener(mTextWatcher);

        text_school = (TextView) findViewById(R.id.text_school);
        text_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the trimmed box text, which may be empty, rather than a list selection.
                school = ed_school.getText().toString().trim();
                //传值名字
                Bundle bundle = new Bundle();
                bundle.putString("name", school);
                // Uses result code 0, the value of RESULT_CANCELED, and adds the name to the
                // launching Intent's extras.
                setResult(0, getIntent().putExtras(bundle));
                finish();
            }
        });

        list_school = (ListView) findViewById(R.id.list_school);

        adapter = new SchoolAdapter(this, data);
        list_school.setAdapter(adapter);

        list_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Proceeds only when the adapter reports a non-negative id for the row; the name
                // then comes from data at the same position.
                if (id >= 0) {
                    String schoolName = data.get(position).getSchoolName();
                    //传值名字
                    Bundle bundle = new Bundle();
                    bundle.putString("name", schoolName);
                    setResult(0, getIntent().putExtras(bundle));
                    finish();
                }
            }
        });

    }

    /**
     * 学校名字
     */
    private void getSchoolList() {

        school = ed_school.getText().toString().trim();

        // A new anonymous task is built per call, so each edit sends its own request, and
        // whichever response arrives last decides the list content.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String url = "http://m.jobs-api.example/linggb-ws/ws/0.1/common/querySchoolNames";
                Map<String, Object> param = new HashMap<>();
                param.put("schoolName", school);
                String json = AppHttpClientUtil.sendGet(url, param);
                LogManager.getLogger().d("执行提交信息:%s", json);
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (!isCancelled()) {
                        if (result != null && !result.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(result);
                            // optJSONArray returns null when names is missing; the loop below then
                            // throws and the catch prints the trace.
                            JSONArray jsonArray = jsonObject.optJSONArray("names");
                            data.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String name = jsonArray.getString(i);
                                SchoolBean schoolBean = new SchoolBean();
                                schoolBean.setSchoolName(name);
                                data.add(schoolBean);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            throw new RuntimeException("/common/querySchoolNames 返回数据为null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    @Override
    public void init() {
        // Pre-fills the box with the school passed in by the caller. Setting the text fires
        // mTextWatcher, which starts a first query, so ed_school must already be set by initView.
        school = getIntent().getExtras().getString("school");
        if (!school.equals("")) {
            ed_school.setText(school);

        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int number = s.length();
            school = ed_school.getText().toString().trim();
            // The trimmed text decides: any non-blank input shows the list and starts a query,
            // while blank or spaces-only input hides the list.
            if (school.length() > 0) {
                if (number == 0) {
                    list_school.setVisibility(View.GONE);
                } else {
                    list_school.setVisibility(View.VISIBLE);
                    getSchoolList();
                }

            } else {
                list_school.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Closes with the slide-to-right transition without setting a result here.
     */
    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

}
