/*
 * Checks the rules beneath the messages tab without driving any screen: RadioDao and NoticeDao
 * storage, JsonResultUtil's readers for broadcasts, conversations, chats, comments and feed items,
 * and TimeUtil's time texts. Answers are built as JSON strings written with single quotes, which
 * ok() and the feed test swap for double quotes. Only the broadcast test signs in, because
 * json2BroadcastList works together with the radio table. The NoticeDao test names its account
 * directly.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.soltavan.home.AppTest;
import com.soltavan.home.dao.NoticeDao;
import com.soltavan.home.dao.RadioDao;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.vo.ChatMsgVO;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.NoticeMsgVO;
import com.soltavan.home.vo.RadioVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The rules under the messages tab: the local stores, the answer readers and the time texts. */
public class MessageRulesTest extends AppTest {
	/**
	 * Application context shared by the DAOs and json2BroadcastList.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final JsonResultUtil json = JsonResultUtil.getInstance();

	/** An answer written with ' for " */
	static String ok(String data) {
		// Every ' becomes ", including any apostrophe inside data, so the payloads here contain
		// none.
		return ("{'result':'success','msg':'','data':" + data + "}").replace('\'', '"');
	}

	static String radio(int id) {
		// Updatedate carries a T and milliseconds, which the reader must turn into the plain
		// seconds form checked below.
		return "{'pk_Article':" + id + ",'Title':'t" + id + "','CreateUser':'李老师','Updatedate':'2026-11-02T09:00:00.123',"
				+ "'Comments':2,'Flower':1,'pk_Module':3,'ContentType':0,'ArticleType':1}";
	}

	@Test
	public void broadcastsMergeWithTheRadioTable() throws Exception {
		signIn("13800000001", "123456");
		String page = ok("[" + radio(1) + "," + radio(2) + "," + radio(3) + "]");
		// Reading a page also stores its items in the radio table, as the dao lookups below show.
		ArrayList<RadioVO> first = json.json2BroadcastList(ctx, page);
		assertEquals(3, first.size());
		assertEquals("2026-11-02 09:00:00", first.get(0).getUpdatedate());
		RadioDao dao = new RadioDao(ctx);
		// A new item is stored with Noread 0; the test then sets 1 on item 1 and a delete mark on
		// item 2.
		assertEquals("new items are stored unread", 0, dao.getRadioById(3).getNoread());
		first.get(0).setNoread(1);
		dao.saveRadio(first.get(0));
		first.get(1).setIsdelete(1);
		dao.saveRadio(first.get(1));

		// Rereading the same page merges it with the table: item 2, marked deleted, is dropped,
		// and item 1 keeps its stored read mark.
		ArrayList<RadioVO> again = json.json2BroadcastList(ctx, page);
		assertEquals("a hidden item stays out", 2, again.size());
		assertEquals(1, again.get(0).getPk_Article());
		assertEquals("the read mark comes from the table", 1, again.get(0).getNoread());
		assertEquals(0, again.get(1).getNoread());

		// a broken item ends the page: the ones before it are kept (and stored), the ones after are not
		ArrayList<RadioVO> broken = json.json2BroadcastList(ctx, ok("[" + radio(4) + ",{'pk_Article':5}," + radio(6) + "]"));
		assertEquals(1, broken.size());
		assertEquals(0, dao.getRadioById(4).getNoread());
		assertNull(dao.getRadioById(6));
	}

	@Test
	public void noticeDaoKeepsGroupsAndMessagesPerAccount() {
		// The second argument is the account id; each account has its own store.
		NoticeDao dao = new NoticeDao(ctx, "101");
		dao.saveNoticeGroup(new ArrayList<NoticeMsgVO>(Arrays.asList(group(201, "2026-11-24 08:00:00", 1), group(202, "2026-11-25 08:00:00", 0))));
		// Saving partner 201 again replaces its group: the later date puts it first and its red
		// flag becomes 0.
		dao.saveNoticeGroup(group(201, "2026-11-26 08:00:00", 0)); // the same partner again: replaced, not added
		ArrayList<NoticeMsgVO> all = dao.getNoticeGroupAll();
		assertEquals(2, all.size());
		assertEquals("newest first", 201, all.get(0).getPk_User());
		assertEquals(0, all.get(0).isIsRed());
		assertEquals("李老师", all.get(0).getNickName());
		assertEquals(3, all.get(0).getCountNum());
		assertEquals("another account has its own store", 0, new NoticeDao(ctx, "102").getNoticeGroupAll().size());

		dao.saveMessage(new ArrayList<ChatMsgVO>(Arrays.asList(msg(1, 201), msg(2, 201), msg(3, 202))));
		// Deleting message 2 leaves one of the two stored for partner 201.
		dao.deleteChatMsgById(2);
		assertEquals(1, dao.getChatMsgAll(201, 0, 10).size());
		// Removing partner 201's group also removes its chat messages, while partner 202's stay.
		dao.deleteNoticeGroupById(201);
		assertEquals("the group goes with its messages", 1, dao.getNoticeGroupAll().size());
		assertEquals(0, dao.getChatMsgAll(201, 0, 10).size());
		assertEquals(1, dao.getChatMsgAll(202, 0, 10).size());
	}

