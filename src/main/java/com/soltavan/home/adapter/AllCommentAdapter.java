/*
 * A comment list with a header row at position 0 that shows the comment count, or a message chosen
 * by InfoType when there are none, followed by one row per comment. A row tap stores the comment
 * in the shared item field and opens a two-item dialog. Picking either item posts an EventBus
 * event with that comment and the clicked ID. The delete text, shown only on the current user's
 * own comments, also stores item and opens a confirm dialog. Confirming runs an AsyncDataLoader
 * that posts to "/delcomments" and, on success, removes item from data and redraws.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PraiseVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllCommentAdapter extends BaseAdapter
{
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Picks the header's empty-list message: 1 or 2, 3 or 4, and 5 each get their own text, and 5
     * is the default when no type has been set.
     */
    private int InfoType = 5;
    private LayoutInflater inflater;
    /**
     * Shared by the row-tap path and the delete path; whichever ran last decides which comment the
     * dialog event or the delete request uses.
     */
    private CommentVO item;
    ArrayList<CommentVO> data;
    /**
     * Taken once in the constructor from the stored user, so Setting must hold a user before the
     * adapter is built; refresh compares it with each comment's author ID.
     */
    int userId;
    ArrayList<PraiseVO> praise;
    private Dialog alertDialog;
    private TextView item1, item2;
    private View alertView;
    private HttpUtil httpUtil;
    private Dialog deleteDialog;
    private Context ctx;
    public AllCommentAdapter(Context ctx, ArrayList<PraiseVO> praise, ArrayList<CommentVO> data, int InfoType)
    {
        this.InfoType = InfoType;
        this.ctx = ctx;
        // The user's pk_User is turned into a string and parsed into an int.
        this.userId = Integer.valueOf(Setting.getUser(ctx).getPk_User().toString());
        this.data = data;
        this.praise = praise;
        this.httpUtil = new HttpUtil(ctx);
        this.inflater = LayoutInflater.from(ctx);
        // The confirm dialog's buttons go to clickListener, which tells ok_btn and cancle_btn
        // apart by view ID.
        this.deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx,
                null, "确定删除这条评论吗？", clickListener);
        // One action dialog is built here and reused for every row; its two text items are
        // labelled once and share clickListener.
        alertView = LayoutInflater.from(ctx).inflate(R.layout.edit_album_alert_view, null);
        alertDialog = new Dialog(ctx);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(alertView);
        item1 = (TextView) alertView.findViewById(R.id.item1);
        item2 = (TextView) alertView.findViewById(R.id.item2);
        item1.setText("回复");
        item2.setText("查看详情");
        item1.setOnClickListener(clickListener);
        item2.setOnClickListener(clickListener);
    }
    /**
     * Replaces the list and the header's message type together, then redraws, so the count and
     * message follow the new data.
     */
    public void setData(ArrayList<CommentVO> data, int InfoType)
    {
        this.InfoType = InfoType;
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Stores the new praise list and redraws.
     */
    public void setPraise(ArrayList<PraiseVO> praise)
    {
        this.praise = praise;
        notifyDataSetChanged();
    }
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the header type 0 and every other position is a comment row of type 1, so
        // the ListView recycles each kind only into its own kind.
        return position == 0 ? 0 : 1;
    }
    @Override
    public int getCount()
    {
        // One more than the comments for the header, so an empty list still shows one row.
        return data.size() + 1;
    }
    @Override
    public CommentVO getItem(int position)
    {
        // Shifted by one for the header, so position 1 is data[0]; position 0 has no item and must
        // not be passed here.
        return data.get(position - 1);
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        PraiseHodler praiseHodler = null;
        MainHodler mainHolder = null;
        int type = getItemViewType(position);
        if (convertView == null)
        {
            // The layout and holder follow the view type, and the holder is saved as the tag so a
            // recycled view of the same type can reuse it.
            switch (type)
            {
                case 0:
                    praiseHodler = new PraiseHodler();
                    convertView = inflater.inflate(R.layout.priase_view, null);
                    praiseHodler.commentcount_text = (TextView) convertView
                            .findViewById(R.id.commentcount_text);
                    praiseHodler.no_comment_text = (TextView) convertView
                            .findViewById(R.id.no_comment_text);
                    convertView.setTag(praiseHodler);
                    break;
                case 1:
                    mainHolder = new MainHodler();
                    convertView = inflater.inflate(
                            R.layout.all_comment_list_item, null);
                    mainHolder.top_img = (ImageView) convertView
                            .findViewById(R.id.top_img);
                    mainHolder.name_text = (TextView) convertView
                            .findViewById(R.id.name_text);
                    mainHolder.time_text = (TextView) convertView
                            .findViewById(R.id.time_text);
                    mainHolder.delete_text = (TextView) convertView
                            .findViewById(R.id.delete_text);
                    mainHolder.content_text = (TextView) convertView
                            .findViewById(R.id.content_text);
                    mainHolder.p_layout = (LinearLayout) convertView
                            .findViewById(R.id.p_layout);
                    mainHolder.pnickname_text = (TextView) convertView
                            .findViewById(R.id.pnickname_text);
                    mainHolder.topiccontent_text = (TextView) convertView
                            .findViewById(R.id.topiccontent_text);
                    convertView.setTag(mainHolder);
                    break;
            }
        }
        else
        {
            switch (type)
            {
                case 0:
                    praiseHodler = (PraiseHodler) convertView.getTag();
                    break;
                case 1:
                    mainHolder = (MainHodler) convertView.getTag();
                    break;
            }
        }
        switch (type)
        {
            case 0:
                praiseHodler.refresh();
                break;
            case 1:
                mainHolder.refresh(position);
                // A new listener is set on each bind so the tap uses this row's position, even in
                // a recycled view.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Stores the comment in item before the dialog shows, since the dialog's
                        // click handler reads item, not a position.
                        item = getItem(position);
                        alertDialog.show();
                    }
                });
                break;
        }
        return convertView;
    }
    
    private class PraiseHodler
    {
        private TextView commentcount_text;
        private TextView no_comment_text;
        
        public void refresh()
        {
            // With comments the count is shown and the message is hidden; with none the count is
            // made invisible and the message text depends on InfoType.
            if (data.size() > 0)
            {
                no_comment_text.setVisibility(View.GONE);
                commentcount_text.setVisibility(View.VISIBLE);
                commentcount_text.setText(String.valueOf(data.size()));
            }
            else
            {
                no_comment_text.setVisibility(View.VISIBLE);
                commentcount_text.setVisibility(View.INVISIBLE);
                switch (InfoType)
                {
                    case 1:
                    case 2:
                        no_comment_text.setText("您还没有评论哦");
                        break;
                    case 3:
                    case 4:
                        no_comment_text.setText("还没有人评论您哦");
                        break;
                    case 5:
                        no_comment_text.setText("还没有人评论哦，快来抢沙发吧");
                        break;
                }
            }
        }
    }
    
    private class MainHodler implements View.OnClickListener
    {
        private ImageView top_img;
        private TextView name_text;
        private TextView time_text;
        private TextView content_text;
        private TextView delete_text;
        private LinearLayout p_layout;
        private TextView pnickname_text;
        private TextView topiccontent_text;
        /**
         * The comment last bound to this holder; the click handlers act on it, so they follow the
         * row after recycling.
         */
        CommentVO vo;
        public void refresh(int position)
        {
            vo = getItem(position);
            imageLoader.displayImage(vo.getFaceUrl(), top_img, UIHeperUtil
                    .getInstance().getImageRoundOpt());
            top_img.setOnClickListener(this);
            name_text.setText(vo.getNickname());
            time_text.setText(TimeUtil.ago(vo.getCreateDate()));
            // Only the comment's author sees the delete text; for others it is blanked.
            if (userId == vo.getUserID())
            {
                delete_text.setText("删除");
                delete_text.setOnClickListener(this);
            }
            else
            {
                delete_text.setText("");
            }
            // For IsPost 0 the parent panel shows the title and creator of getOther() when it is
            // set and is hidden when it is null; for any other value it shows the topic content
            // and poster name and forwards taps through onClick.
            if (vo.getIsPost() == 0)
            {
                if (vo.getOther() == null)
                {
                    p_layout.setVisibility(View.GONE);
                }
                else
                {
                    p_layout.setVisibility(View.VISIBLE);
                    topiccontent_text.setText("评论了 “" + vo.getOther().getTitle()
                            + "”");
                    pnickname_text.setText(vo.getOther().getCreateUser());
                    p_layout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            
                        }
                    });
                }
            }
            else
            {
                p_layout.setVisibility(View.VISIBLE);
                topiccontent_text.setText(vo.getTopicContent());
                pnickname_text.setText(vo.getpName());
                p_layout.setOnClickListener(this);
            }
            content_text.setText(vo.getContent());
        }
        @Override
        public void onClick(View v)
        {
            // Dispatches on the view ID: the avatar opens that user's time axis, the delete text
            // stores this comment in item and asks for confirmation, and reply_text or the parent
            // panel posts an EventBus event with clickId p_layout.
            switch (v.getId())
            {
                case R.id.top_img:
                    WindowsUtil.getInstance().goTimeAxisActivity(ctx,
                            vo.getUserID());
                    break;
                case R.id.delete_text:
                    item = vo;
                    deleteDialog.show();
                    break;
                case R.id.reply_text:
                case R.id.p_layout:
                    EventBus.getDefault()
                    .post(EventBusBean.newBuilder(R.id.ClickType)
                            .setObj(vo).clickId(R.id.p_layout).build());
                    break;
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Dismisses the confirm dialog before the ID is checked.
            deleteDialog.dismiss();
            switch (v.getId())
            {
                case R.id.ok_btn:
                    deleteDialog.dismiss();
                    new AsyncDataLoader(deleteCallback).execute();
                    break;
                case R.id.cancle_btn:
                    deleteDialog.dismiss();
                    break;
                // Both dialog items close the dialog and post the same kind of event, with the
                // stored item and the clicked item's ID for subscribers to tell them apart.
                case R.id.item1:
                case R.id.item2:
                    alertDialog.dismiss();
                    EventBus.getDefault()
                    .post(EventBusBean.newBuilder(R.id.ClickType)
                            .setObj(item).clickId(v.getId()).build());
                    break;
            }
        }
    };

    private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback()
    {
        // Written by onStart and read by onFinish; it stays null if building or sending the
        // request throws.
        String result;
        
        @Override
        public void onPrepare()
        {
        }
        
        @Override
        public void onStart()
        {
            try
            {
                JSONObject paramObj = new JSONObject();
                // The request sends the stored comment's getPk_Topic() as pk_ID, with IsPost fixed
                // at 0.
                paramObj.put("pk_ID", item.getPk_Topic());
                paramObj.put("IsPost", 0);
                result = httpUtil.post("/delcomments", paramObj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onFinish()
        {
            if (ResultUtil.getInstance().checkResult(result, ctx))
            {
                // Removes the stored comment from the list only when ResultUtil accepts the
                // result; redrawing also updates the header count, since it reads data.size().
                data.remove(item);
                notifyDataSetChanged();
            }
        }
    };
}
