package com.soltavan.home.message;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.views.XListView;

/** Ways into the messages tab, shared by this area's tests. */
public abstract class MessageTest extends AppTest {

	/** Signs in as the parent of 101 and shows the messages tab as MainActivity opens it. */
	protected MainActivity messagesTab() throws Exception {
		signIn("13800000001", "123456");
		MainActivity main = mainScreen();
		waitFor("the messages tab", () -> main.findViewById(R.id.notice_btn) != null);
		return main;
	}

	/** Opens the broadcasts of the messages tab and waits for the seed's three. */
	protected XListView broadcasts(MainActivity main) {
		click(main.findViewById(R.id.broadcast_btn));
		XListView list = (XListView) main.findViewById(R.id.listview);
		waitFor("the broadcasts", () -> rows(list) == 3);
		return list;
	}
}
