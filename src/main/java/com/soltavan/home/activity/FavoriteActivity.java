/*
 * Shows the user's favorites in three swipeable tabs: two photo lists fetched from
 * /LoadCollectImage with module "1" and "2", and one media list from /LoadCollectMedia. Each tab
 * has a callback whose onStart posts a page request and whose onFinish appends the reply, advances
 * that tab's page counter and updates its list. onResume, tab selection and pull gestures decide
 * when a callback runs. The pager holds page2 first, so tab 0 shows module "2" and tab 1 shows
 * module "1". Long-press events from the event bus switch both photo adapters into edit mode and
 * show the bottom bar; onCreate registers with the bus and onDestroy unregisters.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.FavoritePhotoAdapter;
import com.soltavan.home.adapter.MediaAdapter;
import com.soltavan.home.adapter.ViewPagerAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏view
 *
 */
public class FavoriteActivity extends Activity {

    /**
     * Same object as this, set in onCreate; the callbacks, the adapters and the dialogs use it as
     * their Context.
     */
    private Activity ctx;

    private LayoutInflater mInflater;

    private ImageButton title_left;

    /**
     * One pull-to-refresh list per pager page: listview1 shows data1, listview2 shows data2 and
     * listview3 shows tab3Data.
     */
    private XListView listview1, listview2, listview3;

    private TextView tab_1_text, tab_2_text, tab_3_text;
    private ViewPager viewpager;
    /**
     * Select-all state shared by both photo adapters; check_all_box toggles it and each row's grid
     * adapter receives it.
     */
    private boolean allCheck = false;
    private Dialog deleteDialog;
    private MediaAdapter tab3_adapter;
    /**
     * Both are created in initView, so the null checks in the callbacks find them already set and
     * only notify.
     */
    private ListAdapter adapter1, adapter2;
    /**
     * Read by the edit-mode event handler, which keeps remove_text enabled while it is not empty;
     * being static, it is shared by every instance of this screen.
     */
    public static String checkedIds = "";
    public static String allIds = "";
    private LinearLayout bottom_layout;
    private ImageView check_all_box, remove_text, cancle_text;

    /**
     * Each element is one fetched page of photos, and each page becomes one ListAdapter row drawn
     * as a grid; a refresh clears the whole list.
     */
    ArrayList<ArrayList<PhotoVO>> data1 = new ArrayList<>();
    ArrayList<ArrayList<PhotoVO>> data2 = new ArrayList<>();
    /**
     * Pager pages in display order: page2, page1, page3.
     */
    private List<View> mListViews = new ArrayList<View>();
    private View page1, page2, page3;
    // 给三个pager配置下adpater
    private ViewPagerAdapter viewPagerAdapter;

    private int bmpW = 0;//图片宽度
    private int offset = 0;//图片偏移量
    /**
     * onPageSelected reads this to pick where the cursor slide starts, then sets it to the new
     * position.
     */
    private int currIndex = 0;//当前页卡编号


    /**
     * One listener, dispatching on view id, serves the title button, the tab labels, the bottom
     * bar and the delete dialog's buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.title_left:
                    finish();
                    break;
                // Tab labels map straight to pager positions; because the pager starts with page2,
                // tab_1_text shows the module "2" list.
                case R.id.tab_1_text:
                    viewpager.setCurrentItem(0);
                    break;
                case R.id.tab_2_text:
                    viewpager.setCurrentItem(1);
                    break;
                case R.id.tab_3_text:
                    viewpager.setCurrentItem(2);
                    break;
                // Both dialog buttons only close the dialog here.
                case R.id.ok_btn:
                    deleteDialog.dismiss();
                    break;
                case R.id.cancle_btn:
                    deleteDialog.dismiss();
                    break;
                case R.id.remove_text:
                    deleteDialog.show();
                    break;
                // Flips select-all on both photo adapters at once and swaps the check icon to
                // match.
                case R.id.check_all_box:
                    allCheck = !allCheck;
                    adapter1.setAllchecked(allCheck);
                    adapter2.setAllchecked(allCheck);
                    if (allCheck) {
                        check_all_box.setImageResource(R.drawable.eidtpic_icon_1_h);
                    } else {
                        check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
                    }
                    break;
                // Leaves edit mode and hides the bottom bar; allCheck keeps its current value.
                case R.id.cancle_text:
                    bottom_layout.setVisibility(View.GONE);
                    adapter1.setEditMode(false);
                    adapter2.setEditMode(false);
                    break;
            }
        }
    };

    private HttpUtil httpUtil;
    /**
     * Zero-based page index sent as PageIndex for each photo tab; it advances only when a full
     * page of 24 comes back.
     */
    private int page1_Num = 0, page2_Num = 0;

