/*
 * Shows a three-page image pager for GuideActivity. instantiateItem builds each page as an
 * ImageView holding a bitmap decoded from one of three drawables, and destroyItem removes that
 * view and recycles its bitmap, so a page that comes back is decoded again. Only the last page
 * reacts to taps: it opens MainFragment, sets the user-first preference to false and finishes the
 * activity. The activity is reached only through a weak reference, so the pager does not keep it
 * alive.
 */
package com.privenia.weigong.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privenia.weigong.MainFragment;
import com.privenia.weigong.R;
import com.privenia.weigong.activity.GuideActivity;
import com.privenia.weigong.utils.ImageLoaderOptions;
import com.privenia.weigong.utils.MyApplication;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.lang.ref.WeakReference;

public class GuideViewPagerAdapter extends PagerAdapter {

	/**
	 * Weak so the pager does not keep the guide activity reachable; the tap handler must
	 * null-check ref.get() before using it.
	 */
	private final WeakReference<GuideActivity> ref;

	public GuideViewPagerAdapter(GuideActivity activity) {
		ref = new WeakReference<GuideActivity>(activity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		container.removeView(imageView);
		// 获取图片背景
		Drawable drawable = imageView.getDrawable();
		// 切断图片背景
		imageView.setImageBitmap(null);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable != null) {
				// 获取Bitmap实例
				Bitmap bitmap = bitmapDrawable.getBitmap();
				// 判断Bitmap是否存在并且进行回收
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

	}

	@Override
	public int getCount() {
		// Fixed page count; it must stay in step with the cases 0 to 2 in instantiateItem.
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Built with the application context, not the activity, so the page view holds no
		// reference to GuideActivity.
		ImageView imgPage = new ImageView(MyApplication.getAppContext());
		imgPage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Fallback for any position outside 0 to 2; with getCount at 3 that case does not arise.
		int sourceId = R.drawable.start01;

		switch (position) {
		case 0:
			sourceId = R.drawable.start01;
			break;
		case 1:
			sourceId = R.drawable.start02;
			break;
		case 2:
			sourceId = R.drawable.start03;
			break;

		default:
			break;
		}

		// Every call decodes a new bitmap, and destroyItem recycles it, so each page owns its
		// bitmap for its whole life.
		imgPage.setImageBitmap(ImageLoaderOptions.loadFromResource(sourceId));

		// Only the third page (position 2) gets a click listener, so earlier pages cannot leave
		// the guide.
		if (position == 2) {
			imgPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();

					GuideActivity activity = ref.get();

					// If the activity has already been collected, the tap does nothing and the
					// preference stays unchanged.
					if (activity != null) {
						intent.setClass(activity, MainFragment.class);
						activity.startActivity(intent);
						UserPreferencesUtil.setUserFirst(false);
						activity.finish();
					}
				}
			});
		}

		// The returned ImageView is itself the page key matched in isViewFromObject.
		container.addView(imgPage, 0);

		return imgPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
