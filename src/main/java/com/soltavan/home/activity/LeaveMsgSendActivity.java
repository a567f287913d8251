/*
 * Lets the user pick contacts from a pull-to-refresh list and send them one text message.
 * loadContactLoader posts to /loadcontact and rebuilds the list and its adapter; sendLoader posts
 * the selected ids and the text to /sendmsg. The adapter both shows the contacts and supplies the
 * selection, so sendMsg blocks sending until a load has built it and something is selected. After
 * a send succeeds the screen closes, first opening the chat detail when exactly one contact is
 * involved.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.soltavan.home.R;
import com.soltavan.home.adapter.ContactAdapter;
import com.soltavan.home.fragment.MessageFragement;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.ContactVO;
import com.soltavan.home.vo.NoticeMsgVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaveMsgSendActivity extends BaseActivity {
    private Context ctx;
    private ImageButton title_left;
    private XListView listview;
    private EditText content_edit;
    private GeneralButton send_btn;
    private HttpUtil httpUtil;
    private ContactAdapter adapter;
    /**
     * Replaced as a whole by each successful load and cleared before a pull refresh.
     */
    private ArrayList<ContactVO> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_msg_send_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        listview = (XListView) findViewById(R.id.listview);
        content_edit = (EditText) findViewById(R.id.content_edit);
        send_btn = (GeneralButton) findViewById(R.id.send_btn);
        listview.setPullRefreshEnable(true);
        // Only pull-to-refresh is used; the contact list is loaded in full in one request, so
        // onLoadMore does nothing.
        listview.setPullLoadEnable(false);
        // The adapter stays null until this load succeeds, and sendMsg relies on that to refuse
        // sending before contacts exist.
        new AsyncDataLoader(loadContactLoader).execute();
    }

    @Override
    public void setListener() {
        title_left.setOnClickListener(clickListener);
        send_btn.setOnClickListener(clickListener);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                data.clear();
                new AsyncDataLoader(loadContactLoader).execute();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.send_btn:
                    sendMsg();
                    break;
            }
        }
    };

    /**
     * 发送消息
     */
    private AsyncDataLoader.Callback sendLoader = new AsyncDataLoader.Callback() {
        String result;
        String ids = "";
        @Override
        public void onPrepare() {
            // Drops the last character of the adapter's id string, e.g. "12,34," becomes "12,34";
            // sendMsg has already ensured the string is not empty.
            ids = adapter.getIds().substring(0, adapter.getIds().length()-1);
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("ids", ids);
                paramObj.put("content", content_edit.getText().toString());
                result = httpUtil.post("/sendmsg", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            if (ResultUtil.getInstance().checkResult(result,ctx)) {
                content_edit.setText("");
                UIHeperUtil.getInstance().HideKeyboard(content_edit);//隐藏键盘
                // A static flag raised so the message list knows to reload.
                MessageFragement.isRefresh = true;
                //只有一个联系人时直接进入聊天界面
                if (!ids.contains(",") && adapter.getMap().size() == 1) {
                    ContactVO contact = adapter.getMap().get(ids);
                    NoticeMsgVO vo = new NoticeMsgVO();
                    vo.setUserTypeName(contact.getUserTypeName());
                    vo.setNickName(contact.getNickName());
                    vo.setPk_User(contact.getPk_User());
                    WindowsUtil.getInstance().goNoticeMsgDetailActivity(ctx, vo);
                }
                // Every successful send closes this screen, whether or not a chat was opened.
                finish();
            }
        }
    };

    /**
     * 查询联系人
     */
    private AsyncDataLoader.Callback loadContactLoader = new AsyncDataLoader.Callback() {
        String result;
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart() {
            result = httpUtil.post("/loadcontact", new JSONObject());
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped before the result check, so a failed load does not leave
            // the list stuck refreshing.
            listview.stopLoadMore();
            listview.stopRefresh();
            if (ResultUtil.getInstance().checkResult(result,ctx)) {
                data = JsonResultUtil.getInstance().json2ContactList(result);
                // A new adapter is built on each load, so any earlier contact selection is lost on
                // refresh.
                adapter = new ContactAdapter(ctx,data);
                listview.setAdapter(adapter);
            }
        }
    };

    /**
     * 发送消息
     */
    private void sendMsg() {
        if (adapter == null || TextUtils.isEmpty(adapter.getIds())) {
            UIHeperUtil.show(ctx,"请选择联系人");
        }else if (TextUtils.isEmpty(content_edit.getText().toString())) {
            UIHeperUtil.show(ctx,"内容不能为空");
        }else {
            new AsyncDataLoader(sendLoader).execute();
        }
    }
}
