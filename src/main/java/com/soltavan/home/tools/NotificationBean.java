/*
 * Notification preset for download progress: it builds its content view from the
 * notification_version layout and sets FLAG_ONGOING_EVENT so the user cannot swipe it away while
 * the caller updates that view.
 */
package com.soltavan.home.tools;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.soltavan.home.R;

/**
 * 下载进度通知：contentView 含 n_title、n_text、n_progress
 */
public class NotificationBean extends Notification {

	@SuppressWarnings("deprecation")
	public NotificationBean(Context ctx, int icon, CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_version);
		flags |= FLAG_ONGOING_EVENT;
	}
}
