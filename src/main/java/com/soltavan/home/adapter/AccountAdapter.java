/*
 * A list adapter for user accounts that shows a name, a role label, a class, a school and a round
 * avatar, and lets the user toggle a selection on each row. The selection lives in pk_Users, keyed
 * by pk_User. getView adds any user whose isBound flag is set, and a row click adds or removes the
 * user and flips that flag. The rows are then redrawn, and callers read the selection through
 * getUsers.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    private ArrayList<UserVO> data;
    /**
     * Holds the selected users by pk_User, so a user appears at most once however often its row is
     * drawn.
     */
    private HashMap<Long, UserVO> pk_Users = new HashMap<Long, UserVO>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public AccountAdapter(Context ctx, ArrayList<UserVO> data)
    {
        this.data = data;
        inflater = LayoutInflater.from(ctx);
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    @Override
    public UserVO getItem(int position)
    {
        return data.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The ID is just the list position, not the user's key.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Rows are recycled: a new view is inflated and its holder is stored as its tag only when
        // no convertView is given, and a recycled view reuses that tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_list_item, null);
            holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
            holder.check_img = (ImageView) convertView
                    .findViewById(R.id.check_img);
            holder.name_text = (TextView) convertView
                    .findViewById(R.id.name_text);
            holder.role_text = (TextView) convertView
                    .findViewById(R.id.role_text);
            holder.birthday_text = (TextView) convertView
                    .findViewById(R.id.birthday_text);
            holder.school_text = (TextView) convertView
                    .findViewById(R.id.school_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserVO vo = getItem(position);
        // A user already flagged as bound is added to the map on each draw, so bound users start
        // out selected with no click.
        if(vo.isIsBound())
        {
            pk_Users.put(vo.getPk_User(), vo);
        }
        // Background and check image are chosen from the map and not from the flag, so a row keeps
        // its look after a click until notifyDataSetChanged redraws it.
        if(pk_Users.containsKey(vo.getPk_User()))
        {
            holder.layout.setBackgroundResource(R.drawable.rect_g_list_bg);
            holder.check_img.setBackgroundResource(R.drawable.login_check_btn_s);
        }
        else
        {
            holder.layout.setBackgroundResource(R.drawable.rect_n_list_bg);
            holder.check_img.setBackgroundResource(R.drawable.login_check_btn_n);
        }
        holder.name_text.setText(vo.getName());
        // The role label is set only for type "5" and type "3".
        if(vo.getPk_UserType().equals("5"))
        {
            holder.role_text.setText("(小朋友)");
        }
        else if(vo.getPk_UserType().equals("3"))
        {
            holder.role_text.setText("(老师)");
        }
        holder.birthday_text.setText("班级："+vo.getClassName());
        holder.school_text.setText("幼儿园："+vo.getSchool());
        imageLoader.displayImage(vo.getFaceurl(), holder.top_img, UIHeperUtil
                .getInstance().getImageRoundOpt());
        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicking removes the user if it is already selected and adds it if not, keeping
                // the vo's isBound flag the same as its membership in the map.
                if(pk_Users.containsKey(vo.getPk_User()))
                {
                    pk_Users.remove(vo.getPk_User());
                    vo.setIsBound(false);
                }
                else
                {
                    vo.setIsBound(true);
                    pk_Users.put(vo.getPk_User(), vo);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    /**
     * @return the pk_Users
     */
    public HashMap<Long, UserVO> getUsers()
    {
        // Returns the adapter's own map, so later clicks change what a caller holds.
        return pk_Users;
    }
    
    class ViewHolder
    {
        private ImageView top_img;
        private LinearLayout layout;
        private ImageView check_img;
        private TextView name_text;
        private TextView role_text;
        private TextView birthday_text;
        private TextView school_text;
    }
}
