/*
 * Groups the device's external-storage images into albums by the name of each image's folder,
 * using the MediaStore file-path column. getInstance stores the given Context in a static field on
 * every call, and every query uses it, so ctx stays null until getInstance has run. Each public
 * method runs its own full query over all images and filters the results in memory.
 */
package com.soltavan.home.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

public class PhotoUtil {
	private static Context ctx = null;
	
	private static PhotoUtil photoUtil = null;
	
	public static synchronized PhotoUtil getInstance(Context context){
		ctx = context;
		if(photoUtil == null){
			photoUtil = new PhotoUtil();
		}
		return photoUtil;
	}
	/*
	 * @return 获得相册列表
	 */
	public ArrayList<AlbumVO> getAlbumVOs(){
		ArrayList<AlbumVO> albums = new ArrayList<AlbumVO>();
		
		ContentResolver contentResolver = ctx.getContentResolver();
		String[] projection = {
			Media.DATA
		};
		Cursor cursor = contentResolver.query(
				Media.EXTERNAL_CONTENT_URI, 
				projection, 
				null, 
				null, 
				Media.BUCKET_DISPLAY_NAME
		);
		// For an empty result the count is 0, so the loop never reads the cursor.
		cursor.moveToFirst();
		int fileNum = cursor.getCount();  
		for(int counter = 0; counter<fileNum; counter++){
			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String file_dir = getDir(path);
			boolean in_albums = false;
			for(AlbumVO temp_album:albums){
				// Albums are keyed by the folder name alone, so /a/Camera and /b/Camera merge into
				// one album whose cover is the first image seen.
				if(temp_album.mName.equals(file_dir)){
					in_albums = true;
					break;
				}
			}
			
			if(!in_albums){
				AlbumVO album = new AlbumVO();
				album.mName = getDir(path);
				// getPicNum re-queries every image, so each new album costs one more full scan;
				// the count is stored as a string.
				album.mNum = getPicNum(album.mName)+"";
				album.mCoverUrl = path;
				albums.add(album);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return albums;
	}
	
	/*
	 * @param album_file_dir 相册所在的文件夹名
	 * @return 图片数目 
	 */
	public int getPicNum(String album_file_dir){
		int photo_num = 0;
		ContentResolver contentResolver = ctx.getContentResolver();
		String[] projection = {
				Media.DATA
		};
		Cursor cursor = contentResolver.query(
				Media.EXTERNAL_CONTENT_URI, 
				projection, 
				null, 
				null, 
				Media.BUCKET_DISPLAY_NAME
		);
		
		cursor.moveToFirst();
		int fileNum = cursor.getCount(); 
		for(int counter = 0; counter<fileNum; counter++){
			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String file_dir = getDir(path);
			// equals is called on the argument, so a null folder name throws NullPointerException.
			if(album_file_dir.equals(file_dir)){
				photo_num += 1;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return photo_num;
	}
	/*
	 * @param album_dir 相册所在的文件夹名
	 * @return 图片名的ArrayList
	 */
	public ArrayList<String> getPhotos(String album_dir){
		ArrayList<String> photos = new ArrayList<String>();
		
		ContentResolver contentResolver = ctx.getContentResolver();
		String[] projection = {
			Media.DATA
		};
		Cursor cursor = contentResolver.query(
				Media.EXTERNAL_CONTENT_URI, 
				projection, 
				null, 
				null, 
				Media.BUCKET_DISPLAY_NAME
		);
		cursor.moveToFirst();
		int fileNum = cursor.getCount(); 
		for(int counter = 0; counter<fileNum; counter++){
			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String file_dir = getDir(path);
			// equals is called on the scanned folder name, so a null album_dir matches nothing and
			// returns an empty list.
			if(file_dir.equals(album_dir)){
				photos.add(path);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return photos;
	}	
	
	/**
	 * Returns the last folder name in a path. For "/sdcard/DCIM/Camera/a.jpg", cutting at the last
	 * '/' leaves "/sdcard/DCIM/Camera", and the text after its last '/' is "Camera". The path must
	 * contain a '/', since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
	 */
	public static String getDir(String path){
		String subString = path.substring(0, path.lastIndexOf('/'));
		return subString.substring(subString.lastIndexOf('/') + 1, subString.length());
	}
	
}
