/*
 * Downloads requested files in the background, one worker thread per request, and shows progress
 * in status-bar notifications. onStartCommand keys each request by image path in map_PhotoVO to
 * refuse duplicates, then MyRunnable starts the shared Timer and the download. Every TIMER_PERIOD,
 * MyTimerTask registers a listener on the DownloadUtil, and that listener sends progress,
 * completion or error messages to MyHandler. MyHandler updates the notification, may install the
 * downloaded file, and stops the service once map_PhotoVO is empty.
 */
package com.soltavan.home.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.soltavan.home.R;
import com.soltavan.home.tools.DownloadUtil;
import com.soltavan.home.tools.NotificationBean;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.PhotoVO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载的service
 */
@SuppressLint("HandlerLeak")
public class DownloadServices extends Service {

	private Context mContext;
	protected Timer mTimer;
	protected NotificationManager mNotificationManager;
	protected Map<String,PhotoVO> map_PhotoVO;

	private final int DOWN_LOADING = 0; // 下载进度
	private final int DOWN_COMPLETE = 1; // 下载完成
	private final int DOWN_ERR = 2; // 下载失败
	private final int TIMER_PERIOD = 1500; // 计时器循环周期

	public DownloadServices(){
		mContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mTimer = new Timer();
		mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		
		map_PhotoVO = new HashMap<String, PhotoVO>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 取出下载任务并创建通知
		if (intent == null) return START_NOT_STICKY;
		PhotoVO mPhotoVO = (PhotoVO) intent.getExtras().getSerializable("vo");

		Notification mNotification = new NotificationBean(this, R.drawable.ic_logo, "\u5f00\u59cb\u4e0b\u8f7d",
				System.currentTimeMillis());

		mPhotoVO.setNotification(mNotification);

		// A second request for a path already in the map only shows a toast and starts no thread,
		// even though a new notification was already attached to its PhotoVO.
		if (map_PhotoVO.containsKey(mPhotoVO.getImagePath())) {
			Toast.makeText(mContext,"\u5df2\u5b58\u5728\u6b64\u4e0b\u8f7d\u4efb\u52a1",Toast.LENGTH_SHORT).show();
		} else {
			map_PhotoVO.put(mPhotoVO.getImagePath(), mPhotoVO);
			Runnable mRunnable = new MyRunnable(mPhotoVO);
			new Thread(mRunnable).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class MyRunnable implements Runnable {

		private PhotoVO mDownTask;
		private DownloadUtil mDownUtil;
		private Handler mHandler;
		private TimerTask mTimerTask;

		public MyRunnable(PhotoVO downTask) {
			mDownUtil = new DownloadUtil(); 
			mDownTask = downTask;
			// The handler is built here, on the thread that called onStartCommand, so it binds to
			// that thread's Looper; notification and toast work runs there, not on the download
			// thread.
			mHandler = new MyHandler(mDownUtil, mDownTask); 
			mTimerTask = new MyTimerTask(mDownUtil, mHandler, mDownTask); 
		}

		@Override
		public void run() {
			mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);
			mDownUtil.downloadFile(mDownTask.getImagePath()); // 开始联网下载

		}
	}

	class MyHandler extends Handler {

		private PhotoVO vo;
		private DownloadUtil mDownUtil; 
		
		public MyHandler(DownloadUtil downUtil, PhotoVO vo) {
			this.vo = vo;
			mDownUtil = downUtil;
		}

		@Override
		public void handleMessage(Message msg) {
			// Progress messages carry the percent in arg1, getPk_Image in arg2 as the notification
			// id, and the Notification in obj.
			switch (msg.what) {
			case DOWN_LOADING:// 正在下载
				((Notification) msg.obj).contentView.setProgressBar(
						R.id.n_progress, 100, msg.arg1, false);
				((Notification) msg.obj).contentView
						.setTextViewText(
								R.id.n_text,
								"\u4e0b\u8f7d" + msg.arg1
										+ "%");
				// 顯示文件名稱
				((Notification) msg.obj).contentView.setTextViewText(
						R.id.n_title, vo.getImageName());
				mNotificationManager.notify(msg.arg2, (Notification) msg.obj);
				break;
			case DOWN_COMPLETE: // 下载成功
				removeMessages(DOWN_LOADING);
				Toast.makeText(DownloadServices.this.mContext, "\u4e0b\u8f7d\u5b8c\u6210",
						Toast.LENGTH_SHORT).show();
				// The file from msg.obj is passed to installApk only when pk_Image is -1.
				if (vo.getPk_Image() == -1)
					mDownUtil.installApk(mContext, (File) msg.obj);
				mNotificationManager.cancelAll();
				stopService();
				break;
			case DOWN_ERR: // 下载失败
				removeMessages(DOWN_LOADING);
				map_PhotoVO.remove(((PhotoVO)msg.obj).getImagePath());
				Toast.makeText(mContext,"\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
				stopService();
				break;
			}
		}

		private void stopService() {
			if (map_PhotoVO.isEmpty()) {
				// A start id of -1 makes this an unconditional stop, the same as stopSelf().
				DownloadServices.this.stopSelf(-1);
			}
		}
	}

	class MyTimerTask extends TimerTask {

		private DownloadUtil mDownUtil;
		private Handler mHandler;
		private PhotoVO mDownTask;
		private DownloadUtil.IOnDownloadListener mListener;

		public MyTimerTask(DownloadUtil downUtil, Handler handler,
				PhotoVO downTask) {
			mHandler = handler;
			mDownUtil = downUtil;
			mDownTask = downTask;
			/**
			 * 通过接口参数实现不同对象的操作
			 */
			mListener = new DownloadUtil.IOnDownloadListener() {
				@Override
				public void updateNotification(int progress, int totalSize,
						File downFile) {
					if (totalSize > 0) {
						// Multiplying as long keeps progress values above 21474836 from
						// overflowing int; for example 512000 of 2048000 gives 51200000 / 2048000
						// = 25 percent.
						int rate = (int) (progress * 100L / totalSize);//下载完成百分比
						mHandler.obtainMessage(DOWN_LOADING, rate,
								mDownTask.getPk_Image(), mDownTask.getNotification())
								.sendToTarget();
					} else if (totalSize == 0) {
						mHandler.obtainMessage(DOWN_LOADING, 0,
								mDownTask.getPk_Image(), mDownTask.getNotification())
								.sendToTarget();
					} else {
						// A negative total size counts as failure: the timer stops and the whole
						// PhotoVO goes to the handler so it can remove the map entry.
						MyTimerTask.this.cancel();
						mHandler.obtainMessage(DOWN_ERR, mDownTask)
								.sendToTarget();
					}
					// Completion is detected when the file's length on disk equals the expected
					// total, so one call can send both a 100 percent progress message and the
					// completion message.
					if (totalSize > 0 && downFile != null
							&& totalSize == (int) downFile.length()) {
						MyTimerTask.this.cancel();
						mHandler.obtainMessage(DOWN_COMPLETE, downFile)
								.sendToTarget();
						map_PhotoVO.remove(mDownTask.getImagePath());
						//下载完成
						UIHeperUtil.log("MyTimerTask", "DOWN_COMPLETE ==> totalSize ==> " + totalSize);
					}
				}
			};
		}

		@Override
		public void run() {
			// Each tick only registers this listener again; all reporting happens inside the
			// listener's callback.
			mDownUtil.setOnDownloadListener(mListener);
		}
	}
}