	private static NoticeMsgVO group(int user, String date, int red) {
		NoticeMsgVO vo = new NoticeMsgVO();
		vo.setPk_User(user);
		vo.setNickName(user == 201 ? "李老师" : "张老师");
		vo.setCountNum(3);
		vo.setMsgDate(date);
		vo.setIsRed(red);
		return vo;
	}

	private static ChatMsgVO msg(int id, int target) {
		ChatMsgVO vo = new ChatMsgVO();
		vo.setPk_MsgReceive(id);
		// Ids stay single-digit, so the minute keeps two characters, e.g. 08:03 for id 3.
		vo.setMsgDate("2026-11-24 08:0" + id + ":00");
		vo.setTarget_userid(target);
		return vo;
	}

	@Test
	public void readersOfTheMessageAnswers() {
		// conv is left open after IsRed so each entry can close it with true or false.
		String conv = "{'pk_User':201,'NickName':'李老师','UserType':3,'UserTypeName':'老师','UserFace':'','Content':'c','CountNum':5,"
				+ "'MsgDate':'2026-11-25T09:20:00.5','IsRed':";
		ArrayList<NoticeMsgVO> groups = json.json2NoticeMsgList(ok("[" + conv + "true}," + conv + "false}]"));
		// The boolean IsRed is read as 1 or 0, and MsgDate loses its T and its fraction.
		assertEquals(1, groups.get(0).isIsRed());
		assertEquals(0, groups.get(1).isIsRed());
		assertEquals("2026-11-25 09:20:00", groups.get(0).getMsgDate());
		// An empty-string data gives an empty list rather than an error.
		assertEquals("no conversations", 0, json.json2NoticeMsgList(ok("''")).size());

		ArrayList<ChatMsgVO> chat = json.json2msgsList(ok("[{'SenderID':201,'SenderName':'李老师','SenderFace':'','ReceiverName':'小明',"
				+ "'pk_MsgReceive':5,'UserType':3,'UserTypeName':'老师','MsgContent':'m','ReceiverID':101,'MsgDate':'2026-11-25T09:20:00',"
				+ "'ReceiverFace':''}]"), 201);
		assertEquals("each message is filed under the partner asked for", 201, chat.get(0).getTarget_userid());

		// cm holds the fields every comment shares and ends open at OtherContent, so each entry
		// supplies its own.
		String cm = "'UserID':201,'ContentType':0,'Content':'c','UserIP':'','FaceUrl':'','Nickname':'李老师','Name':'李芳','IsAudited':true,"
				+ "'IsPrivacy':false,'CreateDate':'2026-11-02T10:30:00','pUserId':0,'IsPost':0,'pk_Posts':0,'TopicContent':'','pFaceUrl':'',"
				+ "'pNickname':'','pName':'','OtherContent':";
		ArrayList<CommentVO> comments = json.json2CommentsList(ok("[{'pk_Topic':1,'pk_Module':3,'TargetID':301," + cm
				+ "{'CreateUser':'李芳','MenuTitle':'广播','Title':'通知','ImageUrl':'','ArticleType':3}},{'pk_Topic':2,'pk_Module':3,'TargetID':301,"
				+ cm + "{}},{'pk_Topic':3," + cm + "{}},{'pk_Topic':4,'pk_Module':3,'TargetID':301," + cm + "{}}]"));
		// Comment 3 lacks pk_Module and TargetID, so reading stops there and comment 4 is dropped.
		assertEquals("a comment without TargetID ends the list", 2, comments.size());
		assertEquals(3, comments.get(0).getOther().getArticleType());
		assertEquals("通知", comments.get(0).getOther().getTitle());
		assertNull("OtherContent without CreateUser describes nothing", comments.get(1).getOther());

		String user = "'pk_User':201,'Name':'李老师','FaceUrl':'','pk_UserType':3,'pk_Module':1,";
		// This feed answer uses a capital Data key and is built without ok().
		ArrayList<DynamicVO> feed = json.json2dynamicList(("{'result':'success','Data':[{'pk_Center':1,'Comments':0,'Flower':0,'pk_Module':1,"
				+ "'ContentType':3,'CreateDate':'2026-11-25T11:00:00','EventTitle':'e','IsDetail':0,'AppContent':{" + user + "'ContentType':3,"
				+ "'Data':{'title':'t','Content':'','pk_ID':501,'CoverPath':'','Count':2,'pk_Menu':1,'FileList':[" + photo(601) + "," + photo(602)
				+ "]}}},{'pk_Center':2,'Comments':0,'Flower':0,'pk_Module':4,'ContentType':2,'CreateDate':'2026-11-24T15:00:00','EventTitle':'e',"
				+ "'IsDetail':0,'AppContent':{" + user + "'ContentType':2,'Data':{'title':'t','Content':'','pk_ID':401,'Flower':0,'Hits':0,"
				+ "'Comments':0,'VideoUrl':'v','FileList':'cover.png'}}}]}").replace('\'', '"'));
		// An album's TargetIDs joins its photos' pk_Image values, 601 and 602, while a video's is
		// its own pk_ID.
		assertEquals("an album post is commented by all its photos", "601,602", feed.get(0).getTargetIDs());
		// Each photo in an album's FileList is read with ContentType 1.
		assertEquals(1, feed.get(0).getAppContent().getAppCpntent().getData().get(1).getContentType());
		assertEquals("401", feed.get(1).getTargetIDs());
		assertEquals("a video's FileList is its cover", "cover.png", feed.get(1).getAppContent().getAppCpntent().getmVideoCoverPath());
	}

