/*
 * Shows weekly recipe menus one week at a time, reading from a local RecipeDao cache and falling
 * back to the server. loadtimeList loads the week ranges, calling /LoadRecipeList only when the
 * cache has none, and selects the week containing today. It then chains loaddetail, which loads
 * that week's days and dishes the same way through /LoadRecipeDetail and binds them to the list.
 * pre and next move position through timeData and rerun loaddetail. The refresh button and the
 * menu-red recipe flag empty both cache tables to force a refetch. The shared fields timeData,
 * position and pk_Recipe carry the selection between the callbacks.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.RecipesListAdapter;
import com.soltavan.home.dao.RecipeDao;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.MenuRedVO;
import com.soltavan.home.vo.RecipeDataVO;
import com.soltavan.home.vo.RecipeDetailVO;
import com.soltavan.home.vo.RecipeTimeVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 食谱表 1、查询周签 日期 2、查询当前日食谱 3、显示在列表上
 * 
 */
public class RecipesListActivity extends BaseActivity {
	private Context ctx;
	RecipeDao dao;
	private TextView stime_text, etime_text;
	private ImageButton title_left, title_right;
	/**
	 * Reversed in loadtimeList.onFinish; position indexes into it, and pre and next keep it within
	 * 0 to size minus 1.
	 */
	private ArrayList<RecipeTimeVO> timeData = new ArrayList<RecipeTimeVO>();
	RecipeTimeVO item = new RecipeTimeVO();
	/**
	 * pk_Recipe is the selected week's key, used by loaddetail both for the cache lookup and for
	 * the server request.
	 */
	int position, pk_Recipe;
	/**
	 * One entry per day string of the selected week, each holding that day's details; rebuilt on
	 * every loaddetail run.
	 */
	ArrayList<RecipeDataVO> data = new ArrayList<RecipeDataVO>();
	private MListView listview;
	private ImageView yy_img, gotop_img, emptyView, bottom_img;
	private HttpUtil httpUtil;
	int listHeight = 0;
	/**
	 * Set by onScroll and read when scrolling stops, to decide whether the go-to-top arrow is
	 * shown.
	 */
	int firstVisible = 0;
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_list_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// The DAO is built with the current user's pk_User, so Setting.getUser must return a user
		// before this screen opens.
		dao = new RecipeDao(ctx, Setting.getUser(ctx).getPk_User().toString());
		initView();
		setListener();
	}

	@Override
	public void initView() {
		listview = (MListView) findViewById(R.id.listview);
		yy_img = (ImageView) findViewById(R.id.yy_img);
		stime_text = (TextView) findViewById(R.id.stime_text);
		etime_text = (TextView) findViewById(R.id.etime_text);
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		gotop_img = (ImageView) findViewById(R.id.gotop_img);
		bottom_img = (ImageView) findViewById(R.id.bottom_img);
		bottom_img.setVisibility(View.GONE);

		MenuRedVO redvo = Setting.getMenuRed(ctx);
		// With the recipe flag set, both tables are emptied and the flag is cleared first, so
		// loadtimeList finds no cached weeks and fetches from the server.
		if (redvo.isRecipe()) {
			dao.deleteRecipeTimeAll();
			dao.deleteRecipeDetail();
			redvo.setRecipe(false);
			Setting.setMenuRed(ctx, redvo);
		}
		// Started from initView, so week data loads once per creation and not on each resume.
		new AsyncDataLoader(loadtimeList).execute();
	}

	@Override
	public void setListener() {
		stime_text.setOnClickListener(clickListener);
		etime_text.setOnClickListener(clickListener);
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		gotop_img.setOnClickListener(clickListener);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getAdapter() != null) {
						int totalHeight = 0;
						// Measures the items above the first visible one and adds up their
						// heights. With listHeight at 0, the arrow appears as soon as any measured
						// item is scrolled past; at firstVisible 0 the total is 0 and the arrow
						// hides.
						for (int i = 0; i < firstVisible; i++) {
							// A fresh view is built for each index only so it can be measured.
							View listItem = view.getAdapter().getView(i, null,
									view);
							listItem.measure(0, 0);
							totalHeight += listItem.getMeasuredHeight();
						}
						if ((totalHeight - listHeight) > 0) {
							gotop_img.setVisibility(View.VISIBLE);
						} else {
							gotop_img.setVisibility(View.GONE);
						}
					}
					yy_img.setVisibility(View.INVISIBLE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					yy_img.setVisibility(View.VISIBLE);
					gotop_img.setVisibility(View.GONE);
					break;
				default:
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

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right: // 更新数据
				// Emptying both tables makes loadtimeList refetch weeks, and the chained
				// loaddetail refetches days for the selected week.
				dao.deleteRecipeTimeAll();
				dao.deleteRecipeDetail();
				new AsyncDataLoader(loadtimeList).execute();
				break;
			case R.id.gotop_img:
				// Both calls are made so the list ends at its first row, and the arrow is hidden
				// because it is no longer needed.
				gotop_img.requestFocusFromTouch();
				listview.scrollTo(0, 0);
				listview.setSelection(0);
				gotop_img.setVisibility(View.GONE);
				break;
			case R.id.stime_text:
				pre();
				break;
			case R.id.etime_text:
				next();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载周时间列表并显示当前周
	 */
	private AsyncDataLoader.Callback loadtimeList = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();

		}

		@Override
		public void onStart() {
			try {
				// The cache is read first and the server is used only when it is empty. After
				// saving, timeData is re-read from the DAO so it holds what was stored.
				timeData = dao.getRecipeTimeAll();

				if (timeData.size() == 0) {
					JSONObject obj = new JSONObject();
					result = httpUtil.post("/LoadRecipeList", obj);
					// If the check fails, timeData stays the empty list from the DAO; an exception
					// leaves it as it was when the exception was thrown.
					if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
						timeData = JsonResultUtil.getInstance()
								.json2RecipesTimeList(result);
						dao.saveRecipeTimeList(timeData);
						timeData = dao.getRecipeTimeAll();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();

			if (timeData.size() != 0) {
				// After the reversal position defaults to the last index. The loop then overrides
				// it with the last week whose range contains today.
				Collections.reverse(timeData);
				position = timeData.size() - 1;

				// Today and both bounds are reduced to yyyy-MM-dd before comparing, and both
				// bounds are inclusive, so a week whose end date is today still matches.
				String format = "yyyy-MM-dd";
				long nowtime = TimeUtil.formatDate(TimeUtil.getNowdate(),
						format).getTime();
				for (int i = 0; i < timeData.size(); i++) {
					long stime = TimeUtil.formatDate(timeData.get(i)
							.getStartDate(), format).getTime();
					long etime = TimeUtil.formatDate(timeData.get(i)
							.getEndDate(), format).getTime();
					if (nowtime >= stime && nowtime <= etime) {
						RecipesListActivity.this.position = i;
					}
				}
				item = timeData.get(position);
				pk_Recipe = item.getPk_Recipe();
				stime_text.setText(item.getStartDate());
				etime_text.setText(item.getEndDate());
			} else {

				// loaddetail is still chained below, with pk_Recipe left as before, 0 if no week
				// was ever chosen.
				UIHeperUtil.getInstance().setEmptyView(ctx, listview,
						R.drawable.nodata_img2);
			}

			new AsyncDataLoader(loaddetail).execute();
		}
	};
	/**
	 * 获取该周列表数据：Dao，无则网络，绑定数据
	 */
	private AsyncDataLoader.Callback loaddetail = new AsyncDataLoader.Callback() {
		String result;
		ArrayList<String> times = new ArrayList<String>();
		ArrayList<RecipeDetailVO> detailData = new ArrayList<RecipeDetailVO>();

		@Override
		public void onPrepare() {
			// Arrow icons are refreshed before each load so they match the new position.
			setArrowVisOrGone();
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				// Days for this week come from the cache; if none exist, details are fetched,
				// saved, and the days re-read.
				times = dao.getRecipeTimes(pk_Recipe);
				if (times.size() == 0) {
					JSONObject obj = new JSONObject();
					obj.put("pk_Recipe", pk_Recipe);
					result = httpUtil.post("/LoadRecipeDetail", obj);
					
					if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
						detailData = JsonResultUtil.getInstance()
								.json2RecipeDetailList(result, pk_Recipe);
						dao.saveRecipeDetailList(detailData);
						times = dao.getRecipeTimes(pk_Recipe);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// Each day's dishes are read from the DAO here, one query per day string.
			data.clear();
			for (int i = 0; i < times.size(); i++) {
				RecipeDataVO vo = new RecipeDataVO();
				vo.setDate(times.get(i));
				vo.setData(dao.getRecipeDetailByTime(pk_Recipe, times.get(i)));
				data.add(vo);
			}

			// When data exists, any empty view is detached and forgotten. When none exists, the
			// empty view is created only if none is held, so repeated empty weeks do not add
			// another.
			if (data.size() > 0) {
				bottom_img.setVisibility(View.VISIBLE);
				ViewGroup vg = (ViewGroup) listview.getParent();
				vg.removeView(emptyView);
				emptyView = null;
			} else {
				bottom_img.setVisibility(View.GONE);
				if (emptyView == null) {
					emptyView = UIHeperUtil.getInstance().setEmptyView(ctx,
							listview, R.drawable.nodata_img2);
				}
			}
			// A new adapter is set on each load, replacing the previous week's rows.
			listview.setAdapter(new RecipesListAdapter(ctx, data));

		}
	};

	/**
	 * 点击 上一周
	 */
	private void pre() {
		// At the first week the index stays 0, the arrows are refreshed and a message is shown.
		if (position >= 1) {
			position--;
			item = timeData.get(position);
			pk_Recipe = item.getPk_Recipe();
			stime_text.setText(item.getStartDate());
			etime_text.setText(item.getEndDate());
			new AsyncDataLoader(loaddetail).execute();
		} else {
			setArrowVisOrGone();
			UIHeperUtil.show(ctx, "没有上一个了");
		}
	}

	/**
	 * 点击 下一周
	 */
	private void next() {
		// At the last week the index is unchanged and only a message is shown.
		if (position < timeData.size() - 1) {
			position++;
			item = timeData.get(position);
			pk_Recipe = item.getPk_Recipe();
			stime_text.setText(item.getStartDate());
			etime_text.setText(item.getEndDate());
			new AsyncDataLoader(loaddetail).execute();
		} else {
			UIHeperUtil.show(ctx, "没有下一个了");
		}
	}

	private void setArrowVisOrGone() {
		// Middle weeks get both arrows enabled. Index 0 disables only the left arrow, which also
		// covers a single week, where size 1 makes index 0 both first and last. The last index
		// above 0 disables only the right arrow; for three weeks, index 1 is middle and index 2 is
		// last.
		if (position > 0 && position < timeData.size() - 1) {
			etime_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.r_normal, 0);
			stime_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.l_normal, 0, 0, 0);
		} else if (position == 0 && position < timeData.size()) {
			etime_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.r_normal, 0);
			stime_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.l_disabled, 0, 0, 0);
		} else if (position > 0 && position == timeData.size() - 1) {
			etime_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.r_disabled, 0);
			stime_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.l_normal, 0, 0, 0);
		}

	}

}
