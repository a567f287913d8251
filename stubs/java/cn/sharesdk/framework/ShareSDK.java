// Stand-in for the share SDK's entry point, written from this app's callers: initSDK registers the three
// platforms the app shares to, getPlatform hands them out by name.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Ignores the context, which ShareSDK itself needs to read the app's setup.
	 */
	public static synchronized void initSDK(Context context) {
		for (Platform p : new Platform[] { new SinaWeibo(), new Wechat(), new WechatMoments() })
			platforms.put(p.getName(), p);
	}

	public static synchronized Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
