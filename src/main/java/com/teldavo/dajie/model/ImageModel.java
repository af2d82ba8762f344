/*
 * Collects the device's JPEG and PNG image paths grouped by containing folder; loadAllImages wraps
 * the scan in a Runnable passed to the inherited submit, and the result arrives only as an event,
 * not as a return value.
 */
package com.teldavo.dajie.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.util.AmayaEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageModel extends AmayaModel{
	/**
	 * Eager singleton created at class initialization.
	 */
	private static ImageModel imageModel = new ImageModel();
	private ImageModel(){
		
	}
	public static ImageModel instance(){
		return imageModel;
	}
	public void loadAllImages(){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadImgs();
			}
		};
		submit(runnable);
	}
	
	/**
	 * Scans the external image store for JPEG and PNG rows. With DATE_MODIFIED as the order, the
	 * oldest modified come first. Posts the paths grouped by folder (LoadImagesOk).
	 */
	private void loadImgs(){
		Map<String, List<String>> maps = new HashMap<String, List<String>>();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
		ContentResolver mContentResolver = XApplication.getContext().getContentResolver(); 
		// The two placeholders are filled with image/jpeg and image/png, matching either MIME
		// type; a null projection returns every column.
		Cursor mCursor = mContentResolver.query(mImageUri, null,MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?",
		        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);	
		while (mCursor.moveToNext()) {
			// read the path of the current row
			String path = mCursor.getString(mCursor
		            .getColumnIndex(MediaStore.Images.Media.DATA));
			Log.e("TAG", path);
			File parentFile = new File(path).getParentFile();
			// A path with no parent directory is skipped and appears in no group.
			if (parentFile == null)
	                continue;
			String dirPath = parentFile.getAbsolutePath();
			// Groups are keyed by absolute folder path: /sdcard/DCIM/a.jpg then /sdcard/DCIM/b.png
			// give key /sdcard/DCIM mapped to both paths in cursor order.
			List<String> paths = maps.get(dirPath);
			if (paths == null) {
				paths = new ArrayList<String>();
				maps.put(dirPath, paths);
			}
			paths.add(path);
		}
		// The cursor is closed once all rows are read, before the result is posted.
		mCursor.close();
		post(new AmayaEvent.LoadImagesOk(maps));
	}
}
