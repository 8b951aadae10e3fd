package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK TencentWeibo platform.
 */
public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
