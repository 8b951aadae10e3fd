package com.privenia.weigong.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenia.weigong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pages of pictures that turn by themselves every few seconds while shown, keep the dots in
 * step and report a tap on a page.
 */
public class RollViewPager extends ViewPager {
	private static final long ROLL_DELAY = 4000;

	public interface MyPagerOnClickListener {
		void OnPagerClickListener(int position);
	}

	private final List<View> dots;
	private final MyPagerOnClickListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.banner_default).showImageForEmptyUri(R.drawable.banner_default)
			.showImageOnFail(R.drawable.banner_default).cacheInMemory(true).build();
	private List<String> urls = new ArrayList<String>();
	private final Runnable roll = new Runnable() {
		public void run() {
			if (urls.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % urls.size());
			}
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, List<View> dots, MyPagerOnClickListener listener) {
		super(context);
		this.dots = dots;
		this.listener = listener;
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < RollViewPager.this.dots.size(); i++) {
					RollViewPager.this.dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus2 : R.drawable.dot_normal);
				}
			}
		});
	}

	public void setImageUrlLists(List<String> urls) {
		this.urls = urls;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return RollViewPager.this.urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(RollViewPager.this.urls.get(position), image, options);
				image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						listener.OnPagerClickListener(position);
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** Starts turning the pages. */
	public void start() {
		handler.removeCallbacks(roll);
		handler.postDelayed(roll, ROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(roll);
		super.onDetachedFromWindow();
	}
}
