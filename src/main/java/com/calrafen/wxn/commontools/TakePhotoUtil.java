/*
 * Builds a bottom popup that lets the user take a photo or pick one from the gallery, starts the
 * matching system activity, and turns the returned result into a saved or stored image path. One
 * shared instance holds the current activity and anchor view; getInstance(activity, view) must run
 * before sharePopup, which calls doTakePhoto or doPickPhotoFromGallery. The host activity then
 * passes the result Intent to loadImgFromTakePhoto or loadImgFromGallery according to the request
 * code. Both loaders share one static bitmap, which each call recycles before decoding and scaling
 * a new image.
 */
package com.calrafen.wxn.commontools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.IOException;

public class TakePhotoUtil {
	
	/**
	 * Single shared instance, created lazily by the two-argument getInstance; the no-argument
	 * getInstance returns null until that has run.
	 */
	private static TakePhotoUtil instance;

	/**
	 * Request codes passed to startActivityForResult; the host's onActivityResult compares against
	 * them to pick loadImgFromTakePhoto (3023) or loadImgFromGallery (3021).
	 */
	public static final int CAMERA_WITH_DATA = 3023;
	public static final int PHOTO_PICKED_WITH_DATA = 3021;

	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	public File mCurrentPhotoFile;// The path of the photo taken
	public Activity activity;
	public View imageView;
	/**
	 * Static, so it is shared by both loaders and every instance; each loader recycles whatever it
	 * still holds before decoding again.
	 */
	private static Bitmap bitMap;
	
	private TakePhotoUtil(Activity activity,View imageView){
		this.activity = activity;
		this.imageView = imageView;
		mCurrentPhotoFile = null;
	}
	
	/**
	 * Later calls do not create a new object but rebind the existing one to the given activity and
	 * view, so the popup and the activities it starts use the most recent caller.
	 */
	public static TakePhotoUtil getInstance(Activity activity,ImageView imageView){
		if(instance==null){
			instance = new TakePhotoUtil(activity,imageView);
		}else{
			instance.activity = activity;
			instance.imageView = imageView;
		}
		return instance;
	}
	
	public static TakePhotoUtil getInstance(){
		return instance;
	}
	
	/**
	 * Built lazily; every button handler dismisses it and sets it to null, so the next sharePopup
	 * call inflates a fresh layout bound to the current activity.
	 */
	private PopupWindow mPopupWindow2;
	
