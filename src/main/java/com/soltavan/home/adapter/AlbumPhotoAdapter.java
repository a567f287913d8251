/*
 * A list adapter for photo albums that shows each album's cover, name, update date, photo count
 * and an update marker. Tapping an album clears its update flag, redraws the list, and opens the
 * album detail screen with the whole album list and the tapped position.
 */
package com.soltavan.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

public class AlbumPhotoAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    private ArrayList<AlbumVO> data;
    /**
     * Kept to open the detail screen from the row click; the constructor takes an Activity.
     */
    private Context ctx;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public AlbumPhotoAdapter(Activity ctx, ArrayList<AlbumVO> data)
    {
        this.ctx = ctx;
        this.data = data;
        inflater = LayoutInflater.from(ctx);
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    @Override
    public AlbumVO getItem(int position)
    {
        return data.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The row ID is the list position.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A new row is inflated and its holder saved as the tag only when there is no recycled
        // view; otherwise the holder comes back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.album_photo_list_item, null);
            holder.view_img = (ImageView) convertView.findViewById(R.id.view_img);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.count_text = (TextView)convertView.findViewById(R.id.count_text);
            holder.update_text = (TextView) convertView
                    .findViewById(R.id.update_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final AlbumVO vo = getItem(position);
        // Any exception while binding is printed, and the view is still returned, bound as far as
        // the code got.
        try
        {
            holder.name_text.setText(vo.getmName());
            holder.time_text.setText(vo.getUpdateDate());
            holder.count_text.setText("共有"+vo.getmNum()+"张照片");
            // The update marker is shown or hidden each time, so a recycled row never keeps the
            // last album's state.
            if(vo.isUpdate())
            {
                holder.update_text.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.update_text.setVisibility(View.GONE);
            }
            imageLoader.displayImage(vo.getmCoverUrl(), holder.view_img, UIHeperUtil.getInstance().getImageOpt());
            // A new listener is set on each bind, so a recycled view always acts on the album now
            // in it.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The flag is cleared before the detail screen opens, so the marker is gone
                    // when the list is shown again.
                    vo.setUpdate(false);
                    notifyDataSetChanged();
                    // Passes the full list and this row's position instead of just the one album.
                    WindowsUtil.getInstance().goAlbumDetailActivity(ctx, data, position);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }
    class ViewHolder
    {
        private ImageView view_img;
        private TextView name_text;
        private TextView time_text;
        private TextView count_text;
        private TextView update_text;
    }
}
