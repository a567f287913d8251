/*
 * Walks the two multi-step SMS flows end to end against the test server: binding a mobile that has
 * no bound account, and resetting a forgotten password. Both flows reuse smsStep and
 * defaultAccountStep. smsStep checks the countdown and the empty and wrong-code messages, makes a
 * resend that needs a picture code once the countdown ends, then sends the right code.
 * defaultAccountStep requires a chosen row before Main opens under that account. Each flow stays
 * on one FragmentActivity, and its steps are read through the fragment in the main container.
 */
package com.soltavan.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.soltavan.home.R;
import com.soltavan.home.activity.BindingMobileActivity;
import com.soltavan.home.activity.ForgetPwdActivity;
import com.soltavan.home.activity.LoginActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.fragment.BindingFirstStepFragment;
import com.soltavan.home.fragment.BindingFourthStepFragment;
import com.soltavan.home.fragment.BindingSecondStepFragment;
import com.soltavan.home.fragment.BindingThirdStepFragment;
import com.soltavan.home.fragment.ForgetPwdFirstStepFragment;
import com.soltavan.home.fragment.ForgetPwdThirdStepFragment;
import com.soltavan.home.settings.Setting;

import org.junit.Test;

public class BindingTest extends AccountBase {

	/**
	 * Reads a view inside the current step fragment rather than the activity's own layout.
	 */
	private String text(FragmentActivity a, int id) {
		return text(step(a).getView(), id);
	}

	/** The SMS step: countdown, code checks, a resend after it runs out, then the right code. */
	private void smsStep(FragmentActivity a, String mobile) throws Exception {
		waitFor("the SMS step", () -> step(a) instanceof BindingSecondStepFragment);
		// Kept so the resent code can be told apart from the first one later.
		String first = server.smsCodes.get(mobile);
		assertEquals("短信已发送至" + mobile, text(a, R.id.mobile_text));
		// One second after the SMS is sent the countdown reads 119, so it starts at 120 seconds;
		// the send button stays off while it runs.
		pass(1000);
		assertEquals("119", text(a, R.id.time_text));
		assertFalse(in(a, R.id.send_btn).isEnabled());
		click(in(a, R.id.second_btn));
		assertEquals("请输入短信验证码", toast());
		type(in(a, R.id.code_edit), "x");
		click(in(a, R.id.second_btn));
		// The two flows react differently to a wrong code, so the branch is on the activity type.
		if (a instanceof ForgetPwdActivity) {
			// a reset's code is checked by the server, with the new password: the app is not told it
			waitFor("the password step", () -> step(a) instanceof ForgetPwdThirdStepFragment);
			type(in(a, R.id.pwd_edit), "111111");
			type(in(a, R.id.sure_pwd_edit), "111111");
			click(a.findViewById(R.id.title_right));
			waitFor("the code check", () -> "验证码错误".equals(toast()));
			// The stored password is still the original one, which shows that the wrong code
			// stopped the reset.
			assertEquals("123456", server.find("mobiles", "Mobilephone", mobile).getString("password"));
			// Goes back to the SMS step, so the rest of smsStep runs on the same step in both
			// flows.
			click(a.findViewById(R.id.title_left));
		} else {
			assertEquals("您输入的短信验证码有误", toast());
		}
		pass(130000); // the countdown runs out after two minutes
		assertEquals("0", text(a, R.id.time_text));
		click(in(a, R.id.send_btn));
		// Once the countdown is over, a resend needs the picture code first; the empty attempt
		// reveals its field.
		assertEquals("请输入图形验证码", toast());
		assertEquals(View.VISIBLE, in(a, R.id.imagecode_layout).getVisibility());
		type(in(a, R.id.imagecode_edit), captcha(((BindingSecondStepFragment) step(a)).getKeystr()));
		click(in(a, R.id.send_btn));
		// The resend worked only if the server now holds a different code for this mobile.
		waitFor("a new SMS code", () -> !first.equals(server.smsCodes.get(mobile)));
		pass(1000);
		assertEquals("119", text(a, R.id.time_text));
		type(in(a, R.id.code_edit), server.smsCodes.get(mobile));
		click(in(a, R.id.second_btn));
	}

	/** The last step: a default account must be chosen, then Main opens signed in to it. */
	private void defaultAccountStep(FragmentActivity a, long pk, String pwd) {
		waitFor("the default account step", () -> step(a) instanceof BindingFourthStepFragment);
		click(in(a, R.id.login_btn));
		assertEquals("请选择默认登录的账号", toast());
		tap(row(a, 0));
		click(in(a, R.id.login_btn));
		// Waits until the saved user has the expected pk, since the sign-in answer arrives later
		// than the click.
		waitFor("Main", () -> Setting.getUser(a) != null && Setting.getUser(a).getPk_User() == pk);
		assertEquals(pwd, Setting.getUser(a).getPwd());
		started(MainActivity.class);
		assertTrue("the flow's screen closes", a.isFinishing());
	}

