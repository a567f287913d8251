/*
 * Makes each name in a comma-separated praise list clickable. paresString works out the character
 * range of every segment and pairs it with the user id of the PraiseVO at the same index.
 * textViewSpan wraps each range in a PraiseClickSpan, which passes that id to WindowsUtil's
 * goTimeAxisActivity when tapped.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.soltavan.home.vo.PraiseVO;

import java.util.ArrayList;

public class TextClickUtil {
    private static TextClickUtil textClickUtil;

    public synchronized static TextClickUtil getInstance() {
        if (textClickUtil == null) {
            textClickUtil = new TextClickUtil();
        }
        return textClickUtil;
    }

    public void textViewSpan(TextView textViewSpan, String content, ArrayList<PraiseVO> data, Context ctx) {
        ArrayList<PositionItem> list = paresString(content, data);
        Spannable span = new SpannableString(content);
        for (PositionItem pi : list) {
            span.setSpan(new PraiseClickSpan(pi, ctx), pi.start, pi.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textViewSpan.setText(span);
        // A ClickableSpan's onClick is reached only when LinkMovementMethod is set on the
        // TextView.
        textViewSpan.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static ArrayList<PositionItem> paresString(String content, ArrayList<PraiseVO> data) {
        ArrayList<PositionItem> list = new ArrayList<>();
        // Each segment starts one character after the previous end, skipping the comma, so
        // "Ann,Bob" gives ranges 0 to 3 and 4 to 7 with the end exclusive. The i-th segment takes
        // data.get(i), so data needs at least as many entries as there are segments. split drops
        // trailing empty segments, while empty content still yields one empty range.
        int start = 0;
        PositionItem item;
        String[] strArray = content.split(",");
        for (int i = 0; i < strArray.length; i++) {
            String str = strArray[i];
            UIHeperUtil.log("paresString", "start：" + start + ";end" + str.length());
            item = new PositionItem(start, start + str.length(), data.get(i).getPk_User());
            start = start + str.length() + 1;
            list.add(item);
        }
        return list;
    }

    public static class PositionItem {
        public int start;
        public int end;
        public int id;

        public PositionItem(int s, int e, int id) {
            this.start = s;
            this.end = e;
            this.id = id;
        }
    }

    class PraiseClickSpan extends ClickableSpan {
        int color = Color.parseColor("#0077CB");
        PositionItem item;
        Context ctx;

        public PraiseClickSpan(PositionItem item, Context ctx) {
            this.item = item;
            this.ctx = ctx;
        }

        @Override
        public void onClick(View widget) {
            UIHeperUtil.log("item.id", "点击了。。" + item.id);
            WindowsUtil.getInstance().goTimeAxisActivity(ctx, item.id);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the default link underline is not
            // applied.
            ds.setColor(color);
        }
    }

}
