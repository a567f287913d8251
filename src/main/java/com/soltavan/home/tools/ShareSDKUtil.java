/*
 * Shares text, images or web pages to Sina Weibo, WeChat or WeChat Moments through ShareSDK and
 * turns the platform callbacks into handler messages. showShare builds the parameters with
 * getShareParams, picks the platform by its NAME, registers this object as listener and starts the
 * share. ShareSDK later calls onComplete, onError or onCancel, and each posts a Message to
 * handleMessage through UIHandler. The single instance keeps the Context from the latest showShare
 * call, and handleMessage reads it for failure strings, so showShare must run before any callback.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltavan.home.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ShareSDKUtil implements PlatformActionListener, Handler.Callback {
    private static ShareSDKUtil mShareSDKUtil;
    /**
     * Set by each showShare call and read in handleMessage; with one shared instance, a later
     * share replaces the context of an earlier one.
     */
    private Context ctx;

    public static synchronized ShareSDKUtil getInstance() {
        if (mShareSDKUtil == null) {
            mShareSDKUtil = new ShareSDKUtil();
        }
        return mShareSDKUtil;
    }

    /**
     * type must equal one of the three platform NAME constants. It selects the platform here, and
     * in getShareParams it decides whether a web link becomes a web page card or plain text.
     */
    public void showShare(Context context, final String type, final String imgPath, final String webUrl, final Bitmap bitmap, final String imgUrl, final String txtContent) {
        this.ctx = context;
        Platform plat = null;
        Platform.ShareParams sp = getShareParams(type, imgPath, webUrl, bitmap, imgUrl, txtContent);

        if (SinaWeibo.NAME.equals(type)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else if (WechatMoments.NAME.equals(type)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if (Wechat.NAME.equals(type)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        }

        plat.setPlatformActionListener(this);
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Tries the content sources in a fixed order: local image path, then web URL, then bitmap,
     * then image URL. Only the first one present is used and sets the share type; with none
     * present the share stays plain text. For example, setting both imgPath and webUrl gives an
     * image share and drops the link.
     */
    private Platform.ShareParams getShareParams(final String type, final String imgPath, final String webUrl, final Bitmap bitmap, final String imgUrl, final String txtContent) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("家园宝 ");
        sp.setShareType(Platform.SHARE_TEXT);
        if (!TextUtils.isEmpty(txtContent)) {
            // The text always starts with the app name and falls back to the name alone when
            // txtContent is empty or null.
            sp.setText("家园宝 " + txtContent);
        } else {
            sp.setText("家园宝");
        }
        // 设置分享图片的本地地址
        if (!TextUtils.isEmpty(imgPath)) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imgPath);
        } else if (!TextUtils.isEmpty(webUrl)) {
            if (Wechat.NAME.equals(type) || WechatMoments.NAME.equals(type)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(webUrl);
            } else {
                // On Weibo the link replaces the text set above, so any txtContent is not sent
                // with a web URL.
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText("家园宝 " + webUrl);
            }
        } else if (bitmap != null) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageData(bitmap);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(imgUrl);
        }

        return sp;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // arg1 encodes the outcome for handleMessage (1 success, 2 error, 3 cancel), arg2 carries
        // the action code, and obj carries the platform.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();

        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        // For errors obj holds the Throwable instead of the platform, because handleMessage
        // inspects it by class name.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int action = msg.arg2;
        String text = actionToString(action);
        switch (msg.arg1) {
            case 1: {   // 成功
                Platform plat = (Platform) msg.obj;
                String text1 = plat.getName() + " completed at " + text;
            }
            break;
            case 2: {   // 失败
                if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                    text = ctx.getString(R.string.wechat_client_inavailable);
                } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                    text = ctx.getString(R.string.wechat_client_inavailable);
                } else {
                    text = ctx.getString(R.string.share_failed);
                }
            }
            break;
            case 3: {   // 取消
                Platform plat = (Platform) msg.obj;
                String text1 = plat.getName() + " canceled at " + text;
            }
            break;
        }
        return false;
    }

    /**
     * Turns a Platform action constant into its constant name as text, and any unmatched value
     * into UNKNOWN.
     */
    public String actionToString(int action) {
        String actionName;
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                actionName = "ACTION_AUTHORIZING";
                break;
            case Platform.ACTION_GETTING_FRIEND_LIST:
                actionName = "ACTION_GETTING_FRIEND_LIST";
                break;
            case Platform.ACTION_FOLLOWING_USER:
                actionName = "ACTION_FOLLOWING_USER";
                break;
            case Platform.ACTION_SENDING_DIRECT_MESSAGE:
                actionName = "ACTION_SENDING_DIRECT_MESSAGE";
                break;
            case Platform.ACTION_SHARE:
                actionName = "ACTION_SHARE";
                break;
            case Platform.ACTION_TIMELINE:
                actionName = "ACTION_TIMELINE";
                break;
            case Platform.ACTION_USER_INFOR:
                actionName = "ACTION_USER_INFOR";
                break;
            default:
                actionName = "UNKNOWN";
                break;
        }
        return actionName;
    }
}
