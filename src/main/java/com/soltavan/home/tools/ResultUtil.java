/*
 * Interprets server replies: two helpers pull a named JSON object or array out of raw JSON text,
 * and the check methods turn a status code or JSON reply into a boolean while showing toasts
 * through UIHeperUtil. The JSON checks share one order: they first copy any secret_key and pk_user
 * fields into Setting, and only then test the result field. Because of that order, those values
 * are stored even for a failed reply. Every method catches its own exceptions and falls back to
 * null or false.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.text.TextUtils;

import com.soltavan.home.settings.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回结果处理类
 */
@SuppressWarnings("all")
public class ResultUtil {
    /**
     * Lazily created shared instance; the class holds no other state, so one object serves all
     * callers.
     */
    private static ResultUtil resultUtil;

    public synchronized static ResultUtil getInstance() {
        if (resultUtil == null) {
            resultUtil = new ResultUtil();
        }
        return resultUtil;
    }

    /**
     * Parses param afresh on each call. Returns null when the key is missing or JSON null, when
     * param is not valid JSON, or when the value is not an object, since the JSONException is
     * caught and printed.
     */
    public JSONObject getJSONObject(String name, String param) {
        JSONObject obj = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.isNull(name)) {
                obj = jsonObject.getJSONObject(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Works like getJSONObject but for an array value; a key holding an object or a string yields
     * null through the caught JSONException.
     */
    public JSONArray getJSONArray(String name, String param) {
        JSONArray obj = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.isNull(name)) {
                obj = jsonObject.getJSONArray(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Maps a status string to a toast and a flag. "500" or null shows the network failure text,
     * "200" shows okMsg and returns true, and "403" shows errorMsg. Any other code, such as "404",
     * shows nothing and returns false.
     */
    public boolean checkResultSendMsg(String submitResult, Context ctx, String okMsg, String errorMsg) {
        boolean isTrue = false;
        try {
            if ("500".equals(submitResult) || submitResult == null) {
                UIHeperUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");
            } else {
                if ("200".equals(submitResult)) {
                    UIHeperUtil.show(ctx, okMsg);
                    isTrue = true;
                } else if ("403".equals(submitResult)) {
                    UIHeperUtil.show(ctx, errorMsg);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTrue;
    }

    public boolean checkResultOnStart(String submitResult, Context ctx) {
        boolean isTrue = false;
        try {
            // An empty or null reply returns false without any toast, unlike checkLoginResult and
            // checkResult.
            if (!"".equals(submitResult) && submitResult != null) {
                String result = JsonUtils.getString("result", submitResult);
                if (JsonUtils.checkHas("secret_key", submitResult)) {
                    Setting.setSecretKey(ctx, JsonUtils.getString("secret_key", submitResult));// 密钥，重要属性

                }
                if (JsonUtils.checkHas("pk_user", submitResult)) {
                    Setting.SetPkUser(ctx, JsonUtils.getString("pk_user", submitResult));
                }
                // The comparison ignores case, so "SUCCESS" also counts as success.
                if ("success".equalsIgnoreCase(result)) {
                    isTrue = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTrue;
    }

    /**
     * Works like checkResultOnStart, but shows the reply's msg text whenever it is non-empty,
     * whether or not result is success. An empty or null reply shows the network failure toast.
     */
    public boolean checkLoginResult(String submitResult, Context ctx) {
        boolean isTrue = false;
        try {
            if (!"".equals(submitResult) && submitResult != null) {
                String result = JsonUtils.getString("result", submitResult);
                String msg = JsonUtils.getString("msg", submitResult);
                if (JsonUtils.checkHas("secret_key", submitResult)) {
                    Setting.setSecretKey(ctx, JsonUtils.getString("secret_key", submitResult));     // 密钥，重要属性

                }
                if (JsonUtils.checkHas("pk_user", submitResult)) {
                    Setting.SetPkUser(ctx, JsonUtils.getString("pk_user", submitResult));
                }
                if ("success".equalsIgnoreCase(result)) {
                    if (!TextUtils.isEmpty(msg)) {
                        UIHeperUtil.show(ctx, msg);
                    }
                    isTrue = true;
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        UIHeperUtil.show(ctx, msg);
                    }
                }
            } else {
                UIHeperUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTrue;
    }

    public boolean checkResult(String submitResult, Context ctx) {
        boolean isTrue = false;
        try {
            if (!"".equals(submitResult) && submitResult != null) {
                String result = JsonUtils.getString("result", submitResult);
                String msg = JsonUtils.getString("msg", submitResult);
                // A reply whose isBacklogin equals "true" in any case skips the result check: no
                // msg toast is shown and false is returned, though secret_key and pk_user are
                // still saved first.
                String isBacklogin = JsonUtils.getString("isBacklogin", submitResult);
                if (JsonUtils.checkHas("secret_key", submitResult)) {
                    Setting.setSecretKey(ctx, JsonUtils.getString("secret_key", submitResult));// 密钥，重要属性

                }
                if (JsonUtils.checkHas("pk_user", submitResult)) {
                    Setting.SetPkUser(ctx, JsonUtils.getString("pk_user", submitResult));
                }
                if (!"true".equalsIgnoreCase(isBacklogin)) {
                    if ("success".equalsIgnoreCase(result)) {
                        if (!TextUtils.isEmpty(msg)) {
                            UIHeperUtil.show(ctx, msg);
                        }
                        isTrue = true;
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            UIHeperUtil.show(ctx, msg);
                        }
                    }
                }
            } else {
                UIHeperUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTrue;
    }

}
