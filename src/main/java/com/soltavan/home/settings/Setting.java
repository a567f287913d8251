/*
 * Keeps the user profile, the chosen album, menu badge flags and several timestamps in the default
 * SharedPreferences through static helpers. Almost every method first calls setSettings(ctx) to
 * load the preferences into the shared static field. It then either reads with a default or writes
 * through putValue, which commits each key on its own. setVersionCode and getVersionCode take no
 * Context, so they depend on an earlier call having set that field.
 */
package com.soltavan.home.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.MenuRedVO;
import com.soltavan.home.vo.UserVO;

public class Setting {

    /**
     * Assigned only in setSettings and shared by every method; it stays null until some method
     * that takes a Context has run.
     */
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;


    /**
     * 初始化默认的 SharedPreferences
     *
     * @param context
     */
    public static void setSettings(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 公共方法	Setting.putValue
     *
     * @param key   必填，Preference 的键
     * @param value 必填，Preference 的值
     */
    public static void putValue(String key, Object value) {
        // Gets a new editor per call and commits it below, so each putValue is its own synchronous
        // write, and putUser makes one commit per field.
        editor = settings.edit();

        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type, null included, ends here: a non-String object throws
            // ClassCastException on the cast, while null stores a null String, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, (String) value);
        }

        editor.commit();
    }

    public static void setDynamic(Context ctx, String result) {
        setSettings(ctx);
        putValue("dynamic_result", result);
    }

    public static String getDynamic(Context ctx) {
        setSettings(ctx);
        // Returns an empty string when nothing was stored, as do the time and string getters
        // below.
        return settings.getString("dynamic_result", "");
    }

    public static void setVersionCode(String code) {
        putValue("code", code);
    }

    public static String getVersionCode() {
        // There is no setSettings call here, so this throws NullPointerException if no method
        // taking a Context has run yet.
        return settings.getString("code", "");
    }

    /**
     * 是否自动登录
     */
    public static boolean getIsZdLogin(Context ctx) {
        setSettings(ctx);
        // Reads true when never saved; putUser writes the same "is_zd_login" key, so this reflects
        // the last stored user.
        return settings.getBoolean("is_zd_login", true);
    }

    /**
     * 通知更新时间
     */
    public static String getNoticeUpdateTime(Context ctx) {
        setSettings(ctx);
        return settings.getString("notice_update_time", "");
    }


    /**
     * 保存评论时间
     */
    public static void setCommentUpdateTime(Context ctx, String time) {
        setSettings(ctx);
        putValue("comment_update_time", time);
    }

    /**
     * 评论更新时间
     */
    public static String getCommentUpdateTime(Context ctx) {
        setSettings(ctx);
        return settings.getString("comment_update_time", "");
    }

    /**
     * 保存通知更新时间
     */
    public static void setNoticeUpdateTime(Context ctx, String time) {
        setSettings(ctx);
        putValue("notice_update_time", time);
    }

    /**
     * 广播更新时间
     */
    public static String getRadioUpdateTime(Context ctx) {
        setSettings(ctx);
        return settings.getString("radio_update_time", "");
    }

    /**
     * 保存广播更新时间
     * @param ctx
     * @param time
     */
    public static void setRadioUpdateTime(Context ctx, String time) {
        setSettings(ctx);
        putValue("radio_update_time", time);
    }

    public static void setSecretKey(Context ctx, String secret_key) {
        setSettings(ctx);
        putValue("secret_key", secret_key);
    }

    public static String getSecretKey(Context ctx) {
        setSettings(ctx);
        // This is the same "secret_key" entry that putUser writes from the user object, so the two
        // setters overwrite each other.
        return settings.getString("secret_key", "1");
    }

    public static String getPkUser(Context ctx) {
        setSettings(ctx);
        UIHeperUtil.log("getPkUser", settings.getString("PkUser", ""));
        // "PkUser" is a String entry separate from the "pk_User" entry that getUser checks.
        return settings.getString("PkUser", "");
    }

    public static void SetPkUser(Context ctx, String PkUser) {
        setSettings(ctx);
        UIHeperUtil.log("PkUser", PkUser);
        putValue("PkUser", PkUser);
    }


    /**
     * 用户信息
     */
    public static UserVO getUser(Context ctx) {
        setSettings(ctx);
        UserVO user = null;
        // getLong works only if putUser stored the id as a Long. Any id above 0 counts as a stored
        // user, while 0 or a missing key makes the method return null, so callers must check for
        // null.
        Long id = settings.getLong("pk_User", 0);

        if (id > 0) {
            user = new UserVO();
            user.setPk_User(id);
            user.setMobile(settings.getString("mobile", ""));
            user.setName(settings.getString("name", ""));
            user.setNickName(settings.getString("nickName", ""));
            user.setPk_UserType(settings.getString("pk_UserType", ""));
            user.setSex(settings.getBoolean("sex", true));
            user.setBirthday(settings.getString("birthday", ""));
            user.setFaceurl(settings.getString("faceurl", ""));
            user.setEmail(settings.getString("email", ""));
            user.setSchool(settings.getString("school", ""));
            user.setSignature(settings.getString("signature", ""));
            user.setSecret_key(settings.getString("secret_key", ""));
            user.setIs_zd_login(settings.getBoolean("is_zd_login", true));
            user.setPwd(settings.getString("password", ""));
            user.setIsNewSms(settings.getBoolean("IsNewSms", true));
            user.setIsSound(settings.getBoolean("IsSound", true));
            user.setClassName(settings.getString("className", ""));
        }
        return user;
    }

