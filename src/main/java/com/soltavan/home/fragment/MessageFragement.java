/*
 * Shows a message screen made of two pages: a first page with three tabs (notices, broadcasts,
 * dynamics) and a second page whose single pull-to-refresh list each tab fills. Opening a tab
 * records its id in mCurrentViewId, slides the second page in through addView, which starts that
 * tab's loader, and registers a back entry through showList and clearback. onBackPressed pops that
 * entry and slides the page out. Each loader posts to the server in onStart and fills the list in
 * onFinish. Unread dots follow the MenuRedVO stored in Setting.
 */
package com.soltavan.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.BroadcastAdapter;
import com.soltavan.home.adapter.DynamicAdapter;
import com.soltavan.home.adapter.NoticeGroupAdapter;
import com.soltavan.home.dao.NoticeDao;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.BackStactVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.MenuRedVO;
import com.soltavan.home.vo.NoticeMsgVO;
import com.soltavan.home.vo.RadioVO;

import java.util.ArrayList;

import org.json.JSONObject;

/****
 * 消息页面，显示广播，动态，通知内容
 */
public class MessageFragement extends BaseFragment {
    /**
     * Public and static, so code outside this instance can set it. onCreateView and onResume read
     * it; when it is true they open the notice list and reset it to false, so one request is acted
     * on once.
     */
    public static boolean isRefresh = false;

    /**
     * Inflated once and kept across view recreation, so onCreateView reuses the same widgets,
     * adapters and loaded rows instead of inflating again.
     */
    private View mView; // 总视图
    private TextView title_text;
    private ImageButton title_right;
    private ImageButton title_left;
    private GeneralButton notice_btn;
    private GeneralButton broadcast_btn;
    private GeneralButton dt_btn;
    private XListView listview;
    private TextView noread_1_text;
    private TextView noread_2_text;
    private TextView noread_3_text;

    private ImageView gotop_img;
    /**
     * firstview holds the three tab buttons and stays in viewgroup; secondview holds the list and
     * is added above it when a tab opens, then removed on back.
     */
    private View firstview;
    private View secondview;
    private TextView newtip_count_text;
    private HttpUtil httpUtil;
    private NoticeGroupAdapter noticeGroupAdapter;
    private BroadcastAdapter broadcastAdapter;
    private DynamicAdapter dynamicAdapter;
    /**
     * These lists back the adapters. broadcastData and dynamicData grow page by page and are
     * cleared only by pull-to-refresh. The notice loader replaces noticeGroupData with the list
     * read from NoticeDao.
     */
    private ArrayList<NoticeMsgVO> noticeGroupData = new ArrayList<NoticeMsgVO>();
    private ArrayList<RadioVO> broadcastData = new ArrayList<RadioVO>();
    private ArrayList<DynamicVO> dynamicData = new ArrayList<DynamicVO>();
    /**
     * Opening a tab sets this to the stored menu-red state with that tab's dot cleared. Once it is
     * non-null it stays set, so the end of every later click saves it to Setting again and redraws
     * the dots.
     */
    private MenuRedVO redvo;

    /**
     * 是否显示右边按钮的标记
     */
    private boolean showTitleRight = true;

    /**
     * listHeight is the window height taken in initView, and onScroll keeps firstVisible at the
     * index of the first visible row. The idle-scroll check compares the height of the rows above
     * firstVisible with listHeight.
     */
    int listHeight = 0;
    int firstVisible = 0;

    /**
     * The id of the tab whose list is showing.
     */
    private int mCurrentViewId;

    /**
     * Created on the first menu tap and reused for every later one.
     */
    PopupWindow popupWindow;

    /**
     * Container that stacks firstview and, while a tab is open, secondview above it.
     */
    private ViewGroup viewgroup;

