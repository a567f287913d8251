/*
 * Lets the user pick local photos in two steps. loadAlbums fills the folder list from PhotoUtil,
 * and tapping a folder runs loadPhotos, which swaps the list for a grid. Tapping a grid cell or a
 * bottom thumbnail toggles a path in selected through check. check enforces max_num, then redraws
 * the grid checkboxes and rebuilds the bottom strip and the 完成 counter. The selection survives
 * moving between folders, and 完成 hands it on as chosen by type.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.PhotoUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

/**
 * 选择手机照片：先选文件夹，再勾选照片（最多 max_num 张）。
 * type 0：把路径（"selected_"）返回给 UploadPhotoActivity；type 1：打开 UploadPhotoActivity
 */
public class SelectPictureActivity extends BaseActivity {
	private Activity ctx;
	private ImageButton title_left;
	private TextView title_text, title_right;
	private ListView listview;
	private GridView gridview;
	private LinearLayout viewgroup;
	private PictureAdapter pictureAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These defaults apply only without extras. If extras exist but lack "max_num", getInt gives
	 * 0, and check then rejects every photo.
	 */
	private int max_num = 10;
	private int type = 0;
	/**
	 * The folder name chosen in the list. loadPhotos reads it on the worker thread, and it becomes
	 * the grid's title.
	 */
	private String dir;
	private ArrayList<AlbumVO> albums = new ArrayList<AlbumVO>();
	/**
	 * The paths of the open folder, replaced each time a folder is opened.
	 */
	private ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Paths in tap order. The list is never cleared when switching folders, so picks from several
	 * folders add up.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_picture_album_list_view);
		ctx = this;
		initView();
		setListener();
		new AsyncDataLoader(loadAlbums).execute();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		title_right = (TextView) findViewById(R.id.title_right);
		listview = (ListView) findViewById(R.id.listview);
		gridview = (GridView) findViewById(R.id.gridview);
		viewgroup = (LinearLayout) findViewById(R.id.viewgroup);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			max_num = bundle.getInt("max_num");
			type = bundle.getInt("type");
		}
		// Runs after the extras are read, so the counter starts as "完成(0/10)" with the right
		// limit.
		refreshSelected();
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mName is both the key passed to getPhotos and the grid title.
				dir = albums.get(position).mName;
				new AsyncDataLoader(loadPhotos).execute();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				check(photos.get(position));
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			case R.id.title_right:// 完成
				// type 0 returns the paths under "selected_". Any other type opens the upload
				// screen with them. Both cases then close this screen.
				if (type == 0) {
					Intent data = new Intent();
					data.putStringArrayListExtra("selected_", selected);
					setResult(RESULT_OK, data);
				} else {
					WindowsUtil.getInstance().goUploadPhotoActivity(ctx, selected);
				}
				finish();
				break;
			}
		}
	};

	/**
	 * 照片页返回到文件夹列表，文件夹列表则取消
	 */
	@Override
	public void onBackPressed() {
		// The grid's visibility tells which step is showing.
		if (gridview.getVisibility() == View.VISIBLE) {
			gridview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			title_text.setText("选择相册");
		} else {
			super.onBackPressed();
		}
	}

	// 勾选或取消一张照片
	private void check(String path) {
		// A selected photo can always be removed. A new photo is refused with a toast once the
		// limit is reached: with max_num 10 and 10 picked, an 11th tap changes nothing and skips
		// the redraw.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max_num) {
			UIHeperUtil.show(ctx, "最多只能选择" + max_num + "张照片");
			return;
		} else {
			selected.add(path);
		}
		// pictureAdapter is set here because check is reachable only after a folder has opened:
		// grid cells exist only then, and bottom thumbnails exist only once something is selected.
		pictureAdapter.notifyDataSetChanged();
		refreshSelected();
	}

	// 底部已选照片，点击取消
	private void refreshSelected() {
		title_right.setText("完成(" + selected.size() + "/" + max_num + ")");
		// The strip is rebuilt from scratch on each change. Three selected paths inflate three
		// items.
		viewgroup.removeAllViews();
		for (final String path : selected) {
			View item = getLayoutInflater().inflate(R.layout.selected_photo_list_item, viewgroup, false);
			imageLoader.displayImage("file://" + path, (ImageView) item.findViewById(R.id.view_img),
					UIHeperUtil.getInstance().getImageOpt());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check(path);
				}
			});
			viewgroup.addView(item);
		}
	}

	private AsyncDataLoader.Callback loadAlbums = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				albums = PhotoUtil.getInstance(ctx).getAlbumVOs();
				for (AlbumVO vo : albums) {
					// Covers are rewritten in place as file URIs, so AlbumAdapter can display any
					// URI it is given without knowing where it came from.
					vo.mCoverUrl = "file://" + vo.mCoverUrl;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// The adapter is set even for an empty list, so the empty view has something to attach
			// to.
			listview.setAdapter(new AlbumAdapter(ctx, albums));
			if (albums.size() == 0) {
				UIHeperUtil.getInstance().setEmptyView(ctx, listview, R.drawable.nodata_img2);
			}
		}
	};

	private AsyncDataLoader.Callback loadPhotos = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				photos = PhotoUtil.getInstance(ctx).getPhotos(dir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// A new adapter is made for each folder, which recomputes the cell width.
			pictureAdapter = new PictureAdapter();
			gridview.setAdapter(pictureAdapter);
			listview.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			title_text.setText(dir);
		}
	};

	/**
	 * 相册行：封面、名称、张数（SelectAlbumActivity 也用）
	 */
	static class AlbumAdapter extends BaseAdapter {
		/**
		 * Static and given its own context, so SelectAlbumActivity can use it too. mCoverUrl must
		 * already be a full URI.
		 */
		private ArrayList<AlbumVO> data;
		private LayoutInflater inflater;

		AlbumAdapter(Context ctx, ArrayList<AlbumVO> data) {
			this.data = data;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public AlbumVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_picture_album_list_item, null);
			}
			AlbumVO vo = getItem(position);
			ImageLoader.getInstance().displayImage(vo.mCoverUrl, (ImageView) convertView.findViewById(R.id.view_img),
					UIHeperUtil.getInstance().getImageOpt());
			((TextView) convertView.findViewById(R.id.name_text)).setText(vo.mName);
			((TextView) convertView.findViewById(R.id.count_text)).setText("共" + vo.mNum + "张");
			return convertView;
		}
	}

	/**
	 * An inner class that reads photos and selected directly, so notifyDataSetChanged picks up new
	 * checkbox states.
	 */
	class PictureAdapter extends BaseAdapter {
		/**
		 * Four cells per row, sized once when the adapter is created. A 1080-pixel-wide window
		 * gives 270-pixel squares.
		 */
		private int width = UIHeperUtil.getWindowWidth(ctx) / 4;

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public String getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.select_picture_grid_item, null);
			}
			ImageView view_img = (ImageView) convertView.findViewById(R.id.view_img);
			view_img.getLayoutParams().width = width;
			view_img.getLayoutParams().height = width;
			imageLoader.displayImage("file://" + getItem(position), view_img, UIHeperUtil.getInstance().getImageOpt());
			((CheckBox) convertView.findViewById(R.id.check_box)).setChecked(selected.contains(getItem(position)));
			return convertView;
		}
	}
}
