/*
 * Holds app-wide constants in one class: push message type names, the list page size, storage
 * folder paths, photo request codes, database settings, radio player message codes, and base
 * addresses for video playback and the backend service.
 */
package com.soltavan.home;

public class Global {
	/** 推送消息类型 */
	public static final class JPushConfig {
		/**
		 * Each push type constant's value is spelled exactly like its own name, so an incoming
		 * type string can be compared directly with these constants.
		 */
		public final static String Vedio="Vedio";
		public final static String N1="N1";
		public final static String Sns="Sns";
		public final static String  Album="Album";
		public final static String NetSchool="NetSchool";
		public final static String KidAlbum="KidAlbum";
		public final static String Activity="Activity";
		public final static String Notice="Notice";
		public final static String Recipe="Recipe";
		public final static String BlogAlbum="BlogAlbum";
		public final static String CommonEdu="CommonEdu";
		public final static String Radio="Radio";
		public final static String Message="Message";
		public final static String Survey="Survey";
		public final static String Booklet="Booklet";
	}

	public static final int PageSize = 24;
	
	/**
	 * The folder paths are built by string concatenation, so FILE becomes "/home_/file/".
	 */
	public static final String HOME_FOLDER = "/home_";
	public static final String FILE = HOME_FOLDER + "/file/";
	public static final String TOPIMG = HOME_FOLDER + "/topimg/";
	
	
	/**
	 * Adding "/image/" to FILE gives "/home_/file//image/", with two slashes in a row.
	 */
	public static final String FILE_IMAGE = FILE + "/image/";
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * The photo codes (1, 2, 3, 5) and NONE (0) are all different, so each value names exactly one
	 * step.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int PHOTOALBUM = 5;// 相册
	public static final int NONE = 0;

	public static final String DB_NAME = "home.db";
	public static final int DB_VERSION = 4;

	/** 调试开关 */
	public static final boolean isDebug = false;

	/**
	 * radio
	 */
	public static final int PLAY_MSG = 0;
	/**
	 * The radio message codes are all different: 0 to 3, then 9 for the info update.
	 */
	public static final int PAUSE_MSG = 1;
	public static final int STOP_MSG = 2;
	public static final int RESUME_MSG = 3;
	public static final int UODATE_INFO = 9;
	// 视频播放地址
	public static final String TUDOU_URL = "http://www.tudou.com/programs/view/";
	public static final String YOUKU_URL = "http://player.youku.com/embed/";
	/**
	 * These five addresses share one host and port and differ only in their path.
	 */
	public static final String SERVICE_URL= "http://mobile.service-host.example:81/api";
	public static final String CODE_URL = "http://mobile.service-host.example:81/GetValiDateCode";
	public static final String ABOUT_ACTIVITY = "http://mobile.service-host.example:81/About/ACTIVITY";
	public static final String ABOUT_INTRO = "http://mobile.service-host.example:81/About/Intro";
	public static final String ABOUT_INDEX = "http://mobile.service-host.example:81/About/Index";
}
