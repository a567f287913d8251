/*
 * Drives the comment screens of a broadcast and of a photo through sending, replying, deleting and
 * praising, checking both the rows the list shows and the records left in server.db. Row 0 of each
 * list is the count row and the newest comment lands at row 1, so each step first waits for the
 * row count to grow or shrink by one and only then reads row 1. A tap on a row sets up a reply to
 * it, and the photo test checks that this reply state is cleared once the reply is sent.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.DetailInfoActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.PictureCommentActivity;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.PhotoVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** D1–D3 on a broadcast: comment and reply through the bottom bar, delete my comment, praise. */
public class ReactionTest extends MessageTest {

	@Test
	public void commentReplyDeleteAndPraise() throws Exception {
		MainActivity main = messagesTab();
		click(row(broadcasts(main), 2));
		DetailInfoActivity detail = next(main, DetailInfoActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		waitFor("the count row and 2 comments", () -> rows(comments) == 3);
		assertEquals("a reply quotes what it answers", "收到，谢谢老师！", text(row(comments, 1), R.id.topiccontent_text));
		assertEquals("only my own comment can be deleted", "", text(row(comments, 1), R.id.delete_text));
		assertEquals("删除", text(row(comments, 2), R.id.delete_text));

		// D1: the bar's comment button opens the input, with its two checks
		click(detail.findViewById(R.id.comment_btn));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.send_pl_layout).getVisibility());
		click(detail.findViewById(R.id.send_btn));
		assertEquals("评论内容不能为空", toast());
		EditText edit = (EditText) detail.findViewById(R.id.content_edit);
		// Typing alone raises the length toast, with no send, once the text reaches exactly 200
		// characters: new char[200] is 200 NUL characters, each replaced by the same character.
		edit.setText(new String(new char[200]).replace('\0', '好'));
		assertEquals("评论内容最多200字", toast());
		edit.setText("老师辛苦了");
		click(detail.findViewById(R.id.send_btn));
		waitFor("my comment", () -> rows(comments) == 4);
		assertEquals("老师辛苦了", text(row(comments, 1), R.id.content_text));
		// The fixture's 2 comments plus the one just sent make 3; the count row is not counted.
		assertEquals("3", text(detail, R.id.commentcount_text));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());

		// tapping a comment makes the next one a reply to it
		click(row(comments, 2));
		assertEquals("回复 李芳", edit.getHint().toString());
		edit.setText("好的");
		click(detail.findViewById(R.id.send_btn));
		waitFor("my reply", () -> rows(comments) == 5);
		assertEquals("不客气，有问题随时联系我。", text(row(comments, 1), R.id.topiccontent_text));
		// The stored reply's pk_Posts is 802, which ties it to the comment it answers, while the
		// list row quotes that comment's text.
		JSONArray all = server.db.getJSONArray("comments");
		assertEquals(802, all.getJSONObject(all.length() - 1).getInt("pk_Posts"));

		// D2: delete my reply
		click(row(comments, 1).findViewById(R.id.delete_text));
		press(R.id.ok_btn);
		waitFor("the reply to go", () -> rows(comments) == 4);
		// The whole stored comments array shrinks to 10, so the delete removes the record and not
		// only the row.
		assertEquals(10, server.db.getJSONArray("comments").length());

		// D3: praise once per person, shown as +1
		click(detail.findViewById(R.id.favorite_btn));
		// This user has already praised this broadcast, so the refusal toast comes and the count
		// stays at 2.
		waitFor("the refusal", () -> "您已经赞过了".equals(toast()));
		assertEquals("2", text(detail, R.id.praisecount_text));
		// pre_text moves to the previous broadcast, where one praise takes its count to 1 and
		// makes favorite_text visible.
		click(detail.findViewById(R.id.pre_text));
		waitFor("the previous one", () -> text(detail, R.id.name_text).equals("十一月食谱调整说明"));
		click(detail.findViewById(R.id.favorite_btn));
		waitFor("the praise", () -> "1".equals(text(detail, R.id.praisecount_text)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.favorite_text).getVisibility());
		JSONObject praise = server.db.getJSONArray("praises").getJSONObject(5);
		assertEquals(302, praise.getInt("TargetID"));
	}

	/** D1 on a photo: after a reply is sent, the next comment typed is a plain comment again. */
	@Test
	public void photoCommentAfterAReply() throws Exception {
		signIn("13800000001", "123456");
		PhotoVO photo = new PhotoVO();
		photo.setPk_Image(611);
		photo.setContentType(1);
		// The photo travels as the vo extra with only its key, 611, and its content type set.
		PictureCommentActivity screen = launch(PictureCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PictureCommentActivity.class).putExtra("vo", photo));
		XListView list = (XListView) screen.findViewById(R.id.listview);
		waitFor("the count row and 2 comments", () -> rows(list) == 3);
		click(row(list, 2));
		EditText edit = (EditText) screen.findViewById(R.id.content_edit);
		assertEquals("回复 李芳", edit.getHint().toString());
		edit.setText("谢谢");
		click(screen.findViewById(R.id.send_btn));
		waitFor("my reply", () -> rows(list) == 4);
		edit.setText("再来一张");
		click(screen.findViewById(R.id.send_btn));
		waitFor("my comment", () -> rows(list) == 5);
		// The reply is stored with pk_Posts 808, the comment it answered, and the comment sent
		// after it with 0, so the reply target was dropped after one send.
		JSONArray all = server.db.getJSONArray("comments");
		assertEquals(808, all.getJSONObject(all.length() - 2).getInt("pk_Posts"));
		assertEquals(0, all.getJSONObject(all.length() - 1).getInt("pk_Posts"));
	}
}