    /**
     * Shown only for the first page of a photo tab, and dismissed by whichever callback finishes
     * next.
     */
    public ProgressDialog progressDialog;
    /**
     * Fetches one page of module "1" photos for listview1; onStart stores the server reply in
     * result and onFinish reads it from there.
     */
    private AsyncDataLoader.Callback page1callback = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onPrepare() {
            // Only the first page shows the blocking dialog, so load-more keeps the list visible.
            if (page1_Num == 0) {
                progressDialog.show();
            }
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("pk_Module", "1");
                paramObj.put("PageIndex", String.valueOf(page1_Num));
                // 24 is also the threshold onFinish uses to decide whether more pages exist.
                paramObj.put("PageSize", String.valueOf(24));
                result = httpUtil.post("/LoadCollectImage", paramObj);
            } catch (Exception e) {
                // A failed request leaves result null, and checkResult then judges that null.
                result = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Both pull indicators stop whatever the outcome, before the result is checked.
            listview1.stopLoadMore();
            listview1.stopRefresh();
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                ArrayList<PhotoVO> list = JsonResultUtil.getInstance()
                        .json2PhotoList(result);
                // The whole page is added as one row, so data1 grows by one row for each
                // successful call.
                data1.add(list);
                if (data1.size() > 0) {
                    if (null != adapter1) {
                        adapter1.notifyDataSetChanged();
                    } else {
                        adapter1 = new ListAdapter(ctx, data1);
                        listview1.setAdapter(adapter1);
                    }
                    // Example: with page1_Num at 0, a reply of 24 photos moves it to 1 for the
                    // next pull, while a reply of 10 marks the list as having no more and keeps
                    // the index.
                    if (list.size() < 24) {
                        UIHeperUtil.getInstance().setNomore(listview1);
                    } else {
                        page1_Num++;
                    }

                } else {
                    UIHeperUtil.getInstance().setEmptyView(ctx, listview1,
                            R.drawable.nodata_img3);
                }
                UIHeperUtil
                        .getInstance()
                        .setEmptyView(ctx, listview1, R.drawable.nodata_img3);

            }

        }
    };
    /**
     * Same flow as page1callback, but for module "2", listview2 and data2; this list is the
     * pager's first page.
     */
    private AsyncDataLoader.Callback page2callback = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onPrepare() {
            if (page2_Num == 0) {
                progressDialog.show();
            }
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("pk_Module", "2");
                paramObj.put("PageIndex", String.valueOf(page2_Num));
                paramObj.put("PageSize", String.valueOf(24));
                result = httpUtil.post("/LoadCollectImage", paramObj);
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview2.stopLoadMore();
            listview2.stopRefresh();
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                ArrayList<PhotoVO> list = JsonResultUtil.getInstance()
                        .json2PhotoList(result);
                data2.add(list);
                if (data2.size() > 0) {
                    if (null != adapter2) {
                        adapter2.notifyDataSetChanged();
                    } else {
                        adapter2 = new ListAdapter(ctx, data2);
                        listview2.setAdapter(adapter2);
                    }
                    if (list.size() < 24) {
                        UIHeperUtil.getInstance().setNomore(listview2);
                    } else {
                        page2_Num++;
                    }

                } else {
                    UIHeperUtil.getInstance().setEmptyView(ctx, listview2,
                            R.drawable.nodata_img3);
                }
            }

        }
    };

    /**
     * httpUtil must exist before any callback runs, and initView must come before setListener
     * because the pager listener reads the cursor sizes that initView computes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_main_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        // Registers onEventMainThread with the bus; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts only to events of type LongClickType; it ignores all other types.
     */
    public void onEventMainThread(EventBusBean obj) {
        if (obj.getType() == R.id.LongClickType) {

            // Boolean.valueOf gives true only for "true" in any case; any other text turns edit
            // mode off. Select-all keeps its own state in allCheck.
            boolean edit = Boolean.valueOf(obj.getObj().toString());
            adapter1.setEditMode(edit);
            adapter2.setEditMode(edit);
            if (edit) {
                bottom_layout.setVisibility(View.VISIBLE);
            } else {
                bottom_layout.setVisibility(View.GONE);
            }

            // The delete button stays enabled in edit mode, and also outside it while checkedIds
            // still holds ids.
            if (edit || !TextUtils.isEmpty(checkedIds)) {
                remove_text.setEnabled(true);
            } else {
                remove_text.setEnabled(false);
            }

        }
    }

    private void initView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_3_text = (TextView) findViewById(R.id.tab_3_text);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        check_all_box = (ImageView) findViewById(R.id.check_all_box);
        remove_text = (ImageView) findViewById(R.id.remove_text);
        cancle_text = (ImageView) findViewById(R.id.cancle_text);

        mInflater = getLayoutInflater();
        // All three pages use the same layout, so each list is found by the same id inside its own
        // page.
        page1 = mInflater.inflate(R.layout.collect_grid_view, null, false);
        page2 = mInflater.inflate(R.layout.collect_grid_view, null, false);
        page3 = mInflater.inflate(R.layout.collect_grid_view, null, false);
        listview1 = (XListView) page1.findViewById(R.id.listview);
        listview2 = (XListView) page2.findViewById(R.id.listview);
        listview3 = (XListView) page3.findViewById(R.id.listview);
        listview1.setPullLoadEnable(true);
        listview1.setPullRefreshEnable(true);
        listview2.setPullLoadEnable(true);
        listview2.setPullRefreshEnable(true);
        listview3.setPullLoadEnable(true);
        listview3.setPullRefreshEnable(true);
        // Insertion order sets the pager positions: 0 is page2, 1 is page1, 2 is page3; onResume
        // and onPageSelected load by this order.
        mListViews.add(page2);
        mListViews.add(page1);
        mListViews.add(page3);
        // The adapters exist before any data arrives, so clickListener and the event handler call
        // them without null checks.
        adapter1 = new ListAdapter(ctx, data1);
        listview1.setAdapter(adapter1);
        adapter2 = new ListAdapter(ctx, data2);
        listview2.setAdapter(adapter2);
        // The dialog sends its ok and cancel clicks to clickListener.
        deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null,
                "确定取消收藏吗？", clickListener);
        viewPagerAdapter = new ViewPagerAdapter(mListViews);
        viewpager.setAdapter(viewPagerAdapter);
        // Sizes the cursor before setListener builds the page listener that reads bmpW and offset.
        initImageView();
        // The page listener is not attached yet, so this triggers no load; onResume then loads
        // position 0, which is data2.
        viewpager.setCurrentItem(0, false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("加载中...");

    }

    /**
     * Runs on every return to this screen. It loads the visible tab only while that tab has no
     * data yet, so a page already shown is not appended again; pulling the list loads more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UIHeperUtil.log("onResume", viewpager.getCurrentItem() + "..");
        // Only the visible tab is checked here; the other tabs load when they are selected.
        switch (viewpager.getCurrentItem()) {
            case 0:
                if (data2.size() == 0) {
                    new AsyncDataLoader(page2callback).execute();
                }
                break;
            case 1:
                if (data1.size() == 0) {
                    new AsyncDataLoader(page1callback).execute();
                }
                break;
            case 2:
                if (tab3Data.size() == 0) {
                    new AsyncDataLoader(page3callback).execute();
                }
                break;
            default:
                break;
        }
    }

    private void setListener() {
        title_left.setOnClickListener(clickListener);
        tab_1_text.setOnClickListener(clickListener);
        tab_2_text.setOnClickListener(clickListener);
        tab_3_text.setOnClickListener(clickListener);
        check_all_box.setOnClickListener(clickListener);
        remove_text.setOnClickListener(clickListener);
        cancle_text.setOnClickListener(clickListener);
        // Pulling a list down reloads it from its first page; pulling it up loads its next page.
        listview1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the index and clearing the rows before the request makes the reply
                // become the first row again.
                page1_Num = 0;
                data1.clear();
                adapter1.notifyDataSetChanged();
                listview1.setPullLoadEnable(true);
                new AsyncDataLoader(page1callback).execute();
            }

            @Override
            public void onLoadMore() {
                // Uses the current page1_Num, which the last full page has already advanced.
                new AsyncDataLoader(page1callback).execute();
            }
        });
        listview2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page2_Num = 0;
                data2.clear();
                adapter2.notifyDataSetChanged();
                listview2.setPullLoadEnable(true);
                new AsyncDataLoader(page2callback).execute();
            }

            @Override
            public void onLoadMore() {
                new AsyncDataLoader(page2callback).execute();
            }
        });
        listview3.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                tab3_PageIndex = 0;
                tab3Data.clear();
                // tab3_adapter is only created once the first media page arrives, so it may still
                // be null here.
                if (null != tab3_adapter) {
                    tab3_adapter.notifyDataSetChanged();
                }
                listview3.setPullLoadEnable(true);
                new AsyncDataLoader(page3callback).execute();
            }

            @Override
            public void onLoadMore() {
                new AsyncDataLoader(page3callback).execute();
            }
        });
        // Slides the cursor from the old tab's x to the new tab's x, and loads the newly shown tab
        // if it has no data yet. one and two are fixed when this listener is built, after
        // initImageView; for example, a 1080-pixel-wide screen gives bmpW 360 and offset 0, so one
        // is 360 and two is 720.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //1/3屏幕宽度
            int one = offset * 2 + bmpW;
            //2/3屏幕宽度
            int two = one * 2;

            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // The start x comes from currIndex: position 0 sits at 0, position 1 at one and
                // position 2 at two.
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);

                        }
                        // Position 0 holds page2, so it loads data2.
                        if (data2.size() == 0) {
                            new AsyncDataLoader(page2callback).execute();
                        }
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, one, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        // Position 1 holds page1, so it loads data1.
                        if (data1.size() == 0) {
                            new AsyncDataLoader(page1callback).execute();
                        }
                        break;
                    case 2:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, two, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(one, two, 0, 0);
                        }
                        // Like the photo tabs, the video tab loads only while tab3Data is empty.
                        if (tab3Data.size() == 0) {
                            new AsyncDataLoader(page3callback).execute();
                        }
                        break;
                }
                // Recorded before the animation starts, so the next selection slides from this
                // tab.
                currIndex = position;
                // Fill-after keeps the cursor at its end x once the 300 ms slide is over.
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private ImageView cursor;


    /**
     * Makes the cursor one third of the screen wide and shifts its image by offset; since bmpW
     * equals that third, offset works out to 0.
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        int screenW = UIHeperUtil.getWindowWidth(ctx);
        cursor.getLayoutParams().width = screenW / 3;
        bmpW = cursor.getLayoutParams().width;
        offset = ((screenW / 3) - bmpW) / 2;

        // imgageview设置平移，使下划线平移到初始位置（平移一个offset）
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Each row is one fetched page of photos, drawn as a grid by FavoritePhotoAdapter. The list
     * passed in is the activity's own data1 or data2, so the activity's adds and clears appear
     * after notifyDataSetChanged.
     */
    class ListAdapter extends BaseAdapter {
        private ArrayList<ArrayList<PhotoVO>> data = new ArrayList<ArrayList<PhotoVO>>();
        private boolean editMode = false;
        private boolean allchecked = false;

        public ListAdapter(Context ctx, ArrayList<ArrayList<PhotoVO>> data) {

            this.data = data;
        }

        /**
         * Both setters notify, so every visible row rebuilds its grid adapter with the new flag.
         */
        public void setAllchecked(boolean allchecked) {
            this.allchecked = allchecked;
            notifyDataSetChanged();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ArrayList<PhotoVO> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is passed in; the holder keeps the grid so reuse
            // skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.album_detail_list_item, null, false);
                holder.gridView = (NoScrollGridView) convertView
                        .findViewById(R.id.photo_gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // A fresh grid adapter is built on every call, so each row takes its edit and
                // select-all state from this adapter's flags rather than keeping its own.
                FavoritePhotoAdapter adapter = new FavoritePhotoAdapter(ctx,
                        getItem(position));
                adapter.setEditMode(editMode);
                adapter.setAllchecked(allchecked);
                holder.gridView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            private NoScrollGridView gridView;
        }
    }

    // 视频收藏数据
    private int tab3_PageIndex = 0;
    /**
     * A flat list of all media items, unlike the photo tabs' list of pages; MediaAdapter shows it
     * directly.
     */
    private ArrayList<MediaVO> tab3Data = new ArrayList<MediaVO>();
    /**
     * Fetches one media page for listview3; onPrepare is empty, so this tab never opens the
     * progress dialog but still closes it if another load left it open.
     */
    private AsyncDataLoader.Callback page3callback = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                // Index and size are put as numbers here, whereas the photo requests send them as
                // strings.
                paramObj.put("PageIndex", tab3_PageIndex);
                paramObj.put("PageSize", 24);
                result = httpUtil.post("/LoadCollectMedia", paramObj);
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview3.stopLoadMore();
            listview3.stopRefresh();
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                ArrayList<MediaVO> list = JsonResultUtil.getInstance()
                        .json2MediaList(result);
                // addAll flattens the page into tab3Data, so size is 0 only when no items have
                // arrived yet, and then the empty view is shown.
                tab3Data.addAll(list);
                if (tab3Data.size() > 0) {
                    if (null != tab3_adapter) {
                        tab3_adapter.notifyDataSetChanged();
                    } else {
                        tab3_adapter = new MediaAdapter(ctx, tab3Data);
                        listview3.setAdapter(tab3_adapter);
                    }
                    // The same 24-item rule as in the photo tabs decides whether tab3_PageIndex
                    // advances.
                    if (list.size() < 24) {
                        UIHeperUtil.getInstance().setNomore(listview3);
                    } else {
                        tab3_PageIndex++;
                    }

                } else {
                    UIHeperUtil.getInstance().setEmptyView(ctx, listview3,
                            R.drawable.nodata_img3);
                }
            }

        }
    };
}
