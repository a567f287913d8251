/*
 * Feeds the photo grid for editing one album. Each cell shows a square thumbnail, plus either a
 * check box in selection mode or a cover label on the photo whose thumbnail path equals
 * cover_path. Selection lives in two comma-terminated ID strings held as static fields of
 * EditAlbumActivity: allIds gathers every ID a cell has shown, and checkedIds holds the ticked
 * ones. A tap stores the cell position in selected and opens a shared two-item dialog. Its items
 * start the set-cover or collect request as AsyncDataLoader callbacks that post JSON and, when
 * ResultUtil accepts the reply, update local state and redraw.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 编辑相册内照片Adapter
 * 
 */
public class EditPhotoAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<PhotoVO> data;
	private int width;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean editMode = false;// 是否可选
	private boolean allchecked = false;// 是否全选
	/**
	 * Thumbnail path of the album cover, compared with each photo's thumbnail path to place the
	 * cover label; replaced after a successful set-cover reply.
	 */
	private String cover_path;

	private HttpUtil httpUtil;
	private View alertView;
	private Dialog alertDialog;
	private TextView item1, item2;
	/**
	 * Position of the last tapped cell; both request callbacks read data at this index, so it must
	 * be set by a cell click before either runs.
	 */
	private int selected;

	public void setAllchecked(boolean allchecked) {
		this.allchecked = allchecked;
		this.notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	public EditPhotoAdapter(Context ctx, ArrayList<PhotoVO> data, String cover_path) {
		super();
		this.data = data;
		this.ctx = ctx;
		this.cover_path = cover_path;
		httpUtil = new HttpUtil(ctx);
		// Side of each square cell: the window width less five times the grid_item_columnwidth
		// dimension, split four ways; with 1080 px and 20 px that is (1080 - 100) / 4 = 245.
		width = (int) ((UIHeperUtil.getWindowWidth(ctx) - ctx.getResources().getDimension(R.dimen.grid_item_columnwidth) * 5) / 4);

		// One dialog is built here and shared by every cell; a cell click only sets selected and
		// the second item's label before showing it.
		alertView=LayoutInflater.from(ctx).inflate(R.layout.edit_album_alert_view, null);
		alertDialog=new Dialog(ctx);
    	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	alertDialog.setContentView(alertView);
    	
    	item1=(TextView) alertView.findViewById(R.id.item1);
    	item2=(TextView) alertView.findViewById(R.id.item2);
    	
    	item1.setOnClickListener(clickListener);
    	item2.setOnClickListener(clickListener);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PhotoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.album_detail_grid_item, null, false);
			holder.view_img = (ImageView) convertView.findViewById(R.id.view_img);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.cover_text = (TextView) convertView.findViewById(R.id.cover_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both sides get the same computed width, so every thumbnail is square whatever size the
		// recycled view had.
		holder.view_img.getLayoutParams().width = width;
		holder.view_img.getLayoutParams().height = width;
		final PhotoVO vo = getItem(position);
		// 记录照片ID数据 (前面补逗号, 只认整个ID)
		if (!("," + EditAlbumActivity.allIds).contains("," + vo.getPk_Image() + ",")) {
			// With allIds "12,3," and ID 2, ",12,3," has no ",2,", so "2," is appended and allIds
			// becomes "12,3,2,".
			EditAlbumActivity.allIds = EditAlbumActivity.allIds + vo.getPk_Image() + ",";
		}
		// Select-all forces the box on. Otherwise the box is ticked only when the ID is already in
		// checkedIds. A recycled cell's listener belongs to the photo it showed before, so it is
		// dropped first.
		holder.check_box.setOnCheckedChangeListener(null);
		if (allchecked) {
			holder.check_box.setChecked(true);
		} else {
			holder.check_box.setChecked(("," + EditAlbumActivity.checkedIds).contains("," + vo.getPk_Image() + ","));
		}
		// In selection mode the cover label is always hidden; outside it the box is hidden and
		// only the cover photo shows its label.
		if (editMode) {
			holder.check_box.setVisibility(View.VISIBLE);
			holder.cover_text.setVisibility(View.GONE);
		} else {
			holder.check_box.setVisibility(View.GONE);
			// 判断是否是相册封面
			if (cover_path.equals(vo.getThumbnailPath())) {
				holder.cover_text.setVisibility(View.VISIBLE);
			} else {
				holder.cover_text.setVisibility(View.GONE);
			}
		}
		// Attached only after the box state is set, so the setChecked calls above never write to
		// checkedIds; only a user tap does.
		holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!("," + EditAlbumActivity.checkedIds).contains("," + vo.getPk_Image() + ",")) {
						EditAlbumActivity.checkedIds = EditAlbumActivity.checkedIds + vo.getPk_Image() + ",";
					}
				} else if (("," + EditAlbumActivity.checkedIds).contains("," + vo.getPk_Image() + ",")) {
					// Removal keeps the comma format: with checkedIds "5,7,9," and ID 7, ",5,7,9,"
					// becomes ",5,9," and dropping the first character gives "5,9,".
					EditAlbumActivity.checkedIds = ("," + EditAlbumActivity.checkedIds).replace("," + vo.getPk_Image() + ",", ",").substring(1);
				}
			}
		});
		imageLoader.displayImage(vo.getThumbnailPath(), holder.view_img, UIHeperUtil.getInstance().getImageOpt());
		// The dialog's second item is relabelled from the photo's current collect flag, so it
		// offers the opposite action.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected=position;
				if (vo.isIsCollect()) {
					item2.setText("取消收藏");
				} else {
					item2.setText("添加收藏");
				}
				alertDialog.show();
			}
		});
		// A long press ticks this photo, redraws so the tick shows, and asks the host to switch
		// into edit mode with the current cover path; returning false reports the press as not
		// handled.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!("," + EditAlbumActivity.checkedIds).contains("," + vo.getPk_Image() + ",")) {
					EditAlbumActivity.checkedIds = EditAlbumActivity.checkedIds + vo.getPk_Image() + ",";
				}
				EditPhotoAdapter.this.notifyDataSetChanged();
				// 长按时，假装点击编辑按钮，并携带封面地址
				EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.title_right).setObj(cover_path).build());
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches the cell's subviews in the view tag so recycled cells skip the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView view_img;
		private CheckBox check_box;
		private TextView cover_text;
	}

	/**
	 * Each dialog item dismisses the dialog before starting its request; the request works on
	 * whichever photo selected points to.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item1:
				//设置照片为相册封面
				alertDialog.dismiss();
				new AsyncDataLoader(setcover).execute();
				break;
			case R.id.item2:
				//收藏或取消收藏该照片
				alertDialog.dismiss();
				new AsyncDataLoader(setcollect).execute();
				break;
			}
		}
	};
	
	/**
	 * onStart sends Flag 1 when the photo is already collected and 0 when it is not, with its
	 * menu, content type and ID. Any exception leaves result null, which onFinish passes to
	 * checkResult. On success the local flag is flipped rather than reread.
	 */
	private AsyncDataLoader.Callback setcollect=new AsyncDataLoader.Callback() {
		// Written in onStart and read in onFinish; one callback object is reused for every collect
		// request.
		String result;
		
		@Override
		public void onPrepare() {
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj=new JSONObject();
				if (data.get(selected).isIsCollect()) {
					paramObj.put("Flag", 1);
				} else {
					paramObj.put("Flag", 0);
				}
				paramObj.put("pk_Menu", data.get(selected).getPk_Menu());
				paramObj.put("ContentType", data.get(selected).getContentType());
				paramObj.put("ID", data.get(selected).getPk_Image());
				result=httpUtil.post("/SetCollect", paramObj);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				data.get(selected).setIsCollect(!data.get(selected).isIsCollect());
				EditPhotoAdapter.this.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Posts the selected photo's ID as pk_PhotoInfo; on success the cover moves locally and in the
	 * activity's album object.
	 */
	private AsyncDataLoader.Callback setcover=new AsyncDataLoader.Callback() {
		String result;
		
		@Override
		public void onPrepare() {
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj=new JSONObject();
				paramObj.put("pk_PhotoInfo", data.get(selected).getPk_Image());
				result=httpUtil.post("/SetCover", paramObj);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Moving cover_path makes the redraw show the cover label on the newly chosen
				// photo; the album keeps it for the grids built later.
				cover_path=data.get(selected).getThumbnailPath();
				((EditAlbumActivity) ctx).vo.setmCoverUrl(cover_path);
				EditPhotoAdapter.this.notifyDataSetChanged();
			}
		}
	};
}