    /**
     * Shared by all seven views wired in setListener, which it tells apart by id. After the
     * switch, the right title button follows showTitleRight; among the tabs, only notices set it
     * true, so only the notice list shows that button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Record the tapped tab before the switch. showList builds its back entry from
            // mCurrentViewId, and refresh and load-more dispatch on it.
            if (v == notice_btn || v == broadcast_btn || v == dt_btn) mCurrentViewId = v.getId();

            switch (v.getId()) {
                case R.id.title_left:
                    // 若左边按钮为返回按钮，则返回上一页，否则弹出菜单
                    if ((Integer) v.getTag() == 0) {
                        onBackPressed();
                    } else {
                        if (popupWindow == null)
                            popupWindow = PopWindowUtil.getInstance().getDynamicPopWindow(getActivity(), getActivity());

                        popupWindow.showAsDropDown(title_left);
                    }
                    break;
                case R.id.title_right:
                    WindowsUtil.getInstance().goLeaveMsgSendActivity(getActivity());
                    break;
                // Order matters here: addView starts the load and the enter animation, showList
                // pushes a back entry for mCurrentViewId, and clearback then rebuilds the back
                // stack so it holds only this tab's entries.
                case R.id.notice_btn:
                    redvo = Setting.getMenuRed(getActivity());
                    redvo.setNotice(false);
                    showTitleRight = true;
                    addView(secondview, R.id.notice_btn);
                    showList();
                    clearback(R.id.notice_btn);

                    break;
                case R.id.broadcast_btn:
                    redvo = Setting.getMenuRed(getActivity());
                    redvo.setRadio(false);
                    // The broadcast and dynamic tabs hide the right title button.
                    showTitleRight = false;

                    addView(secondview, R.id.broadcast_btn);
                    showList();
                    clearback(R.id.broadcast_btn);
                    break;
                case R.id.dt_btn:
                    redvo = Setting.getMenuRed(getActivity());
                    redvo.setSns(false);
                    showTitleRight = false;

                    addView(secondview, R.id.dt_btn);
                    showList();
                    clearback(R.id.dt_btn);
                    break;
                // The new-reply banner hides itself once tapped and opens the comment screen,
                // passing 1.
                case R.id.newtip_count_text:
                    newtip_count_text.setVisibility(View.GONE);
                    WindowsUtil.getInstance().goCommentActivity(getActivity(), 1);
                    break;
                // Jumps to the first row. The button reappears only after a later idle scroll
                // finds the rows above the top taller than the window.
                case R.id.gotop_img:
                    listview.setSelection(0);
                    gotop_img.setVisibility(View.GONE);
                    break;
            }

            if (showTitleRight) {
                title_right.setVisibility(View.VISIBLE);
            } else {
                title_right.setVisibility(View.GONE);
            }
            // Saving must come before refreshMenuRed, because refreshMenuRed reads the dots back
            // from Setting, not from redvo.
            if (redvo != null) {
                Setting.setMenuRed(getActivity(), redvo);
                refreshMenuRed(getActivity());
            }
        }
    };

    /**
     * One callback instance is reused by every notice load. Its noticeDao and result fields carry
     * values from onPrepare and onStart to the later steps of the same run.
     */
    private AsyncDataLoader.Callback loadnotice = new AsyncDataLoader.Callback() {
        NoticeDao noticeDao;
        String result;

        @Override
        public void onPrepare() {
            newtip_count_text.setVisibility(View.GONE);
            // The DAO is built for each load from the current user's primary key, so stored
            // notices are kept per user.
            noticeDao = new NoticeDao(getActivity(), Setting.getUser(getActivity()).getPk_User().toString());
        }

        @Override
        public void onStart() {
            try {
                // Stored groups are read first, so if the request below fails or throws, onFinish
                // still shows what the database holds. When the database holds none, the stored
                // notice update time is cleared.
                noticeGroupData = noticeDao.getNoticeGroupAll();
                JSONObject paramObj = new JSONObject();
                if (noticeGroupData.size() == 0) {
                    Setting.setNoticeUpdateTime(getActivity(), "");
                }
                paramObj.put("lasttime", "");

                result = httpUtil.post("/loadmsglist", paramObj);

                // On a good response the update time is stamped and the parsed groups are saved.
                // The list is then read back from the database, so the display shows the stored
                // rows rather than only the freshly parsed ones.
                if (ResultUtil.getInstance().checkResultOnStart(result, getActivity())) {
                    Setting.setNoticeUpdateTime(getActivity(), TimeUtil.getNowtimeofs());
                    noticeGroupData = JsonResultUtil.getInstance().json2NoticeMsgList(result);
                    noticeDao.saveNoticeGroup(noticeGroupData);
                    noticeGroupData = noticeDao.getNoticeGroupAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish() {
            // Runs whether or not the request succeeded and builds a fresh adapter over
            // noticeGroupData each time. Load-more is switched off because notices arrive in one
            // request without pages.
            listview.setVisibility(View.VISIBLE);
            listview.stopRefresh();
            listview.stopLoadMore();
            noticeGroupAdapter = new NoticeGroupAdapter(getActivity(), noticeGroupData);
            listview.setAdapter(noticeGroupAdapter);

            listview.setPullLoadEnable(false);
        }
    };

    /**
     * The next broadcast page to request, starting at 1. It advances only after a full page
     * arrives, and pull-to-refresh resets it.
     */
    private int radio_pageNum = 1;

    private AsyncDataLoader.Callback loadbroadcast = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onPrepare() {
            // The progress dialog appears only for a first page, so load-more pages fetch without
            // blocking the screen; onFinish dismisses it in every case.
            if (radio_pageNum == 1) progressDialog.show();
        }

        @Override
        public void onStart() {
            try {
                // Sends the page size, the current page index and a stored update time. A thrown
                // exception leaves result null, so onFinish takes the failure branch and only
                // stops the refresh and load-more spinners.
                result = httpUtil.post("/loadradio", new JSONObject().put("PageSize", Global.PageSize).put("PageIndex", radio_pageNum).put("LastTime", Setting.getCommentUpdateTime(getActivity())));

            } catch (Exception e) {
                e.printStackTrace();
                result = null;

            }
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            if (ResultUtil.getInstance().checkResult(result, getActivity())) {
                listview.setVisibility(View.VISIBLE);
                listview.stopRefresh();
                listview.stopLoadMore();
                ArrayList<RadioVO> mList = new ArrayList<RadioVO>();
                try {
                    // NewTopicCount drives the banner above the list: with 3 it reads "有3条新回复" (3
                    // new replies), and with 0 the banner is hidden.
                    int NewTopicCount = JsonUtils.getInt("NewTopicCount", result);
                    mList = JsonResultUtil.getInstance().json2BroadcastList(getActivity(), result);

                    if (NewTopicCount > 0) {
                        newtip_count_text.setVisibility(View.VISIBLE);
                        newtip_count_text.setText("有" + NewTopicCount + "条新回复");
                    } else {
                        newtip_count_text.setVisibility(View.GONE);
                    }
                    // Appending, traced with a page size of 10: 10 rows are already shown and a
                    // second page brings 4, so broadcastData holds 14. The existing adapter is
                    // reattached and notified, and setSelection(14 - 4) puts row 10, the first new
                    // one, on top. Since 4 is below the page size the list is marked as having no
                    // more, and radio_pageNum stays at 2.
                    broadcastData.addAll(mList);
                    if (broadcastData.size() > 0) {
                        if (broadcastAdapter != null) {
                            listview.setAdapter(broadcastAdapter);
                            broadcastAdapter.notifyDataSetChanged();
                            listview.setSelection(broadcastData.size() - mList.size());
                        } else {
                            // The first time rows arrive, the adapter is built over broadcastData
                            // itself, so later addAll calls appear after notifyDataSetChanged.
                            broadcastAdapter = new BroadcastAdapter(getActivity(), broadcastData);
                            listview.setAdapter(broadcastAdapter);
                        }
                        if (mList.size() < Global.PageSize) {
                            UIHeperUtil.getInstance().setNomore(listview);
                        } else {
                            radio_pageNum++;
                        }
                    } else {
                        // A good response that leaves the list empty only shows a toast.
                        UIHeperUtil.show(getActivity(), "老师太忙,忘记更新啦");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        }
    };

    /**
     * Page counter for dynamics, with the same rule as radio_pageNum.
     */
    private int dynamic_pageNum = 1;
    /**
     * Works like loadbroadcast, but the first page also shows and refreshes a raw JSON copy of
     * page 1 kept through Setting.getDynamic and setDynamic.
     */
    private AsyncDataLoader.Callback loaddynamic = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onPrepare() {
            listview.setVisibility(View.VISIBLE);
            newtip_count_text.setVisibility(View.GONE);
            UIHeperUtil.log("result", Setting.getDynamic(getActivity()));
            // On a cold first page, the cached JSON is shown at once through an adapter over its
            // own list mList if it passes checkResultOnStart, and no progress dialog is shown.
            // Otherwise only a first page shows the dialog.
            if (dynamicData.size() == 0 && dynamic_pageNum == 1 && ResultUtil.getInstance().checkResultOnStart(Setting.getDynamic(getActivity()), getActivity())) {
                ArrayList<DynamicVO> mList = JsonResultUtil.getInstance().json2dynamicList(Setting.getDynamic(getActivity()));
                dynamicAdapter = new DynamicAdapter(getActivity(), mList);
                listview.setAdapter(dynamicAdapter);
            } else {
                if (dynamic_pageNum == 1) progressDialog.show();
            }
        }

        @Override
        public void onStart() {
            try {
                result = httpUtil.post("/loaddynamic", new JSONObject().put("PageSize", Global.PageSize).put("PageIndex", dynamic_pageNum));

            } catch (Exception e) {
                e.printStackTrace();
                result = null;

            }
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            if (ResultUtil.getInstance().checkResult(result, getActivity())) {
                listview.stopRefresh();
                listview.stopLoadMore();
                if (dynamic_pageNum == 1) {
                    // Only first-page responses overwrite the cached JSON, so the cache shown on
                    // the next cold start is a page 1.
                    Setting.setDynamic(getActivity(), result);
                }
                ArrayList<DynamicVO> mList = JsonResultUtil.getInstance().json2dynamicList(result);

                dynamicData.addAll(mList);
                if (dynamicData.size() > 0) {

                    // A first page always gets a new adapter over dynamicData, replacing the
                    // adapter built from the cache in onPrepare. Later pages reuse the adapter and
                    // select the first new row, as in the broadcast loader.
                    if (dynamicAdapter != null && dynamic_pageNum > 1) {
                        listview.setAdapter(dynamicAdapter);
                        dynamicAdapter.notifyDataSetChanged();
                        listview.setSelection(dynamicData.size() - mList.size());
                    } else { // 第一页的回复替换掉缓存的列表
                        dynamicAdapter = new DynamicAdapter(getActivity(), dynamicData);
                        listview.setAdapter(dynamicAdapter);
                    }

                    // A full page moves the counter on; a short page marks the list as having no
                    // more and leaves the counter unchanged.
                    if (mList.size() < Global.PageSize) {
                        UIHeperUtil.getInstance().setNomore(listview);
                    } else {
                        dynamic_pageNum++;
                    }
                } else {
                    UIHeperUtil.show(getActivity(), "老师太忙,忘记更新啦");
                }
            } else {
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        }
    };

    /**
     * On first creation it inflates and wires everything. On recreation the cached mView must
     * first be detached from its old parent, because Android throws when a view that already has a
     * parent is added again. It then either acts on isRefresh by opening the notice list or
     * reloads a notice list that is already open.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new HttpUtil is made on every view creation, bound to the current activity.
        httpUtil = new HttpUtil(getActivity());

        if (mView == null) {
            isRefresh = false;
            // 初始化View
            initView(inflater);
            setListener();
        } else {
            ViewGroup vg = (ViewGroup) mView.getParent();
            if (vg != null) vg.removeView(mView);
            if (isRefresh) {
                showTitleRight = true;
                isRefresh = false;
                mCurrentViewId = R.id.notice_btn;
                addView(secondview, R.id.notice_btn);
                showList();
                clearback(R.id.notice_btn);
            } else {
                // The title reads "通知" only while the notice list is open; removeView resets it to
                // the app name, so this test means the notice list was showing.
                if (title_text.getText().toString().equals("通知")) {
                    new AsyncDataLoader(loadnotice).execute();
                }
            }

        }

        return mView;
    }

    /**
     * Builds both pages from three layouts. Only firstview is added to viewgroup here, and the
     * list stays hidden until a loader or setListData makes it visible. The left button's tag
     * starts at 1, so the first tap opens the menu.
     */
    private void initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.message_main_view, null);
        title_text = (TextView) mView.findViewById(R.id.title_text);
        title_right = (ImageButton) mView.findViewById(R.id.title_right);
        title_left = (ImageButton) mView.findViewById(R.id.title_left);
        title_left.setTag(1);

        viewgroup = (ViewGroup) mView.findViewById(R.id.viewgroup);

        firstview = inflater.inflate(R.layout.message_first_page, null);
        notice_btn = (GeneralButton) firstview.findViewById(R.id.notice_btn);
        broadcast_btn = (GeneralButton) firstview.findViewById(R.id.broadcast_btn);
        dt_btn = (GeneralButton) firstview.findViewById(R.id.dt_btn);
        viewgroup.addView(firstview);

        secondview = inflater.inflate(R.layout.message_page_two, null);
        listview = (XListView) secondview.findViewById(R.id.listview);
        gotop_img = (ImageView) secondview.findViewById(R.id.gotop_img);

        noread_1_text = (TextView) firstview.findViewById(R.id.noread_1_text);
        noread_2_text = (TextView) firstview.findViewById(R.id.noread_2_text);
        noread_3_text = (TextView) firstview.findViewById(R.id.noread_3_text);

        newtip_count_text = (TextView) secondview.findViewById(R.id.newtip_count_text);

        listview.setVisibility(View.GONE);
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // The window height is taken once and used as the threshold for the go-to-top button.
        listHeight = UIHeperUtil.getWindowHeight(getActivity());

        refreshMenuRed(getActivity());
    }

    /**
     * Reads the flags from Setting on each call, so it shows whatever was saved last. noread_1,
     * noread_2 and noread_3 follow the notice, radio (broadcast) and sns (dynamic) flags.
     */
    public void refreshMenuRed(Context ctx) {
        MenuRedVO menured = Setting.getMenuRed(ctx);
        if (menured.isNotice()) {
            noread_1_text.setVisibility(View.VISIBLE);
        } else {
            noread_1_text.setVisibility(View.GONE);
        }
        if (menured.isRadio()) {
            noread_2_text.setVisibility(View.VISIBLE);
        } else {
            noread_2_text.setVisibility(View.GONE);
        }
        if (menured.isSns()) {
            noread_3_text.setVisibility(View.VISIBLE);
        } else {
            noread_3_text.setVisibility(View.GONE);
        }
    }

    /**
     * Every button shares clickListener; the list gets its own refresh, load-more and scroll
     * handlers.
     */
    private void setListener() {
        notice_btn.setOnClickListener(clickListener);
        title_left.setOnClickListener(clickListener);
        title_right.setOnClickListener(clickListener);
        gotop_img.setOnClickListener(clickListener);
        broadcast_btn.setOnClickListener(clickListener);
        dt_btn.setOnClickListener(clickListener);
        newtip_count_text.setOnClickListener(clickListener);

        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh reloads the tab named by mCurrentViewId. Broadcast and dynamic
                // first reset to page 1 and clear their rows, so the response replaces old data
                // instead of being appended. Before any tab is opened the id matches no case and
                // nothing happens.
                switch (mCurrentViewId) {
                    case R.id.notice_btn:
                        gotop_img.setVisibility(View.GONE);
                        new AsyncDataLoader(loadnotice).execute();
                        break;
                    case R.id.broadcast_btn:
                        radio_pageNum = 1;
                        broadcastData.clear();
                        gotop_img.setVisibility(View.GONE);
                        new AsyncDataLoader(loadbroadcast).execute();
                        break;
                    case R.id.dt_btn:
                        dynamic_pageNum = 1;
                        dynamicData.clear();
                        gotop_img.setVisibility(View.GONE);
                        new AsyncDataLoader(loaddynamic).execute();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more has no notice case, matching the load-more that notices disable. Each
                // loader fetches the page its counter advanced to last time.
                switch (mCurrentViewId) {
                    case R.id.broadcast_btn:
                        new AsyncDataLoader(loadbroadcast).execute();
                        break;
                    case R.id.dt_btn:
                        new AsyncDataLoader(loaddynamic).execute();
                        break;
                }

            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Measures each row above the first visible one by asking the adapter for
                        // a fresh view and measuring it with unspecified size. For example, 25
                        // rows of 100 px give 2500, which exceeds a 1920 px window, so the button
                        // appears. Each stop costs one getView call per row above the top.
                        if (view.getAdapter() != null) {
                            int totalHeight = 0;
                            for (int i = 0; i < firstVisible; i++) {
                                View listItem = view.getAdapter().getView(i, null, view);
                                listItem.measure(0, 0);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            if (totalHeight - listHeight > 0) {
                                gotop_img.setVisibility(View.VISIBLE);
                            } else {
                                gotop_img.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // 当滚动时
                    default:
                        // Any scrolling hides the button until the next idle state.
                        gotop_img.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
            }
        });

    }

    /**
     * Opens the notice list the same way a notice tap does, but leaves its unread dot and the
     * right title button unchanged.
     */
    @Override
    public void refreshLeaveMsg() {
        showTitleRight = true;
        mCurrentViewId = R.id.notice_btn;
        addView(secondview, R.id.notice_btn);
        showList();
        clearback(R.id.notice_btn);
    }

    /**
     * Lets callers outside this fragment open a tab by its view id. Unlike the listener, it sets
     * mCurrentViewId for any id; an id matching no case only reapplies the title button and any
     * earlier redvo.
     */
    public void goSecondView(Context ctx, int clickId) {
        mCurrentViewId = clickId;
        switch (clickId) {
            case R.id.notice_btn:
                redvo = Setting.getMenuRed(ctx);
                redvo.setNotice(false);
                showTitleRight = true;
                addView(secondview, R.id.notice_btn);
                showList();
                clearback(R.id.notice_btn);

                break;
            case R.id.broadcast_btn:
                redvo = Setting.getMenuRed(getActivity());
                redvo.setRadio(false);
                showTitleRight = false;

                addView(secondview, R.id.broadcast_btn);
                showList();
                clearback(R.id.broadcast_btn);
                break;
            case R.id.dt_btn:
                redvo = Setting.getMenuRed(getActivity());
                redvo.setSns(false);
                showTitleRight = false;

                addView(secondview, R.id.dt_btn);
                showList();
                clearback(R.id.dt_btn);
                break;
        }

        if (showTitleRight) {
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (redvo != null) {
            Setting.setMenuRed(getActivity(), redvo);
            refreshMenuRed(getActivity());
        }
    }

    /**
     * Empties the back stack, then pushes back, in cache order, only the cached entries whose
     * currentView equals id. Entries for other tabs stay in cacheBackList but are left off the
     * stack.
     */
    private void clearback(int id) {
        clearBackStack();
        for (int i = 0; i < cacheBackList.size(); i++) {
            BackStactVO backBean = cacheBackList.get(i);
            if (backBean.currentView == id) {
                pushBackEvent(backBean);
            }
        }
    }

    /**
     * The view is removed before being added, because adding a view that still has a parent
     * throws. setListData runs before the enter animation, and the back icon and tag 0 are set
     * only when the animation ends, so a left-button tap during the animation still opens the
     * menu.
     */
    protected void addView(View view, int id) {
        viewgroup.removeView(view); // a list page that is still showing is put back on top
        viewgroup.addView(view);
        setListData(id);
        // 开启进入动画
        Animation animation_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_in);
        view.startAnimation(animation_in);
        animation_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTitleLeft(0);
            }
        });
    }

    /**
     * Both pull modes are switched on first, and the notice case then turns load-more off again.
     * Notices always reload. Broadcast and dynamic reload only when their list is empty; otherwise
     * they reattach the adapter built when the list was first filled.
     */
    private void setListData(int id) {
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        switch (id) {
            case R.id.notice_btn:
                noticeGroupData.clear();
                title_text.setText("通知");
                listview.setPullLoadEnable(false);
                new AsyncDataLoader(loadnotice).execute();
                break;
            case R.id.broadcast_btn:
                title_text.setText("广播");
                if (broadcastData.size() == 0) {
                    new AsyncDataLoader(loadbroadcast).execute();
                } else {
                    listview.setAdapter(broadcastAdapter);
                    broadcastAdapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dt_btn:
                title_text.setText("动态");
                if (dynamicData.size() == 0) {
                    new AsyncDataLoader(loaddynamic).execute();
                } else {
                    listview.setAdapter(dynamicAdapter);
                    dynamicAdapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Sets the tag read by the click listener and the matching icon together: 0 gives the back
     * icon, 1 gives the edit icon, and any other value changes only the tag.
     */
    private void setTitleLeft(int tag) {
        title_left.setTag(tag);
        switch (tag) {
            case 0:
                title_left.setImageResource(R.drawable.top_icon_back);
                break;
            case 1:
                title_left.setImageResource(R.drawable.top_icon_edit);
                break;
            default:

                break;
        }
    }

    /**
     * The left button switches to the menu icon at once. The view is removed, the list hidden and
     * the title reset to the app name only when the exit animation ends, which is what ends the
     * "通知" checks elsewhere.
     */
    protected void removeView(final View view) {

        setTitleLeft(1);
        // 开启退出动画
        Animation animation_out = AnimationUtils.loadAnimation(view.getContext(), R.anim.fragment_out);
        view.startAnimation(animation_out);

        animation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewgroup.removeView(view);
                listview.setVisibility(View.GONE);
                title_text.setText(view.getContext().getResources().getString(R.string.app_name));
            }
        });
    }

    /**
     * This and the lifecycle overrides down to onDetach only forward to the superclass; only
     * onResume does extra work.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        // When the flag is set and the list page is hidden, the notice page is opened first.
        // Either way the notice rows are then cleared, retitled and reloaded, and the flag is
        // reset so it acts once. Without the flag, an open notice list reloads on every resume.
        if (isRefresh) {
            isRefresh = false;
            if (listview.getVisibility() == View.GONE) {
                mCurrentViewId = R.id.notice_btn;
                addView(secondview, R.id.notice_btn);
                showList();
                clearback(R.id.notice_btn);
            }
            noticeGroupData.clear();
            title_text.setText("通知");
            listview.setPullLoadEnable(false);
            new AsyncDataLoader(loadnotice).execute();
        } else {
            if (title_text.getText().toString().equals("通知")) {
                new AsyncDataLoader(loadnotice).execute();
            }
        }

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Pops the top back entry and removes that same entry from cacheBackList, so clearback will
     * not push it again. It then restores the right title button and slides the list page out.
     */
    @Override
    public void onBackPressed() {
        showTitleRight = true;
        BackStactVO backBean = (BackStactVO) popBackEvent();
        cacheBackList.remove(backBean);
        title_right.setVisibility(View.VISIBLE);
        removeView(secondview);
    }

    /**
     * Every entry that showList pushes is also recorded here, because clearback rebuilds the back
     * stack from this list.
     */
    ArrayList<BackStactVO> cacheBackList = new ArrayList<BackStactVO>();

    /**
     * Must run after mCurrentViewId is updated, since the new entry records it. Every caller then
     * calls clearback with the same id.
     */
    public void showList() {
        gotop_img.setVisibility(View.GONE);
        BackStactVO backBean = new BackStactVO(mCurrentViewId);
        pushBackEvent(backBean);
        cacheBackList.add(backBean);
    }
}
