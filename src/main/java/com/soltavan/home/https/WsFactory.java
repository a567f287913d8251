/*
 * Sends the evaluation and Q&A requests without blocking, through RequestManager. Each public
 * method only names a server path and hands off to post. post adds the same account fields
 * HttpUtil uses to the caller's RequestMap before sending, and results reach the caller's listener
 * with actionId passed through unchanged. An instance holds nothing but a context.
 */
package com.soltavan.home.https;

import java.util.Map;

import android.content.Context;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.Global;

/**
 * 异步请求(测评、问答), 地址为 SERVICE_URL + "/" + 方法名(首字母大写)
 */
public class WsFactory {
	private Context ctx;

	private WsFactory(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * No instance is cached; every call builds a new one.
	 */
	public static WsFactory getWsByJava(Context ctx) {
		return new WsFactory(ctx);
	}

	/** 加上账号参数后发送 */
	private LoadControler post(String path, RequestMap params, RequestManager.RequestListener listener,
			int actionId) {
		// Account fields are written into the caller's map itself, overwriting keys of the same
		// name. A map reused for a later call already carries them.
		for (Map.Entry<String, String> e : HttpUtil.getAccountParams(ctx).entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		// Paths start with "/" because they are joined directly to SERVICE_URL.
		return RequestManager.getInstance().post(Global.SERVICE_URL + path, params, listener, actionId);
	}

	/** 学期 */
	public LoadControler loadEvalTerm(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/LoadEvalTerm", params, listener, actionId);
	}

	/** 测评分类 */
	public LoadControler loadEvalList(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/LoadEvalList", params, listener, actionId);
	}

	/** 检查资料是否完整 */
	public LoadControler checkUserInfoComplete(RequestMap params, RequestManager.RequestListener listener,
			int actionId) {
		return post("/CheckUserInfoComplete", params, listener, actionId);
	}

	/** 身高体重头围 */
	public LoadControler setBodyInfo(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/SetBodyInfo", params, listener, actionId);
	}

	/** 重新测评 */
	public LoadControler onlineReset(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/OnlineReset", params, listener, actionId);
	}

	/** 家长经验 */
	public LoadControler loadEvalExpParent(RequestMap params, RequestManager.RequestListener listener,
			int actionId) {
		return post("/LoadEvalExpParent", params, listener, actionId);
	}

	public LoadControler writeEvalExpParent(RequestMap params, RequestManager.RequestListener listener,
			int actionId) {
		return post("/WriteEvalExpParent", params, listener, actionId);
	}

	public LoadControler delEvalExpParent(RequestMap params, RequestManager.RequestListener listener,
			int actionId) {
		return post("/DelEvalExpParent", params, listener, actionId);
	}

	/** 问答 */
	public LoadControler loadQAList(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/LoadQAList", params, listener, actionId);
	}

	public LoadControler writeQA(RequestMap params, RequestManager.RequestListener listener, int actionId) {
		return post("/WriteQA", params, listener, actionId);
	}

	/** 提交答案, path 由测评分类决定 */
	public LoadControler submitAnswer(RequestMap params, RequestManager.RequestListener listener, int actionId,
			String path) {
		// The caller's path is used as given, so it must begin with "/" like the fixed paths
		// above.
		return post(path, params, listener, actionId);
	}
}