	/** A5: a mobile with no bound account signs in and binds it through the four steps. */
	@Test
	public void bindMobile() throws Exception {
		// The ...03 mobile has no bound account in the test data, so a successful sign-in leads to
		// the binding screen instead of Main.
		LoginActivity l = login("13800000003", "123456");
		waitFor("sign-in", l::isFinishing);
		BindingMobileActivity b = next(l, BindingMobileActivity.class);
		waitFor("the accounts", () -> step(b) instanceof BindingFirstStepFragment);
		assertEquals("13800000003", text(b, R.id.mobile_text));
		click(in(b, R.id.first_btn));
		assertEquals("请填写图形验证码", toast());
		type(in(b, R.id.code_edit), "x");
		click(in(b, R.id.first_btn));
		// A wrong picture code passes the local check and is refused by the server, so the test
		// waits for that toast instead of reading it at once.
		waitFor("the captcha check", () -> "图形验证码错误".equals(toast()));
		// The key is the one of the captcha this fragment loaded, so the server's recorded text
		// matches what the screen shows.
		type(in(b, R.id.code_edit), captcha(((BindingFirstStepFragment) step(b)).getKeystr()));
		click(in(b, R.id.first_btn));
		smsStep(b, "13800000003");

		waitFor("the accounts step", () -> step(b) instanceof BindingThirdStepFragment);
		assertEquals("绑定后可用(13800000003)切换登陆以上账号", text(b, R.id.tmobile_text));
		View account = row(b, 0);
		assertEquals("陈乐乐(小朋友)", text(account, R.id.name_text) + text(account, R.id.role_text));
		View done = b.findViewById(R.id.title_right);
		click(done);
		assertEquals("请设置密码", toast());
		type(in(b, R.id.pwd_edit), "654321");
		type(in(b, R.id.sure_pwd_edit), "654320");
		click(done);
		assertEquals("两次输入的密码不一致", toast());
		type(in(b, R.id.sure_pwd_edit), "654321");
		// Picks the listed account to bind before confirming with matching passwords.
		tap(account);
		click(done);
		waitFor("the binding", () -> "绑定成功".equals(toast()));
		// User 104 is the account listed for this mobile, and the server record now shows it
		// bound.
		assertTrue(server.find("users", "pk_User", 104).getBoolean("IsBound"));
		defaultAccountStep(b, 104, "654321");
	}

	/** A7: reset a forgotten password from the login screen, then land in Main with it. */
	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity l = launch(LoginActivity.class);
		click(l.findViewById(R.id.forget_pwd_text));
		ForgetPwdActivity f = next(l, ForgetPwdActivity.class);
		assertEquals("找回密码", text((android.app.Activity) f, R.id.title_text));
		assertEquals("请输入您在幼儿园登记的号码", text(f, R.id.hint_text));
		View next = f.findViewById(R.id.title_right);
		// Each row holds the mobile, the name, the picture code and the expected toast. The checks
		// fire in field order, so each row fixes one more field. The second row's mobile has only
		// ten digits.
		String[][] checks = { { "", "", "", "手机号不能为空" }, { "1380000000", "", "", "请输入正确的手机号" },
				{ "13800000001", "", "", "请输入用户姓名" }, { "13800000001", "王小明", "", "请输入图形验证码" } };
		for (String[] c : checks) {
			type(in(f, R.id.mobile_edit), c[0]);
			type(in(f, R.id.name_edit), c[1]);
			type(in(f, R.id.code_edit), c[2]);
			click(next);
			assertEquals(c[3], toast());
		}
		type(in(f, R.id.name_edit), "李四");
		type(in(f, R.id.code_edit), captcha(((ForgetPwdFirstStepFragment) step(f)).getKeystr()));
		click(next);
		// A valid captcha with the wrong name gets past the local checks and is refused by the
		// server.
		waitFor("the name check", () -> "手机号与姓名不匹配".equals(toast()));
		type(in(f, R.id.name_edit), "王小明");
		click(next);
		smsStep(f, "13800000001");

		waitFor("the password step", () -> step(f) instanceof ForgetPwdThirdStepFragment);
		click(next);
		assertEquals("请设置密码", toast());
		type(in(f, R.id.pwd_edit), "111111");
		type(in(f, R.id.sure_pwd_edit), "111112");
		click(next);
		assertEquals("两次输入的密码不一致", toast());
		type(in(f, R.id.sure_pwd_edit), "111111");
		click(next);
		waitFor("the reset", () -> step(f) instanceof BindingFourthStepFragment);
		assertEquals("密码重置成功！", text(f, R.id.binding_text));
		// Once the reset is done, the back control is hidden, so the flow can only go forward to
		// the account choice.
		assertEquals(View.GONE, f.findViewById(R.id.title_left).getVisibility());
		assertEquals("111111", server.find("mobiles", "Mobilephone", "13800000001").getString("password"));
		defaultAccountStep(f, 101, "111111");
	}
}
