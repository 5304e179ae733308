/*
 * Base for the app's activities. onCreate reads an optional "push" extra to build the TitleManager
 * and applies the theme chosen by SkinSettingManager, and each subclass supplies getId. It also
 * hosts a photo workflow: showPhotoDialog starts the camera or gallery with TAKE_PHOTO or
 * SELECT_PHOTO, and the subclass passes the result to a showResult overload. That overload
 * downsamples, EXIF-rotates and saves or shows the image, or chains into a crop via startPhotoZoom
 * and CROP_PHOTO. The dic and pic_name fields name the files shared by launch and result, so they
 * must not change between the two calls.
 */
package com.evnovik.hbdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.bean.G;
import com.evnovik.hbdt.manager.TitleManager;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.BitmapUtils;
import com.evnovik.hbdt.utils.LoadingDialog;
import com.evnovik.hbdt.utils.SkinSettingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Request codes given to startActivityForResult and matched in showResult; they must stay
	 * distinct from each other and from codes subclasses use.
	 */
	protected static final int TAKE_PHOTO = 101;
	protected static final int SELECT_PHOTO = 201;
	protected static final int CROP_PHOTO = 301;
	/**
	 * Camera output goes to dic + pic_name + ".jpg" and crop output to dic + pic_name +
	 * "_test_.jpg". The launchers and showResult both rebuild these paths from these two fields.
	 */
	protected String dic = Environment.getExternalStorageDirectory() + "/TestImage/";
	protected String pic_name = "img_head";
	private AlertDialog mDialog;
	
	protected String push = "";
	protected TitleManager titleManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle myBundle=this.getIntent().getExtras();
		if(myBundle!=null){
			// A missing extra leaves push as the empty string, which is still passed to
			// TitleManager.
			push=myBundle.getString("push", "");
		}
		titleManager = TitleManager.getTitleManager(this.getApplicationContext(),
				push);
		
		SkinSettingManager manager = new SkinSettingManager(this);
		this.setTheme(manager.getCurrentSkinRes());
	}

	public abstract int getId();
	
	@Override
	public void finish() {
		super.finish();
	}
	
	
	protected void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
		/**
		 * Shows a bottom-anchored dialog with cancel, camera and gallery options, each of which
		 * dismisses it first. The Activity argument is used only for building and sizing the
		 * dialog. startActivityForResult runs on this activity, so results arrive in this
		 * activity's onActivityResult.
		 */
		public void showPhotoDialog( final Activity activity) {
			mDialog = new AlertDialog.Builder(activity).create();
			mDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_xuanzezhaopian, null);
			mDialog.show();
			// setContentView comes after show() so the custom view replaces the layout AlertDialog
			// installs when first shown.
			mDialog.setContentView(view);
			mDialog.getWindow().setGravity(Gravity.BOTTOM);
			// Width is the display width minus 30 pixels, e.g. 1050 on a 1080-wide screen; height
			// wraps the content.
			mDialog.getWindow().setLayout(activity.getWindowManager().getDefaultDisplay().getWidth() - 30, WindowManager.LayoutParams.WRAP_CONTENT);

			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
			TextView tv_phone_photo = (TextView) view.findViewById(R.id.tv_phone_photo);
			
			btn_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			tv_take_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(dic);
					if (!f.exists()) {
						f.mkdirs();
					}
					// Any earlier capture is deleted and an empty file created, so the camera
					// writes into a fresh file at the path showResult later reads. If creation
					// fails the error is only printed and the camera still starts.
					File f1 = new File(dic + pic_name + ".jpg");
					if (f1.exists()) {
						f1.delete();
					}
					try {
						f1.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Uri uri = Uri.fromFile(f1);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(camera, TAKE_PHOTO);
				}
			});
			tv_phone_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// Picks from external images; showResult resolves the returned data URI to a
					// file path.
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, SELECT_PHOTO);
				}
			});
		}
		
		
		/**
		 * Launches the system crop activity on uri, with output size equal to the aspect ratio
		 * times 100: 1:1 gives 100x100 and 3:2 gives 300x200. The crop is requested inline as the
		 * "data" extra, which the six-argument showResult reads. It is also requested as the
		 * _test_ file, which the three- and eight-argument forms decode.
		 */
		protected void startPhotoZoom(Uri uri, int aspectX, int aspectY) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", aspectX*100);
			intent.putExtra("outputY", aspectY*100);
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("return-data", true);
			File f = new File(dic + pic_name + "_test_" + ".jpg");
			Uri uri1 = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
			startActivityForResult(intent, CROP_PHOTO);
		}

		/**
		 * Handles a camera result (only on RESULT_OK) or a gallery pick: it downsamples the image,
		 * rotates it upright from its EXIF tag and appends it to G.imageList. If saving under a
		 * millisecond-timestamp name succeeds, the cache directory plus that name goes to
		 * G.imageListPath. A CROP_PHOTO result only decodes the crop file and leaves the lists
		 * alone. Other codes, a null gallery intent or an empty cursor return null.
		 */
		protected Bitmap showResult(int requestCode, int resultCode, Intent data) {
			Bitmap bitmap = null;
			if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) { 
				String file_path = dic + pic_name + ".jpg";
				File firstFile = new File(file_path);
				bitmap = compressImageFromFile(file_path);
				int degree = readPictureDegree(file_path);
				bitmap = rotate(bitmap, degree);
				G.imageList.add(bitmap);
				
				String imgName = System.currentTimeMillis() + ".jpg"; 
				String directory="";
				directory = AppUtils.getMyCacheDir(directory);
				boolean bFlag=BitmapUtils.saveBitmap2file(bitmap,imgName);
				if(bFlag){
					G.imageListPath.add(directory+imgName);
				}
			} else if (requestCode == SELECT_PHOTO) {
				if (data == null) return null;
				Uri uri = data.getData();
				String[] proj1 = { MediaStore.Images.Media.DATA };
				// managedQuery maps the content URI to its DATA column, the image's file path, and
				// ties the cursor to this activity's lifecycle.
				Cursor cursor = managedQuery(uri, proj1, null, null, null);
				int column_index1 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					String photo_path = cursor.getString(column_index1);
					bitmap = compressImageFromFile(photo_path);
					int degree = readPictureDegree(photo_path);
					bitmap = rotate(bitmap, degree);
					G.imageList.add(bitmap);
					
					String imgName = System.currentTimeMillis() + ".jpg"; 
					String directory="";
					directory = AppUtils.getMyCacheDir(directory);
					boolean bFlag=BitmapUtils.saveBitmap2file(bitmap,imgName);
					if(bFlag){
						G.imageListPath.add(directory+imgName);
					}
				}
			} else if (requestCode == CROP_PHOTO) {
				if (data == null) {
					return null;
				}
				String file_path = dic + pic_name +"_test_" + ".jpg";
				
				bitmap = BitmapFactory.decodeFile(file_path);
			}
			return bitmap;
		}

		
		/**
		 * Same decode and rotate steps as the three-argument form, but the bitmap is shown in
		 * imageView and saved under the caller's name instead of updating the G lists. A
		 * CROP_PHOTO result decodes the crop file, then shows and saves it.
		 */
		protected Bitmap showResult(int requestCode, int resultCode, Intent data,int aspectX,int aspectY,ImageView imageView,int roundPixels, String name) {
			Bitmap bitmap = null;
			if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) { 
				String file_path = dic + pic_name + ".jpg";
				File firstFile = new File(file_path);
				bitmap = compressImageFromFile(file_path);
				
				int degree = readPictureDegree(file_path);
				bitmap = rotate(bitmap, degree);
				
				imageView.setImageBitmap(bitmap);
				BitmapUtils.saveBitmap2file(bitmap, name);
			} else if (requestCode == SELECT_PHOTO) {
				if (data == null) return null;
				Uri uri = data.getData();
				String[] proj1 = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj1, null, null, null);
				int column_index1 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					String photo_path = cursor.getString(column_index1);
					bitmap = compressImageFromFile(photo_path);
					
					int degree = readPictureDegree(photo_path);
					bitmap = rotate(bitmap, degree);
					
					imageView.setImageBitmap(bitmap);
					BitmapUtils.saveBitmap2file(bitmap, name);
				}
			} else if (requestCode == CROP_PHOTO) {
				if (data == null) {
					return null;
				}
				
				String file_path = dic + pic_name +"_test_" + ".jpg";
				Bitmap camorabitmap = BitmapFactory.decodeFile(file_path);
				imageView.setImageBitmap(camorabitmap);
				BitmapUtils.saveBitmap2file(camorabitmap,name);
				return camorabitmap;
			}
			return bitmap;
		}
		
		/**
		 * Runs in two passes. A camera or gallery result starts the crop and returns null; the
		 * later CROP_PHOTO result saves the inline "data" bitmap under name and returns it. A
		 * zero-length camera file means nothing was captured, so no crop starts.
		 */
		@SuppressLint("NewApi") protected Bitmap showResult(int requestCode, int resultCode, Intent data,int aspectX,int aspectY,String name) {
			Bitmap bitmap=null;
			if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) { 
				
				String file_path = dic + pic_name + ".jpg";
				File firstFile = new File(file_path);
				
				if(firstFile.length()>0){
					Uri urin = Uri.fromFile(firstFile);
					startPhotoZoom(urin, aspectX, aspectY);
				}
			} else if (requestCode == SELECT_PHOTO) {
				if (data == null) {
					return null;
				}
				startPhotoZoom(data.getData(), aspectX, aspectY);
			} else if (requestCode == CROP_PHOTO) {
				if (data == null) {
					return null;
				}
				
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					
					BitmapUtils.saveBitmap2file(photo,name);
					bitmap=photo;
				}
			} 
			return bitmap;
		}
		
		
		
		
		@SuppressWarnings("deprecation")
		protected String fileToBase64(String path) throws Exception{  
			File file = new File(path);   
	        FileInputStream inputFile = new FileInputStream(file);   
	        byte[] buffer = new byte[(int)file.length()];   
	        inputFile.read(buffer);   
	        inputFile.close();   
	        return Base64.encodeToString(buffer, Base64.DEFAULT);  
		}  
		
		
		/**
		 * Shows a LoadingDialog that the back key can cancel but an outside touch cannot. A
		 * failure during show is printed and the dialog is still returned for the caller to
		 * dismiss.
		 */
		public static Dialog showLoadingDialog(Activity activity) {
			Dialog dialog=new LoadingDialog(activity);
			try {
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return dialog;
		}
		
		@SuppressWarnings("deprecation")
		private  Bitmap compressImageFromFile(String srcPath) {
		    BitmapFactory.Options newOpts = new BitmapFactory.Options();
		    // The first pass only fills outWidth and outHeight; no pixels are allocated and
		    // decodeFile returns null.
		    newOpts.inJustDecodeBounds = true;
		    Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		    newOpts.inJustDecodeBounds = false;
		    int w = newOpts.outWidth;
		    int h = newOpts.outHeight;
		    float hh = 500f;
		    float ww = 400f;
		    // be estimates a divisor toward a 400x500 box: a 2000x1000 image gives 2000/400 = 5,
		    // and a square image keeps 1.
		    int be = 1;
		    if (w > h && w > ww) {
		        be = (int) (newOpts.outWidth / ww);
		    }else if(w < h && h > hh) {
		        be = (int) (newOpts.outHeight / hh);
		    }
		    
		    // The decoder gets a sample size of 4 in every case, so each side shrinks by 4: a
		    // 4000x3000 photo decodes to about 1000x750.
		    be = 4;
		    newOpts.inSampleSize = be;
		    newOpts.inPreferredConfig = Config.ARGB_8888;
		    newOpts.inPurgeable = true;
		    newOpts.inInputShareable = true;
		    bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		    return bitmap;
		}
		
		
		/**
		 * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270. Normal, mirrored
		 * or missing tags and unreadable files give 0.
		 */
		public static int readPictureDegree(String path) {
			int degree = 0;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}

		/**
		 * Returns b rotated by degrees, with filtering. When a new bitmap is created the input is
		 * recycled, so callers must use only the returned one. Zero degrees or a null b returns b
		 * unchanged, and an OutOfMemoryError returns the original unrotated.
		 */
		public static Bitmap rotate(Bitmap b, int degrees) {
			if (degrees != 0 && degrees != 0 && b != null) {
				Matrix m = new Matrix();
				m.setRotate(degrees, (float) b.getWidth(), (float) b.getHeight());
				try {
					Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
					if (b != b2) {
						b.recycle();
						b = b2;
					}
				} catch (OutOfMemoryError ex) {
				}
			}
			return b;
		}
}