    public static void putUser(Context ctx, UserVO user) {
        setSettings(ctx);
        // The user must be non-null; each field is written under its own key with its own commit.
        putValue("pk_User", user.getPk_User());
        putValue("mobile", user.getMobile());
        putValue("name", user.getName());
        putValue("nickName", user.getNickName());
        putValue("pk_UserType", user.getPk_UserType());
        putValue("sex", user.getSex());
        putValue("birthday", user.getBirthday());
        putValue("faceurl", user.getFaceurl());
        putValue("email", user.getEmail());
        putValue("school", user.getSchool());
        putValue("signature", user.getSignature());
        putValue("secret_key", user.getSecret_key());
        putValue("is_zd_login", user.isIs_zd_login());
        putValue("password", user.getPwd());
        putValue("IsNewSms", user.isIsNewSms());
        putValue("IsSound", user.isIsSound());
        putValue("className", user.getClassName());
    }

    public static void setAlbum(Context ctx, AlbumVO vo) {
        setSettings(ctx);
        UserVO user = getUser(ctx);
        if (user != null && vo != null) {
            // Keys carry the user id as a suffix so each user keeps a separate album; user 42, for
            // example, gets "album_name42", "albumId42" and "album_remark42". Nothing is written
            // when no user is stored or vo is null.
            putValue("album_name" + user.getPk_User(), vo.getmName());
            putValue("albumId" + user.getPk_User(), vo.getPk_Album());
            putValue("album_remark" + user.getPk_User(), vo.getMemo());
        }
    }

    public static AlbumVO getAlbum(Context ctx) {
        setSettings(ctx);
        AlbumVO vo = null;

        UserVO user = getUser(ctx);
        // An album counts as saved only if its name is non-empty; a stored id without a name still
        // gives null.
        if (user != null && !TextUtils.isEmpty(settings.getString("album_name" + user.getPk_User(), ""))) {
            vo = new AlbumVO();
            vo.setmName(settings.getString("album_name" + user.getPk_User(), ""));
            // getInt needs albumId to have been stored as an Integer by setAlbum; a missing id
            // reads as 0.
            vo.setPk_Album(settings.getInt("albumId" + user.getPk_User(), 0));
            vo.setMemo(settings.getString("album_remark" + user.getPk_User(), ""));
        }

        return vo;
    }

    public static void setMenuRed(Context ctx, MenuRedVO vo) {
        setSettings(ctx);

        // vo must be non-null. Each flag is committed under its own key, spellings such as "Vedio"
        // included, and getMenuRed must read the same keys.
        putValue("Message", vo.isMessage());
        putValue("Album", vo.isAlbum());
        putValue("CommonEdu", vo.isCommonEdu());
        putValue("Activity", vo.isActivity());
        putValue("Notice", vo.isNotice());
        putValue("Radio", vo.isRadio());
        putValue("Sns", vo.isSns());
        putValue("KidAlbum", vo.isKidAlbum());
        putValue("BlogAlbum", vo.isBlogAlbum());
        putValue("Vedio", vo.isVedio());
        putValue("Recipe", vo.isRecipe());
        putValue("Booklet", vo.isBooklet());
        putValue("N1", vo.isN1());
        putValue("NetSchool", vo.isNetSchool());
        putValue("Survey", vo.isSurvey());
    }

    public static MenuRedVO getMenuRed(Context ctx) {
        setSettings(ctx);
        // Always returns an object, and any flag never saved reads as false.
        MenuRedVO vo = new MenuRedVO();

        vo.setMessage(settings.getBoolean("Message", false));
        vo.setAlbum(settings.getBoolean("Album", false));
        vo.setCommonEdu(settings.getBoolean("CommonEdu", false));
        vo.setActivity(settings.getBoolean("Activity", false));
        vo.setNotice(settings.getBoolean("Notice", false));
        vo.setRadio(settings.getBoolean("Radio", false));
        vo.setSns(settings.getBoolean("Sns", false));
        vo.setKidAlbum(settings.getBoolean("KidAlbum", false));
        vo.setBlogAlbum(settings.getBoolean("BlogAlbum", false));
        vo.setVedio(settings.getBoolean("Vedio", false));
        vo.setRecipe(settings.getBoolean("Recipe", false));
        vo.setBooklet(settings.getBoolean("Booklet", false));
        vo.setN1(settings.getBoolean("N1", false));
        vo.setNetSchool(settings.getBoolean("NetSchool", false));
        vo.setSurvey(settings.getBoolean("Survey", false));
        return vo;
    }
}