	/**
	 * 拍照选择窗口
	 */
	public void sharePopup() {
		mCurrentPhotoFile = null;
		if (mPopupWindow2 == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupResult = inflater.inflate(
					R.layout.take_photo_popwindow, null);
			Button btnTakePhoto = (Button) popupResult.findViewById(R.id.take_photo_popwindow_button1);
			btnTakePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow2.dismiss();
					mPopupWindow2 = null;
					doTakePhoto();
				}
			});
			Button btnChoicePhoto = (Button) popupResult.findViewById(R.id.token_photo_popwindow_button2);
			btnChoicePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow2.dismiss();
					mPopupWindow2 = null;
					doPickPhotoFromGallery();
				}
			});
			Button btnClose = (Button) popupResult.findViewById(R.id.token_photo_popwindow_button3);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow2.dismiss();
					mPopupWindow2 = null;
				}
			});
			mPopupWindow2 = new PopupWindow(popupResult,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// These settings are reapplied on every call, including when the window is reused rather
		// than rebuilt.
		this.mPopupWindow2.setAnimationStyle(R.style.popwin_anim_style);
		this.mPopupWindow2.setFocusable(true);
		this.mPopupWindow2.setOutsideTouchable(false);
		// A non-null background drawable is set along with focusable, the usual way to let
		// back-press dismiss a PopupWindow.
		this.mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
		this.mPopupWindow2
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to imageView, so getInstance must have supplied a view that is attached to a
		// window.
		mPopupWindow2.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
		mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow2.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * 拍摄照片
	 */
	protected void doTakePhoto() {
		try {
			// The capture Intent carries no output location, so the camera result comes back
			// inside the returned Intent, which loadImgFromTakePhoto reads.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The result goes to the activity's onActivityResult with CAMERA_WITH_DATA.
			activity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			T.showShort(activity, "照相机没有找到");
		}
	}

	/**
	 * 从相册中选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			activity.startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			T.showShort(activity, "相册没有找到");
		}
	}

	/**
	 * Asks for any image with crop extras: a 1:1 aspect, 80x80 output, and the cropped bitmap
	 * returned in the result Intent rather than written to a file.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		return intent;
	}
	
	/**
	 * 返回从相册选中的图片路径<br>
	 */
	public static String loadImgFromGallery(Activity activity,Intent data) {
		// Null when the picker was cancelled and sent back no Intent.
		if(data==null)return null;
		if(bitMap != null)
		{
			bitMap.recycle();
		}
		
		ContentResolver resolver = activity.getContentResolver();
		try {
			// Decodes the full image from the content URI and scales it to 600x400 before the path
			// query.
			Uri originalUri = data.getData();
			bitMap = MediaStore.Images.Media.getBitmap(resolver,
					originalUri);
			bitMap = BitmapUtils.zoomBitmap(bitMap, 600, 400);
			// Asks the media store for the DATA column, which holds the file path of the picked
			// image.
			String[] proj = { MediaStore.Images.Media.DATA };

			// 查询多媒体数据库
			Cursor cursor = activity.managedQuery(originalUri, proj, null, null, null);
			// 获得图片路径列的索引值
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			String path = cursor.getString(column_index);
			return path;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bitMap != null)
			{
				bitMap.recycle();
			}
		}
		// Reached only when decoding threw IOException.
		return null;
	}
	
	/***
	 * 返回照相结果，按给定宽高缩放后保存，返回保存路径<br>
	 */
	public static String loadImgFromTakePhoto(Activity activity,Intent data,int imgWidth,int imgHeight) {
		if(bitMap != null)
		{
			bitMap.recycle();
		}
		// 判断存储卡是否可以用
		String sdStatus = Environment.getExternalStorageState();
		ContentResolver resolver = activity.getContentResolver();
		Uri originalUri;
		byte[] mContent;
		// The loader first takes the "data" extra bitmap (the camera thumbnail); only when that is
		// null does it read the image bytes from the result URI and decode them.
		data.getExtras();
		// The test checks that external storage is mounted.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) // 检测sd是否可用
		{
			bitMap = (Bitmap) data.getParcelableExtra("data");
			if(bitMap == null)
			{
				originalUri = data.getData(); // 获得图片的uri
				try {
					mContent = IOUtils.toBytes(resolver
							.openInputStream(Uri.parse(originalUri.toString())));
					if(bitMap != null)
					{
						bitMap.recycle();
					}
					bitMap = BitmapUtils.getBitmapFromBytes(mContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else {
			// 将Action-Data中的图像数据取出来
			bitMap = (Bitmap) data.getParcelableExtra("data");
				if(bitMap == null)
				{
					originalUri = data.getData(); // 获得图片的uri
					try {
						mContent = IOUtils.toBytes(resolver
								.openInputStream(Uri.parse(originalUri.toString())));
						if(bitMap != null)
						{
							bitMap.recycle();
						}
						bitMap = BitmapUtils.getBitmapFromBytes(mContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
		// The bitmap is scaled to the requested size; if neither the extra nor the URI gave a
		// bitmap, a toast shows and saveBitmap still receives null.
		if (bitMap != null) {
			bitMap = BitmapUtils.zoomBitmap(
					bitMap, imgWidth, imgHeight);
		}else {
			T.showShort(activity, "没有找到图片");
		}
		//保存图片
		return BitmapUtils.saveBitmap(bitMap, FileUtils.getPhotoFileName());
	}
}
