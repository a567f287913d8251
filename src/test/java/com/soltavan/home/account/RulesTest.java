/*
 * Exercises two parsing helpers directly, with no screen: ResultUtil's answer checks and
 * JsonResultUtil's reader of the login account list. The answers are written with single quotes
 * and turned into JSON before use.
 */
package com.soltavan.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.vo.UserVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class RulesTest extends AccountBase {

	/** checkResult: network message on no answer, the server's message, the session stored from any answer, isBacklogin silent; checkResultOnStart never shows one. */
	@Test
	public void resultChecks() {
		Context ctx = RuntimeEnvironment.getApplication();
		ResultUtil r = ResultUtil.getInstance();
		assertFalse(r.checkResult(null, ctx));
		assertEquals("服务器连接失败,请确认您的网络连接是否正常!", toast());
		// A failed answer still stores its secret_key and pk_user in Setting before returning
		// false.
		assertFalse(r.checkResult("{'result':'fail','msg':'不行','secret_key':'k1','pk_user':7}".replace('\'', '"'), ctx));
		assertEquals("不行", toast());
		assertEquals("k1", Setting.getSecretKey(ctx));
		assertEquals("7", Setting.getPkUser(ctx));
		// The result comparison ignores case, since the upper-case SUCCESS passes.
		assertTrue(r.checkResult("{'result':'SUCCESS','msg':''}".replace('\'', '"'), ctx));
		// A success that carries isBacklogin still returns false.
		assertFalse(r.checkResult("{'result':'success','msg':'m','isBacklogin':'true'}".replace('\'', '"'), ctx));
		assertFalse(r.checkResultOnStart(null, ctx));
		assertFalse(r.checkResultOnStart("{'result':'fail','msg':'x'}".replace('\'', '"'), ctx));
		assertTrue(r.checkResultOnStart("{'result':'success','msg':'y','secret_key':'k2'}".replace('\'', '"'), ctx));
		assertEquals("k2", Setting.getSecretKey(ctx));
		// Only the null answer and the fail answer of checkResult showed a toast. The isBacklogin
		// answer and all three checkResultOnStart calls stayed silent.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** getLoginUsers: birthday cut at T, the answer's secret_key and the caller's password and auto-login on each user, the list ends at an entry without IsBound. */
	@Test
	public void loginUsers() {
		String u = "'IsBound':true,'KidName':'阳光幼儿园','IsSound':true,'IsNewSms':false,'ClassName':'大一班'";
		// Of the four entries, the third has no IsBound, so reading stops there and the fourth is
		// never reached, which leaves two users.
		ArrayList<UserVO> users = JsonResultUtil.getInstance().getLoginUsers(("{'secret_key':'sk','data':[{'pk_User':5,"
				+ "'Birthday':'2020-05-01T00:00:00'," + u + "},{'pk_User':6," + u + "},{'pk_User':7},{'pk_User':8,"
				+ u + "}]}").replace('\'', '"'), false, "pw");
		assertEquals(2, users.size());
		UserVO a = users.get(0);
		// Birthday keeps only the part before T.
		assertEquals("2020-05-01", a.getBirthday());
		assertEquals("sk|pw|false|阳光幼儿园|大一班", a.getSecret_key() + "|" + a.getPwd() + "|" + a.isIs_zd_login() + "|"
				+ a.getSchool() + "|" + a.getClassName());
	}
}
