// Stand-in for the share SDK's platform (not the SDK itself), written from this app's callers: share() sends
// nothing anywhere and answers the listener from a background thread.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.text.TextUtils;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_SHARE = 5;
	public static final int ACTION_TIMELINE = 6;
	public static final int ACTION_USER_INFOR = 7;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 3;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike ShareSDK, neither the platform nor any network plays a part in the outcome: only
	 * whether text, url, image path, image URL or image data was set decides between onError and
	 * onComplete.
	 */
	public void share(final ShareParams sp) {
		new Thread() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.url) && TextUtils.isEmpty(sp.imagePath)
						&& TextUtils.isEmpty(sp.imageUrl) && sp.imageData == null)
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				else
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		}.start();
	}

	public static class ShareParams {
		String text, imagePath, imageUrl, url;
		Bitmap imageData;

		// the title and the kind don't change what this stand-in does
		public void setTitle(String title) {
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
