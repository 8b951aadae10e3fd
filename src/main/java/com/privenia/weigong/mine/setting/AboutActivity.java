/*
 * Builds the settings "About" screen and reacts to taps on its rows. initView hides two widgets of
 * the included header, sets the header title and registers the activity as click listener on four
 * text rows. init then writes the app version name into the version label, so it relies on
 * initView having already assigned that label. onClick switches on the tapped view's id: the site
 * and microblog rows hand an http URL to whatever app handles ACTION_VIEW, and the service-phone
 * row starts a call intent. goBack closes the screen with a slide animation.
 */
package com.privenia.weigong.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.utils.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgStars;
    private TextView tvTitle;
    private TextView header_title;

    private TextView text_about_url;
    private TextView text_about_weibo;
    private TextView text_about_weixin;
    private TextView text_about_kfphone;
    private TextView text_version;
    private String versionName;
    private int versionCode;

    private View include;


    /**
     * Takes a View so that it fits the signature an android:onClick layout attribute needs. The
     * transition is applied right after finish, so this screen slides out to the right while the
     * previous one slides in from the left.
     */
    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches no case falls through the switch, and nothing happens.
        switch (v.getId()){
            case R.id.text_about_url:
                Intent intent = new Intent();
                // The literal is the value of Intent.ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no installed app handles the URL.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.service.example");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.text_about_weibo:
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                Uri content_url1 = Uri.parse("http://weibo.com/sampleapp");
                intent1.setData(content_url1);
                startActivity(intent1);
                break;
            case R.id.text_about_kfphone:
                String phone = "400-0000-000";
                Intent intent3 = new Intent();
                // ACTION_CALL places the call at once instead of opening the dialer, and Android
                // only allows it with the CALL_PHONE permission. The number goes out as a tel: URI
                // with its dashes included.
                intent3.setAction("android.intent.action.CALL");
                intent3.setData(Uri.parse("tel:"+phone));
                startActivity(intent3);
                break;

        }
    }

    @Override
    protected int getId() {
        return R.layout.mine_setting_about;
    }

    @Override
    public void initView() {
        include = findViewById(R.id.include);
        imgStars = (ImageView) include.findViewById(R.id.img_stars);
        tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
        imgStars.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("关于");
        text_about_url = (TextView) findViewById(R.id.text_about_url);
        text_about_url.setOnClickListener(this);
        text_about_weibo = (TextView) findViewById(R.id.text_about_weibo);
        text_about_weibo.setOnClickListener(this);
        text_about_weixin = (TextView) findViewById(R.id.text_about_weixin);
        text_about_weixin.setOnClickListener(this);
        text_about_kfphone = (TextView) findViewById(R.id.text_about_kfphone);
        text_about_kfphone.setOnClickListener(this);
        text_version = (TextView) findViewById(R.id.text_version);


    }

    @Override
    public void init() {
        // The name gets a leading space and "v", so a version name of 1.2 shows as " v1.2".
        String name = AppUtil.getAppVersionName(this);
        text_version.setText(" v" + name);
    }
}
