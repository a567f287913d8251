/*
 * Base for the message-area tests. It adds to AppTest a way into the messages tab and into its
 * broadcasts list, plus two timing helpers. One queues a blocking task on AsyncTask's serial
 * executor. The other reports whether any thread is inside HttpUtil.post.
 */
package com.soltavan.home.message;

import android.os.AsyncTask;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.views.XListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

	/** Holds back the background loads queued from now on (as a slow network would) until the latch is counted down. */
	protected static CountDownLatch holdLoads() {
		CountDownLatch gate = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this waiting task blocks every AsyncTask
		// queued after it until countDown is called or 30 seconds pass.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return gate;
	}

	/** Whether a load of the app has sent its request (to a server that the test may hold, synchronized on it). */
	protected static boolean requestSent() {
		// Scans every live thread's stack for HttpUtil.post, so this is true while a request is in
		// flight, including one blocked on a server the test holds.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(HttpUtil.class.getName()) && e.getMethodName().equals("post")) {
					return true;
				}
			}
		}
		return false;
	}
}
