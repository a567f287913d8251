/*
 * Shows a swipeable, full-screen set of photos passed in the launching intent, with a top and a
 * bottom bar that carry the page number, caption, praise and comment counts and a collect toggle.
 * Each page selection runs setData, which binds the bars and sets vo and currentPosition; the
 * click handlers and network callbacks then read those fields. Praise, collect and delete each run
 * through an AsyncDataLoader callback: onStart posts to the server and onFinish checks the reply
 * before changing the list or the bars. The bars hide themselves about two seconds after start,
 * and tapping a photo toggles them.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.ShareSDKUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.HackyViewPager;
import com.soltavan.home.views.SelectShareDialog;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;

import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends BaseActivity
{
    private HackyViewPager mViewPager;
    /**
     * Replaced by the intent's list in initView; the pager adapter holds this same list object, so
     * removals here change what the pager shows.
     */
    ArrayList<PhotoVO> data = new ArrayList<PhotoVO>();
    private TextView title_text, content_text, praise_text, comment_text, collect_text, down_text, favorite_text;
    private ImageButton title_left, title_right;
    Animation animation, topin, topout, bottomin, bottomout;
    private LinearLayout top_layout, bottom_layout;
    /**
     * Ticks left for the auto-hide timer: with 1, the first run re-posts and drops it to 0, and
     * the second run hides the bars, so they go about two seconds after initView.
     */
    private int count = 1;
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            if (count > 0) {
                handler.postDelayed(this, 1000);
                count--;
            } else {
                setGONE();
                // Nothing is re-posted in this branch, so the timer ends here and the bars stay
                // under tap control.
                handler.removeCallbacks(runnable);
            }
        }
    };
    private Context ctx;
    HttpUtil httpUtil;
    PhotoVO vo;
    /**
     * Set together with vo by setData; collectCallback uses it to flip the flag on the list entry.
     */
    int currentPosition;
    private SamplePagerAdapter adapter;
    /** 分享对话框 */
    SelectShareDialog shareDialog;
    /**
     * Both dialogs are built on first use and then reused, and their buttons report back to
     * clickListener.
     */
    Dialog pictureViewDialog, deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        // ShareSDK is set up here, before the share dialog can be opened.
        ShareSDK.initSDK(ctx);
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView()
    {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_right = (ImageButton) findViewById(R.id.title_right);
        title_text = (TextView) findViewById(R.id.title_text);
        content_text = (TextView) findViewById(R.id.content_text);
        praise_text = (TextView) findViewById(R.id.praise_text);
        comment_text = (TextView) findViewById(R.id.comment_text);
        collect_text = (TextView) findViewById(R.id.collect_text);
        down_text = (TextView) findViewById(R.id.down_text);
        favorite_text = (TextView) findViewById(R.id.favorite_text);
        mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            try {
                // Extras read are the serialized list under "data", the start index under
                // "position" and the image source under "img_type"; any exception is only printed.
                data = (ArrayList<PhotoVO>) bundle.getSerializable("data");
                int position = bundle.getInt("position");
                String type = bundle.getString("img_type");
                adapter = new SamplePagerAdapter(data, ctx, type);
                mViewPager.setAdapter(adapter);
                mViewPager.setCurrentItem(position);
                // Called directly because the page-change listener is only added later in
                // setListener, so this first selection sends no event.
                setData(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        shareDialog = new SelectShareDialog();
        shareDialog.setOnSelectShareListener(onSelectShareListener);
        // Starts the auto-hide timer.
        handler.postDelayed(runnable, 1000);
    }

    private void setData(int position) {
        vo = data.get(position);
        currentPosition = position;
        // The number comes from the pager, not from position: item 2 of 5 shows "3/5".
        title_text.setText((mViewPager.getCurrentItem() + 1) + "/" + data.size());
        // The caption is only shown while the top bar is visible; its text always follows the photo,
        // so setVISIBLE shows this photo's memo.
        content_text.setText(vo.getMemo());
        if (!TextUtils.isEmpty(vo.getMemo()) && top_layout.getVisibility() == View.VISIBLE) {// 显示
            content_text.setVisibility(View.VISIBLE);
        } else {
            content_text.setVisibility(View.GONE);
        }
        praise_text.setText(String.valueOf(vo.getPraiseCount()));
        comment_text.setText(String.valueOf(vo.getCommentCount()));
        // The label names the action to take next, so a collected photo shows the uncollect text.
        if (vo.isIsCollect()) {
            collect_text.setText("取消收藏");
        } else {
            collect_text.setText("收藏");
        }
    }

    @Override
    public void setListener()
    {
        title_left.setOnClickListener(clickListener);
        praise_text.setOnClickListener(clickListener);
        comment_text.setOnClickListener(clickListener);
        collect_text.setOnClickListener(clickListener);
        down_text.setOnClickListener(clickListener);
        title_right.setOnClickListener(clickListener);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                setData(position);
            }
        });
    }

    /**
     * One listener serves the bar buttons and also the buttons of both dialogs, because the
     * dialogs are built with this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                if (pictureViewDialog == null) {
                    pictureViewDialog = AlertUtil.getInstance().getPictureViewDialog(ctx, clickListener);
                }
                pictureViewDialog.show();
                break;
            case R.id.item1:
                pictureViewDialog.dismiss();
                finish();
                break;
            case R.id.item2:
                pictureViewDialog.dismiss();
                // Shares the image path of the page the pager currently shows.
                shareDialog.setPath(data.get(mViewPager.getCurrentItem()).getImagePath());
                shareDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.item3:
                pictureViewDialog.dismiss();
                // Only the photo's owner gets the delete confirmation; the owner id is compared
                // with the logged-in user's id as long values.
                if (vo.getPk_user() == Setting.getUser(getApplicationContext()).getPk_User().longValue()) {
                    if (deleteDialog == null) {
                        deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, null, clickListener);
                    }
                    deleteDialog.show();
                } else {
                    UIHeperUtil.show(getApplicationContext(), "只能删除自己发布的照片");
                }
                break;
            case R.id.ok_btn:
                deleteDialog.dismiss();
                // deleteCallback reads the page to delete in its onPrepare.
                new AsyncDataLoader(deleteCallback).execute();
                break;
            case R.id.cancle_btn:
                deleteDialog.dismiss();
                break;
            case R.id.praise_text:
                new AsyncDataLoader(praiseCallback).execute();
                break;
            case R.id.comment_text:
                WindowsUtil.getInstance().goPictureCommentActivity(ctx, vo);
                break;
            case R.id.collect_text:
                // The request tells the server the current collect state, and the flag is flipped
                // only after the reply.
                new AsyncDataLoader(collectCallback).execute();
                break;
            case R.id.down_text:
                WindowsUtil.getInstance().goResLoadService(ctx, vo);
                break;
            }
        }
    };

    /**
     * A PhotoComment_Detail_Type event carries the new comment count as an Integer, which updates
     * the shown photo and its label and counts as handled. Other event types go to BaseActivity,
     * which decides whether they match.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        boolean isMatch = true;
        EventBusBean mEventBusBean = (EventBusBean) data;
        if (mEventBusBean.getType() == R.id.PhotoComment_Detail_Type) {
            int count = (Integer) mEventBusBean.getObj();
            vo.setCommentCount(count);
            comment_text.setText(String.valueOf(count));
        } else {
            isMatch = super.onDataUpdate(data);
        }
        return isMatch;
    }

    private AsyncDataLoader.Callback praiseCallback = new AsyncDataLoader.Callback() {
        // Filled by onStart and read by onFinish on the same callback object.
        String result;

        @Override
        public void onStart() {
            try {
                // If building or posting fails, result is cleared, so onFinish reports the failure.
                JSONObject paramObj = new JSONObject();
                paramObj.put("ID", vo.getPk_Image());
                paramObj.put("pk_Module", vo.getPk_Module());
                paramObj.put("ContentType", vo.getContentType());
                result = httpUtil.post("/AddPraise", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFinish() {
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                // The local count rises only after the server result passes the check.
                praiseOrFavorite(R.id.praise_text);
            }
        }
    };
    private AsyncDataLoader.Callback collectCallback = new AsyncDataLoader.Callback() {
        String result;

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                // Flag is 1 when the photo is already collected and 0 when it is not, and is sent
                // before the local flag changes.
                if (vo.isIsCollect()) {
                    paramObj.put("Flag", 1);
                } else {
                    paramObj.put("Flag", 0);
                }
                paramObj.put("pk_Menu", vo.getPk_Menu());
                paramObj.put("ContentType", vo.getContentType());
                paramObj.put("ID", vo.getPk_Image());
                result = httpUtil.post("/SetCollect", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFinish() {
            if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
                // The entry at currentPosition is the same object as vo, so praiseOrFavorite sees
                // the new value. For example, an uncollected photo sends Flag 0, becomes
                // collected, and shows the collected notice with the uncollect label.
                data.get(currentPosition).setIsCollect(!data.get(currentPosition).isIsCollect());
                praiseOrFavorite(R.id.collect_text);
            }
        }
    };

    private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
        // Holds the page index taken in onPrepare; onStart and onFinish use this index, not the
        // pager's current item.
        int removeIndex = 0;
        String result;

        @Override
        public void onPrepare() {
            UIHeperUtil.show(ctx, "删除中...");
            removeIndex = mViewPager.getCurrentItem();
        }

        @Override
        public void onStart() {
            try {
                result = httpUtil.post("/DeleBlogImg", new JSONObject().put("pk_PhotoInfos", data.get(removeIndex).getPk_Image()));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        @Override
        public void onFinish() {
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                data.remove(removeIndex);
                if (data.size() > 0) {
                    // The adapter shares this list, so it is rebuilt after the removal, and the
                    // new one always loads by URL. Deleting the last page passes an index equal to
                    // the new size, which ViewPager clamps to the last page. When the page index
                    // stays the same no page-selected event comes, so the bars are bound here.
                    adapter = new SamplePagerAdapter(data, ctx, "URL");
                    mViewPager.setAdapter(adapter);
                    mViewPager.setCurrentItem(removeIndex);
                    setData(mViewPager.getCurrentItem());
                } else {
                    // With no photos left there is nothing to show, so the screen closes.
                    finish();
                }
            }
        }
    };
    /*
     * 点赞或者收藏
     */
    private void praiseOrFavorite(int id) {
        // Shows a short floating notice over the photo for a praise or collect that succeeded, and
        // updates the matching bar label.
        switch (id) {
        case R.id.praise_text:
            favorite_text.setText("+1");
            vo.setPraiseCount(vo.getPraiseCount() + 1);
            praise_text.setText(String.valueOf(vo.getPraiseCount()));
            break;
        case R.id.collect_text:
            // The flag was already flipped in collectCallback, so false here means the photo was
            // just uncollected.
            if (!vo.isIsCollect()) {
                favorite_text.setText("取消收藏");
                collect_text.setText("收藏");
            } else {
                favorite_text.setText("已收藏");
                collect_text.setText("取消收藏");
            }
            break;
        }
        // 加载动画
        if (animation == null) {
            // Loaded once and reused for later notices.
            animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
        }
        favorite_text.setVisibility(View.VISIBLE);
        favorite_text.startAnimation(animation);
        // The notice hides after 1000 ms whether or not the animation has ended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                favorite_text.setVisibility(View.GONE);
            }
        }, 1000); // 1秒
    }

    /**
     * Slides both bars in. The caption follows 350 ms later, so it does not show before the bars,
     * and only when the photo has a memo.
     */
    private void setVISIBLE() {
        if (topin == null) {
            topin = AnimationUtils.loadAnimation(ctx, R.anim.top_down_in);
        }
        if (bottomin == null) {
            bottomin = AnimationUtils.loadAnimation(ctx, R.anim.down_top_in);
        }
        top_layout.startAnimation(topin);
        bottom_layout.startAnimation(bottomin);
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The memo is checked when this runs, for the photo shown at that time.
                if (!TextUtils.isEmpty(vo.getMemo()))
                    content_text.setVisibility(View.VISIBLE);
            }
        }, 350); // 0.35秒
    }

    /**
     * Slides both bars out and hides the caption at once; the bars' GONE state is what the tap
     * listener and setData test.
     */
    private void setGONE() {
        if (topout == null) {
            topout = AnimationUtils.loadAnimation(ctx, R.anim.top_down_out);
        }
        if (bottomout == null) {
            bottomout = AnimationUtils.loadAnimation(ctx, R.anim.down_top_out);
        }
        top_layout.startAnimation(topout);
        bottom_layout.startAnimation(bottomout);
        top_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
        content_text.setVisibility(View.GONE);
    }

    /**
     * The adapter attaches this listener to every page's PhotoView, so a tap on any photo toggles
     * the bars.
     */
    public PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if (top_layout.getVisibility() == View.VISIBLE) {// 显示
                setGONE();
            } else {// 隐藏
                setVISIBLE();
            }
        }
    };

    /**
     * Builds one zoomable PhotoView page per list entry, loading each image through the shared
     * ImageLoader.
     */
    class SamplePagerAdapter extends PagerAdapter
    {
        /**
         * This is the list the activity passed in, not a copy, so removals made by the activity
         * show up in getCount.
         */
        private ArrayList<PhotoVO> data;
        private LayoutInflater layoutInflater;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private String type;

        public SamplePagerAdapter(ArrayList<PhotoVO> data, Context ctx, String type)
        {
            this.data = data;
            this.type = type;
            layoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public PhotoVO getItem(int position) {
            return data.get(position);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.preview_img_item, null, false);
            PhotoView imageview = (PhotoView) view.findViewById(R.id.view_img);
            if (type.equals("URL")) {
                imageLoader.displayImage(getItem(position).getImagePath(), imageview, UIHeperUtil.getInstance().getImageOpt());
            } else {
                imageLoader.displayImage("file:///" + getItem(position).getImagePath(), imageview, UIHeperUtil.getInstance().getImageOpt());
            }
            imageview.setOnViewTapListener(onViewTapListener);
            // The page view is itself the key object, which is why isViewFromObject compares
            // identity and destroyItem removes the view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private SelectShareDialog.OnSelectShareListener onSelectShareListener = new SelectShareDialog.OnSelectShareListener() {
        @Override
        public void onSelectShare(String type, String path) {
            // Passes only the chosen share type and the image path; the other share fields are
            // left null.
            ShareSDKUtil.getInstance().showShare(ctx, type, null, null, null, path, null);
        }
    };
}
