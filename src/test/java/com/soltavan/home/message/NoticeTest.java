/*
 * Covers the notice conversations on the messages tab end to end against the stub server. It
 * checks the conversation list and its local NoticeDao copy, pull to refresh, long-press deletion,
 * the chat screen, and LeaveMsgSendActivity for writing to one or several contacts. notices()
 * switches MainActivity to the notice list and waits for a given row count, while the other ways
 * in come from MessageTest. A test or the app's own sends append new entries to the messages array
 * in server.db, and the tests check those entries by index.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.soltavan.home.R;
import com.soltavan.home.activity.LeaveMsgSendActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.NoticeMsgDetailActivity;
import com.soltavan.home.activity.TimeAxisActivity;
import com.soltavan.home.dao.NoticeDao;
import com.soltavan.home.fragment.MessageFragement;
import com.soltavan.home.views.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** C1–C4: the notice conversations, a chat, deleting, and a new message to chosen contacts. */
public class NoticeTest extends MessageTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private XListView notices(MainActivity main, int count) {
		click(main.findViewById(R.id.notice_btn));
		XListView list = (XListView) main.findViewById(R.id.listview);
		// Waits for an exact count given by the caller rather than a fixed seed size.
		waitFor(count + " conversations", () -> rows(list) == count);
		return list;
	}

	@Test
	public void conversationsAreStoredAndPullRefreshShowsANewOne() throws Exception {
		MainActivity main = messagesTab();
		XListView list = notices(main, 1);
		View row = row(list, 0);
		assertEquals("李老师", text(row, R.id.name_text));
		assertEquals("老师", text(row, R.id.nametype_text));
		assertEquals("（5）", text(row, R.id.num_text));
		assertEquals("本周五下午有亲子运动会，请准时参加。", text(row, R.id.last_content_text));
		assertEquals("an unread message marks it new", View.VISIBLE, row.findViewById(R.id.new_img).getVisibility());
		// The list is also saved in account 101's store, keyed by the partner's user id.
		assertEquals(201, new NoticeDao(ctx, "101").getNoticeGroupAll().get(0).getPk_User());

		// A new unread message from user 105 adds a second conversation on the next pull.
		server.db.getJSONArray("messages").put(new JSONObject().put("pk_MsgReceive", 99).put("SenderID", 105).put("ReceiverID", 101)
				.put("MsgContent", "明天一起去公园吗？").put("MsgDate", "2026-11-26T10:00:00").put("IsRead", false));
		// Dragging down 600 pixels from near the top triggers the XListView's pull to refresh.
		drag(list, 10, 610);
		waitFor("the new conversation", () -> rows(list) == 2);
		assertEquals("the newest first", "天天", text(row(list, 0), R.id.name_text));
		assertEquals(2, new NoticeDao(ctx, "101").getNoticeGroupAll().size());

		// C3: a long press deletes the whole conversation, here and in the store
		row(list, 0).performLongClick();
		press(R.id.ok_btn);
		waitFor("the row to go", () -> rows(list) == 1);
		assertEquals("李老师", text(row(list, 0), R.id.name_text));
		assertEquals(1, new NoticeDao(ctx, "101").getNoticeGroupAll().size());
		// Confirming deletes on the server as well: the message appended above, at index 6, is
		// marked ReceiverDel.
		assertTrue(server.db.getJSONArray("messages").getJSONObject(6).getBoolean("ReceiverDel"));
	}

	@Test
	public void chatSendsLoadsNewerAndDeletesMyMessage() throws Exception {
		MainActivity main = messagesTab();
		click(row(notices(main, 1), 0));
		NoticeMsgDetailActivity chat = next(main, NoticeMsgDetailActivity.class);
		assertEquals("李老师(老师)", text(chat, R.id.title_text));
		XListView list = (XListView) chat.findViewById(R.id.listview);
		// Five messages with 李老师, shown oldest first.
		waitFor("the conversation", () -> rows(list) == 5);
		assertEquals("oldest first", "小明妈妈您好，明天降温，请给小明带一件外套。", text(row(list, 0), R.id.tv_content));
		assertEquals("theirs carry the name", "李老师", text(row(list, 0), R.id.username_text));
		// A user's own messages use a layout without username_text, so the lookup gives null.
		assertEquals("mine carry none", null, row(list, 1).findViewById(R.id.username_text));

		// a pull to refresh reloads the whole conversation, and the list takes a finger while it loads
		CountDownLatch gate = holdLoads();
		drag(list, 10, 610);
		drag(list, 200, 600);
		gate.countDown();
		// Once released, the reload gives back the same five rows.
		waitFor("the reload", () -> rows(list) == 5);

		click(chat.findViewById(R.id.send_btn));
		assertEquals("内容不能为空", toast());
		type(chat.findViewById(R.id.content_edit), "好的，我们会准时到。");
		click(chat.findViewById(R.id.send_btn));
		// Sending appends the message at the end of the list and then clears the edit box.
		waitFor("my message", () -> rows(list) == 6);
		assertEquals("好的，我们会准时到。", text(row(list, 5), R.id.tv_content));
		assertEquals("", text(chat, R.id.content_edit));

		// C3: a long press on my own message deletes it
		row(list, 5).findViewById(R.id.tv_content).performLongClick();
		press(R.id.ok_btn);
		waitFor("my message to go", () -> rows(list) == 5);
		// After the send and the delete, the server's array holds six entries.
		assertEquals(6, server.db.getJSONArray("messages").length());

		// an avatar opens that person's time axis
		click(row(list, 0).findViewById(R.id.iv_user_image));
		Intent axis = shadowOf(chat).getNextStartedActivity();
		assertEquals(TimeAxisActivity.class.getName(), axis.getComponent().getClassName());
		// The time axis receives the partner's id as pk_user.
		assertEquals(201, axis.getIntExtra("pk_user", 0));
	}

	@Test
	public void messageToSeveralOpensTheNoticeListOnReturn() throws Exception {
		signIn("13800000001", "123456");
		// The controller is kept so the activity can later be paused and resumed, as on coming
		// back from the send screen.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		started(MainActivity.class);
		waitFor("the messages tab", () -> main.findViewById(R.id.notice_btn) != null);
		// the broadcasts, back to the first page, then C4 to both contacts: on return the notice list opens by itself
		broadcasts(main);
		// pass(1000) lets the broadcasts and the page change settle before the next click.
		pass(1000);
		click(main.findViewById(R.id.title_left));
		pass(1000);
		click(main.findViewById(R.id.title_right));
		LeaveMsgSendActivity send = next(main, LeaveMsgSendActivity.class);
		XListView contacts = (XListView) send.findViewById(R.id.listview);
		waitFor("the contacts", () -> rows(contacts) == 2);
		click(row(contacts, 0));
		click(row(contacts, 1));
		type(send.findViewById(R.id.content_edit), "明天见");
		click(send.findViewById(R.id.send_btn));
		waitFor("the send", send::isFinishing);
		// The resume after the send is what opens the notice list.
		c.pause().resume();
		XListView list = (XListView) main.findViewById(R.id.listview);
		waitFor("the notice list", () -> "通知".equals(text(main, R.id.title_text)) && rows(list) == 2);
		// its pull to refresh reloads the notices
		drag(list, 10, 610);
		// finishLoads and pass(0) run the refresh to completion, after which the conversation with
		// 天天 is first.
		finishLoads();
		pass(0);
		assertEquals(2, rows(list));
		assertEquals("天天", text(row(list, 0), R.id.name_text));
	}

	@Test
	public void newMessageToOneChosenContactOpensTheChat() throws Exception {
		MainActivity main = messagesTab();
		click(main.findViewById(R.id.title_right));
		LeaveMsgSendActivity send = next(main, LeaveMsgSendActivity.class);
		XListView list = (XListView) send.findViewById(R.id.listview);
		waitFor("the contacts", () -> rows(list) == 2);
		assertEquals("李芳", text(row(list, 0), R.id.name_text));
		// Sending is refused first with no contact checked, then with empty content.
		click(send.findViewById(R.id.send_btn));
		assertEquals("请选择联系人", toast());
		click(row(list, 1));
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.check_box)).isChecked());
		click(send.findViewById(R.id.send_btn));
		assertEquals("内容不能为空", toast());
		type(send.findViewById(R.id.content_edit), "周末一起玩吧");
		click(send.findViewById(R.id.send_btn));
		waitFor("the send", send::isFinishing);
		// With exactly one contact chosen, the send opens that contact's chat, titled with name
		// and type.
		assertEquals("天天(家长)", text(next(send, NoticeMsgDetailActivity.class), R.id.title_text));
		assertTrue("the notice list reloads on return", MessageFragement.isRefresh);
		// The message sent is appended at index 6, addressed to user 105.
		JSONObject sent = server.db.getJSONArray("messages").getJSONObject(6);
		assertEquals(105, sent.getInt("ReceiverID"));
		assertEquals("周末一起玩吧", sent.getString("MsgContent"));
	}
}
