/*
 * Builds untitled Dialog objects from inflated layouts and returns them unshown. Each method wires
 * one caller-supplied click listener to every actionable view. The singleton holds no state, so
 * the methods can be called in any order. The caller must call show(), and must dismiss the dialog
 * itself, because nothing here does. One listener serves all items, so it has to tell them apart
 * by view id.
 */
package com.soltavan.home.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.views.GeneralButton;

@SuppressLint("CutPasteId")
public class AlertUtil {
	/**
	 * Created lazily by getInstance; nothing else writes it.
	 */
	private static AlertUtil alertUtil = null;

	public static synchronized AlertUtil getInstance() {
		if (alertUtil == null) {
			alertUtil = new AlertUtil();
		}
		return alertUtil;
	}

	public Dialog getPictureViewDialog(Context ctx, OnClickListener clickListener) {
		View alertView = LayoutInflater.from(ctx).inflate(R.layout.edit_album_alert_view, null);
		Dialog alertDialog = new Dialog(ctx);
		// requestWindowFeature must come before setContentView, because Android rejects a feature
		// request once content has been added to the window.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		TextView item1 = (TextView) alertView.findViewById(R.id.item1);
		TextView item2 = (TextView) alertView.findViewById(R.id.item2);
		TextView item3 = (TextView) alertView.findViewById(R.id.item3);
		// Forces the third item visible, because getAlbumDialog reuses this same layout and leaves
		// item3 as the layout defines it.
		item3.setVisibility(View.VISIBLE);
		// The three labels are fixed Chinese strings set in code rather than read from resources.
		item1.setText("查看详情");
		item2.setText("分享");
		item3.setText("删除");
		item1.setOnClickListener(clickListener);
		item2.setOnClickListener(clickListener);
		item3.setOnClickListener(clickListener);
		return alertDialog;
	}
	
	/**
	 * The items are LinearLayout rows rather than text views, so all of their content comes from
	 * the relation_comment_item layout; this method adds only the click wiring.
	 */
	public Dialog getRelationDialog(Context ctx, OnClickListener clickListener) {
		View alertView = LayoutInflater.from(ctx).inflate(R.layout.relation_comment_item, null);
		Dialog alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		LinearLayout item1 = (LinearLayout) alertView.findViewById(R.id.item1);
		LinearLayout item2 = (LinearLayout) alertView.findViewById(R.id.item2);
		LinearLayout item3 = (LinearLayout) alertView.findViewById(R.id.item3);
		item1.setOnClickListener(clickListener);
		item2.setOnClickListener(clickListener);
		item3.setOnClickListener(clickListener);
		return alertDialog;
	}
	
	public Dialog getDeleteDialog(Context ctx, String title, String msg, OnClickListener clickListener) {
		View alertView = LayoutInflater.from(ctx).inflate(R.layout.alert_popwindow, null);
		Dialog alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		TextView title_text = (TextView) alertView.findViewById(R.id.title_text);
		// The width is three quarters of the window width, multiplied before dividing to keep
		// integer precision: a 1080-pixel window gives 1080*3/4 = 810.
		title_text.getLayoutParams().width = UIHeperUtil.getWindowWidth(ctx) * 3 / 4;
		TextView message_text = (TextView) alertView.findViewById(R.id.message_text);
		// Copies the title's width after it was set above, so both text views line up; reordering
		// these lines would copy the layout's original width instead.
		message_text.getLayoutParams().width = title_text.getLayoutParams().width;
		GeneralButton ok_btn = (GeneralButton) alertView.findViewById(R.id.ok_btn);
		GeneralButton cancle_btn = (GeneralButton) alertView.findViewById(R.id.cancle_btn);
		// TextUtils.isEmpty is true for both null and "", and in either case the layout's own text
		// stays in place.
		if (!TextUtils.isEmpty(title)) {
			title_text.setText(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			message_text.setText(msg);
		}
		// Both buttons share one listener, so it must check the view id to tell confirm from
		// cancel.
		ok_btn.setOnClickListener(clickListener);
		cancle_btn.setOnClickListener(clickListener);
		return alertDialog;
	}
	
	/**
	 * Same as getDeleteDialog, except that the message is left-aligned, which suits multi-line
	 * text.
	 */
	public Dialog getVersionDialog(Context ctx, String title, String msg, OnClickListener clickListener) {
		View alertView = LayoutInflater.from(ctx).inflate(R.layout.alert_popwindow, null);
		Dialog alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		TextView title_text = (TextView) alertView.findViewById(R.id.title_text);
		title_text.getLayoutParams().width = UIHeperUtil.getWindowWidth(ctx) * 3 / 4;
		TextView message_text = (TextView) alertView.findViewById(R.id.message_text);
		// CENTER_VERTICAL keeps the text vertically centred while the left flag aligns each line
		// to the start.
		message_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		message_text.getLayoutParams().width = title_text.getLayoutParams().width;
		GeneralButton ok_btn = (GeneralButton) alertView.findViewById(R.id.ok_btn);
		GeneralButton cancle_btn = (GeneralButton) alertView.findViewById(R.id.cancle_btn);
		if (!TextUtils.isEmpty(title)) {
			title_text.setText(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			message_text.setText(msg);
		}
		ok_btn.setOnClickListener(clickListener);
		cancle_btn.setOnClickListener(clickListener);
		return alertDialog;
	}
	
	/**
	 * Unlike getDeleteDialog, these labels are applied with no empty check, so the given strings
	 * always replace the layout text.
	 */
	public Dialog getAlbumDialog(Context ctx, String item1, String item2, OnClickListener clickListener) {
		View alertView = LayoutInflater.from(ctx).inflate(R.layout.edit_album_alert_view, null);
		Dialog alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		TextView item1Text = (TextView) alertView.findViewById(R.id.item1);
		TextView item2Text = (TextView) alertView.findViewById(R.id.item2);
		item1Text.setText(item1);
		item2Text.setText(item2);
		item1Text.setOnClickListener(clickListener);
		item2Text.setOnClickListener(clickListener);
		return alertDialog;
	}
}
