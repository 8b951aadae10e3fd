/*
 * Lets the user add a withdrawal account made of a name, an account number and an account type
 * picked from a bottom popup list. init fills the shared data list of types from a cached JSON
 * string. If no list is cached, it hides the form and fetches the types with SpinnerAsync, which
 * appends them to the same list. Tapping the type field builds a fresh popup over that list, and
 * choosing a row stores its code in accountType. Tapping the submit view checks the two text
 * fields and posts them with accountType, closing the screen when the server answers with common
 * equal to 1.
 */
package com.privenia.weigong.mine;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.CompileUserAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.WithdrawalType;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CompileUserActivity extends BaseActivity implements View.OnClickListener
{
    private TextView text_apply;
    private TextView text_add_withdrawal;
    private LinearLayout ll_mine_compile;
    private EditText ed_apply;
    private EditText ed_apply_number;
    private PopupWindow popupWindow;
    private Animation animShow;
    private Animation animHide;
    /**
     * Root view of the most recent popup; finishWithAnim animates it, so accountPopwindow must
     * have run before it is used.
     */
    private View inflate;
    private View loading;
    private View nodata;
    /**
     * Types shown in the popup; init clears it, then it is filled from the cache or appended to by
     * SpinnerAsync.
     */
    private List<WithdrawalType> data = new ArrayList<WithdrawalType>();
    /**
     * Code of the type picked in the popup, sent as accountType on submit; it stays null until a
     * row is picked.
     */
    private String accountType;

    @SuppressLint("InflateParams")
    private void accountPopwindow(final List<WithdrawalType> data)
    {

        // 利用layoutInflater获得View

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Recreated here so that animShow and animHide exist before they are started below and in
        // finishWithAnim.
        initAnim();
        inflate = layoutInflater.inflate(R.layout.person_popwindow, null);
        TextView text_back = (TextView) inflate.findViewById(R.id.text_back);

        ListView list_person = (ListView) inflate.findViewById(R.id.list_person);
        CompileUserAdapter adapter = new CompileUserAdapter(CompileUserActivity.this, data);
        list_person.setAdapter(adapter);
        list_person.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the same list the adapter was built on, so the tapped row and
                // the type match.
                WithdrawalType withdrawalType = data.get(position);
                String name = withdrawalType.getName();
                text_apply.setText(name);
                accountType = withdrawalType.getCode();
                LogManager.getLogger().d("获取点击的账户CODE:%s", accountType);
                // Dismisses at once, without the hide animation used by the back and background
                // taps.
                popupWindow.dismiss();
            }

        });

        text_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithAnim();
            }
        });

        // A tap on the popup's root, outside the list, also closes it with the slide-down
        // animation.
        inflate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithAnim();
            }
        });

        popupWindow = new PopupWindow(inflate);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Alpha 0x55 over black, so the screen behind shows through dimmed.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        popupWindow.setBackgroundDrawable(dw);
        // Anchored to the decor view at the bottom with no offset; MATCH_PARENT in both directions
        // makes it cover the window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Clears any animation left on the view before the slide-up starts.
        inflate.clearAnimation();
        inflate.startAnimation(animShow);
    }

    /**
     * Both animations move only vertically, in units of the view's own height, over 300 ms.
     * animShow goes from one full height below (1f) to its place (0f), and animHide does the
     * reverse; for example, a list 400 px tall starts 400 px lower and rises into place.
     */
    private void initAnim()
    {
        animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animShow.setDuration(300);

        animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animHide.setDuration(300);
    }

    /**
     * Slides the popup content down and dismisses the window only when animHide ends, so the
     * window stays until the content is out of view; the new listener replaces any earlier one on
     * the shared animHide.
     */
    private void finishWithAnim()
    {
        animHide.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                popupWindow.dismiss();
            }
        });
        inflate.clearAnimation();
        inflate.startAnimation(animHide);
    }


    /**
     * Finishes the screen and swaps the exit transition; overridePendingTransition has to follow
     * finish to apply to this exit.
     */
    public void goBack(View view)
    {
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getId()
    {
        // Layout resource supplied to BaseActivity for this screen.
        return R.layout.activity_mine_compile;
    }

    @Override
    public void initView()
    {
        View include = findViewById(R.id.include);
        TextView title = (TextView) include.findViewById(R.id.header_title);
        title.setText("添加账户");
        ll_mine_compile = (LinearLayout) findViewById(R.id.ll_mine_compile);
        loading = findViewById(R.id.loading);
        nodata = findViewById(R.id.nodata);
        text_apply = (TextView) findViewById(R.id.text_apply);
        text_apply.setOnClickListener(this);
        ed_apply = (EditText) findViewById(R.id.ed_apply);
        // A stored non-blank personal name fills the name field and locks it by removing focus in
        // both touch and non-touch modes, so only the number can be typed.
        if (UserPreferencesUtil.getPersonalName() != null && UserPreferencesUtil.getPersonalName().trim().length() > 0)
        {
            ed_apply.setText(UserPreferencesUtil.getPersonalName());
            ed_apply.setFocusable(false);
            ed_apply.setFocusableInTouchMode(false);
        }
        ed_apply_number = (EditText) findViewById(R.id.ed_apply_number);
        text_add_withdrawal = (TextView) findViewById(R.id.text_add_withdrawal);
        text_add_withdrawal.setOnClickListener(this);

    }

    @Override
    public void init()
    {
        try
        {
            String json = UserPreferencesUtil.getObtainHomeMoneyPay();
            LogManager.getLogger().d("Json内容:%s", json);
            // Emptied first so that repeated init calls do not stack duplicate types.
            data.clear();
            // A cached string is parsed in place; otherwise the form is hidden behind the loading
            // view until SpinnerAsync finishes.
            if (json != "")
            {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++)
                {
                    WithdrawalType withdrawalType = new WithdrawalType();
                    // optString gives an empty string for a missing key, so an element like
                    // {"name":"A"} still adds a type named A with an empty code.
                    withdrawalType.setName(array.getJSONObject(i).optString("name"));
                    withdrawalType.setCode(array.getJSONObject(i).optString("code"));
                    data.add(withdrawalType);
                }
            } else
            {
                loading.setVisibility(View.VISIBLE);
                ll_mine_compile.setVisibility(View.GONE);
                SpinnerAsync spinnerAsync = new SpinnerAsync();
                spinnerAsync.execute();
            }

        } catch (JSONException e)
        {
            // Malformed JSON stops the parsing; types added before the bad element stay in data,
            // and no network fetch is started.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_apply:// 点击账户下拉菜单
                accountPopwindow(data);
                break;
            case R.id.text_add_withdrawal:// 提交账户信息
                // The name is checked before the number, so only the first missing field is
                // reported; the type choice is not checked.
                if (ed_apply.getText().toString().trim().length() == 0)
                {
                    ToastShow.showToast(getApplicationContext(), "请输入姓名");
                } else if (ed_apply_number.getText().toString().trim().length() == 0)
                {
                    ToastShow.showToast(getApplicationContext(), "请输入帐号");
                } else
                {
                    // Shows the loading view over the form while the post runs.
                    loading.setVisibility(View.VISIBLE);
                    new AsyncTask<Void, Void, String>()
                    {

                        @Override
                        protected String doInBackground(Void... params)
                        {
                            String url = "https://api.example/linggb-ws/ws/0.1/payment/addPayment";
                            Map<String, Object> param = new HashMap<String, Object>();
                            // accountDefault is always sent as 1; accountType is whatever the
                            // popup last stored.
                            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
                            param.put("accountType", accountType);
                            param.put("accountName", ed_apply.getText().toString());
                            param.put("accountId", ed_apply_number.getText().toString());
                            param.put("accountDefault", 1);
                            String json = AppHttpClientUtil.sendPost(url, param);
                            LogManager.getLogger().d("提交申请:%s",json);
                            return json;
                        }

                        @Override
                        protected void onPostExecute(String result)
                        {
                            try
                            {
                                // A cancelled task returns before touching any view.
                                if (isCancelled())
                                    return;
                                if (result != null && result != "")
                                {
                                    JSONObject object = new JSONObject(result);
                                    // Only a response with a common key shows its content text as
                                    // a toast; common equal to 1 also closes the screen, and any
                                    // other value keeps it open for another try.
                                    if (object.has("common"))
                                    {
                                        ToastShow.showToast(getApplicationContext(), object.optString("content"));
                                        int common = object.optInt("common");
                                        if (common == 1)
                                        {
                                            finish();
                                        }
                                    }
                                    // Runs whether or not common was present, bringing the form
                                    // back.
                                    ll_mine_compile.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                } else
                                {
                                    // For a null or empty response the loading view is hidden and
                                    // no message is shown.
                                    nodata.setVisibility(View.GONE);
                                    loading.setVisibility(View.GONE);
                                }

                            } catch (Exception e)
                            {
                                // A response that is not JSON lands here: the no-data view appears
                                // and the raw response text is shown as a toast.
                                e.printStackTrace();
                                nodata.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                                ToastShow.showToast(getApplicationContext(), result);
                            }

                        }
                    }.execute();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fetches the type list with a GET and, on the main thread, appends each name/code pair to
     * data; init starts it only when no cached list exists.
     */
    public class SpinnerAsync extends AsyncTask<Void, Void, String>
    {

        @Override
        protected String doInBackground(Void... params)
        {
            String url = "https://api.example/linggb-ws/ws/0.1/datedictionary/list";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("typeId", 16);
            param.put("sts", 1);
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("获取账户数据:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                if (isCancelled())
                    return;
                if (result != null && result != "")
                {
                    // Each element becomes one WithdrawalType; the form is shown again only after
                    // every element has parsed.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++)
                    {
                        WithdrawalType withdrawalType = new WithdrawalType();
                        JSONObject jsonObject = array.getJSONObject(i);
                        withdrawalType.setName(jsonObject.optString("name"));
                        withdrawalType.setCode(jsonObject.optString("code"));
                        data.add(withdrawalType);
                    }
                    ll_mine_compile.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else
                {
                    // Thrown so that the null case shares the catch below with parse errors.
                    throw new RuntimeException("/datedictionary/list 返回数据为null");
                }

            } catch (Exception e)
            {
                // On any failure only the loading view is hidden, so the form that init hid stays
                // out of view.
                loading.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }
}
