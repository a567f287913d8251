package com.soltavan.home.message;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.MainActivity;

/** Ways into the messages tab, shared by this area's tests. */
public abstract class MessageTest extends AppTest {

	/** Signs in as the parent of 101 and shows the messages tab as MainActivity opens it. */
	protected MainActivity messagesTab() throws Exception {
		signIn("13800000001", "123456");
		MainActivity main = mainScreen();
		waitFor("the messages tab", () -> main.findViewById(R.id.notice_btn) != null);
		return main;
	}
}
