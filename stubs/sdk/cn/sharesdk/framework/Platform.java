package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: share() cannot reach the platform here, so it reports the
 * share as done to the listener, with the action code ShareSDK uses for sharing (9).
 */
public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private boolean authorized;

	public abstract String getName();

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		authorized = true;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("title", params.title);
			listener.onComplete(this, ACTION_SHARE, result);
		}
	}

	public static class ShareParams {
		public int shareType;
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
