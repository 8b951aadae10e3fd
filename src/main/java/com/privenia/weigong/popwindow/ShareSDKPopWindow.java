/*
 * Builds a full-screen share popup: the constructor stores the share data, inflates the panel,
 * wires each share icon to onClick and both the cancel button and the backdrop to finishWithAnim,
 * then starts the slide-in. onClick maps the tapped icon to a ShareSDK platform, fills that
 * platform's ShareParams from the stored fields, hands it the caller's listener and shares, then
 * closes the popup. finishWithAnim plays the slide-out and dismisses only when it ends. initAnim
 * must run before either animation is started, which the constructor ensures.
 */
package com.privenia.weigong.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.privenia.weigong.R;

/**
 * Full-screen popup that dims the screen and slides a panel of share targets up from the bottom.
 * Each target shares the same title, text and link through ShareSDK, and all but Sina Weibo the picture.
 */
public class ShareSDKPopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View rootView;

    private String title;
    private String content;
    private String linkUrl;
    private String enterpriseName;
    private String picUrl;

    /**
     * Receives the outcome of whichever share is started; it is passed unchanged to each platform.
     */
    private PlatformActionListener callback;

    /**
     * Both are built once by initAnim and reused; animHide gets a fresh listener on each
     * finishWithAnim call.
     */
    private Animation animHide;
    private Animation animShow;

    public ShareSDKPopWindow(Context context, String title, String content, String linkUrl,
                             PlatformActionListener callback, String enterpriseName, String picUrl) {
        this.context = context;

        this.content = content;
        this.linkUrl = linkUrl;
        this.callback = callback;
        this.title = title;
        this.enterpriseName = enterpriseName;
        this.picUrl = picUrl;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initAnim runs here so that animShow exists when the constructor ends by starting it.
        initAnim();
        // Passing a throwaway LinearLayout as parent with attachToRoot false lets the layout's
        // root attributes resolve as LinearLayout params without attaching the view anywhere.
        rootView = inflater.inflate(R.layout.popwindow_sharesdk, new LinearLayout(context), false);
        rootView.findViewById(R.id.iv_weixin_quan).setOnClickListener(this);
        rootView.findViewById(R.id.iv_weixin_friend).setOnClickListener(this);
        rootView.findViewById(R.id.iv_qzone).setOnClickListener(this);
        rootView.findViewById(R.id.iv_qq).setOnClickListener(this);
        rootView.findViewById(R.id.iv_sina_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_t_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnim();
            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive key events such as Back.
        setFocusable(true);
        // 设置背景，这样用户点击除了PopupWindow其他的部分，PopupWindow会消失
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        // Taps on the root that no share icon or cancel button consumes, meaning the dimmed area
        // around the panel, slide the panel out.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnim();
            }
        });
        // Clearing first makes the slide-in start from its first frame.
        rootView.clearAnimation();
        rootView.startAnimation(animShow);
    }

    /**
     * Starts the slide-out and defers dismiss() to its end, so the panel stays visible while it
     * moves. clearAnimation drops a slide-in that is still running, so a tap within the first 300
     * ms switches straight to sliding out.
     */
    private void finishWithAnim() {
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        rootView.clearAnimation();
        rootView.startAnimation(animHide);
    }

    /**
     * Shares the stored title, text and link to the platform of the tapped icon. The two WeChat
     * targets send a webpage share carrying url, QQ and QZone put the link in titleUrl, and the
     * two Weibo targets use setTitle and setUrl. Every branch calls SSOSetting(false) and attaches
     * the caller's listener before share.
     */
    @Override
    public void onClick(View v) {
        Platform plat;
        switch (v.getId()) {
            case R.id.iv_weixin_quan:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.shareType = Platform.SHARE_WEBPAGE;
                sp.title = title;
                sp.text = content;
                sp.url = linkUrl;
                sp.imageUrl = picUrl;
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(sp);
                break;
            case R.id.iv_weixin_friend:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams shareParams = new Wechat.ShareParams();
                shareParams.shareType = Platform.SHARE_WEBPAGE;
                shareParams.title = title;
                shareParams.text = content;
                shareParams.url = linkUrl;
                shareParams.imageUrl = picUrl;
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(shareParams);
                break;
            case R.id.iv_qzone:
                QZone.ShareParams qz = new QZone.ShareParams();
                qz.title = title;
                qz.titleUrl = linkUrl;
                qz.text = content;
                qz.imageUrl = picUrl;
                plat = ShareSDK.getPlatform(QZone.NAME);
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(qz);
                break;
            case R.id.iv_qq:
                QQ.ShareParams sweb = new QQ.ShareParams();
                sweb.title = title;
                sweb.titleUrl = linkUrl;
                sweb.text = content;
                sweb.imageUrl = picUrl;
                plat = ShareSDK.getPlatform(QQ.NAME);
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(sweb);
                break;
            case R.id.iv_sina_weibo:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Only this target calls authorize() before sharing.
                plat.authorize();
                SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
                sina.setTitle(title);
                sina.text = content;
                sina.setUrl(linkUrl);
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(sina);
                break;
            case R.id.iv_t_weibo:
                plat = ShareSDK.getPlatform(TencentWeibo.NAME);
                TencentWeibo.ShareParams tweb = new TencentWeibo.ShareParams();
                tweb.setTitle(title);
                tweb.text = content;
                tweb.setUrl(linkUrl);
                tweb.imageUrl = picUrl;
                plat.SSOSetting(false);
                plat.setPlatformActionListener(callback);
                plat.share(tweb);
                break;
        }
        // Runs for every click, including an id that matches no case, and closes the popup at once
        // without the slide-out animation.
        dismiss();
    }

    /**
     * Both slides move the content by its own height on Y while X stays at 0: animShow goes from 1
     * (one full height below) to 0, and animHide goes from 0 to 1, each over 300 ms.
     */
    private void initAnim() {
        animShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0
        );
        animShow.setDuration(300);

        animHide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1
        );
        animHide.setDuration(300);
    }
}