	private static String photo(int id) {
		return "{'pk_Image':" + id + ",'ImageName':'n','ImagesMemo':'','ImageUrl':'u','ImageTUrl':'t','pk_User':201,'UpadateCreate':'2026-11-25T11:00:00'}";
	}

	@Test
	public void timeTextsOfTheRows() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// now is read once, and each case offsets from it so the elapsed time stays close to the
		// intended value.
		long now = System.currentTimeMillis();
		// A time one minute in the future reads as 刚刚.
		assertEquals("刚刚", TimeUtil.ago(f.format(new Date(now + 60000))));
		// Formatting drops the milliseconds of the 30.2 s gap, so depending on where now falls
		// within its second the text is 30 or 31 seconds.
		assertTrue("a time has whole seconds", TimeUtil.ago(f.format(new Date(now - 30200))).matches("3[01]秒前"));
		// The extra 500 ms keeps the gap above five minutes after formatting drops the
		// milliseconds.
		assertEquals("5分钟前", TimeUtil.ago(f.format(new Date(now - 5 * 60000 - 500))));
		assertEquals("2小时前", TimeUtil.ago(f.format(new Date(now - 2 * 3600000 - 500))));
		// Yesterday at 00:05 reads as 昨天 00:05, except on the first day of the year, where the
		// date and minute are expected instead.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 5);
		String yesterday = f.format(day.getTime());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1 ? yesterday.substring(0, 16) : "昨天 00:05", TimeUtil.ago(yesterday));
		// Older times show date and minute without seconds, and a date with no time gives null.
		assertEquals("2015-03-02 10:20", TimeUtil.ago("2015-03-02 10:20:30"));
		assertNull(TimeUtil.ago("2015-03-02"));

		// a chat bubble shows its time only after a gap of five minutes
		TimeUtil t = TimeUtil.getInstance();
		// A gap of 4:59 hides the bubble's time, and exactly 5:00 shows it.
		assertEquals(View.GONE, t.timeDiffe("2026-11-24 08:00:00", "2026-11-24 08:04:59"));
		assertEquals(View.VISIBLE, t.timeDiffe("2026-11-24 08:00:00", "2026-11-24 08:05:00"));

		// the time sent as LastTime keeps hundredths (50 ms is .05, not .5) through a whole second
		String last = TimeUtil.getNowtimeofs();
		// The loop advances only by sleeping and ends after the seconds field has changed twice,
		// so the samples cover at least one whole second.
		for (int seconds = 0; seconds < 2; Thread.sleep(1)) {
			String time = TimeUtil.getNowtimeofs();
			assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d\\d"));
			// substring(17, 19) is the seconds field of the yyyy-MM-dd HH:mm:ss.xx text.
			seconds += time.substring(17, 19).equals(last.substring(17, 19)) ? 0 : 1;
			last = time;
		}
	}
}
