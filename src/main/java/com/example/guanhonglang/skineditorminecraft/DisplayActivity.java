/*
 * Previews one skin image passed in by path and offers actions on it: a 3D view, editing, saving
 * to a gallery folder and adding to favorites. The incoming path names the display image, and a
 * second path to its detail image is derived from it. The 3D, edit, download and favorite actions
 * all work on that derived path. The detail bitmap is decoded lazily into one field shared by
 * download and favorite, and both bitmaps are recycled in onDestroy. A static flag lets the screen
 * close itself when it resumes.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.lightcone.adproject.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DisplayActivity extends Activity{
	private String skinName, detailname;
	/**
	 * Reset to false in init; whenever it is true as this activity resumes, the activity finishes
	 * itself.
	 */
	public static boolean if_save_change;
	private boolean if_have_liked;

	/**
	 * thisSkin is the displayed image; saveBmp is the detail image, decoded on first use by
	 * download or like and then reused.
	 */
	private Bitmap thisSkin, saveBmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.activity_display);
		
		init();
		
		// Waits 500 ms off the UI thread, then posts the ad call back through runOnUiThread, since
		// it touches views.
		new Thread(new Runnable(){  
			public void run(){  
				try{  						
					Thread.sleep(500);

					runOnUiThread(new Runnable(){
						public void run() {
							admobScreen();
						}
					});

				} catch (InterruptedException e) { e.printStackTrace();}  
			}  
		}).start();
	}

	private void init(){
		if_save_change=false;
		if_have_liked=false;
		
		getInfoFromBundle();
		// Paths from the favorites folders contain Favorite, so the heart starts pressed and the
		// like handler does nothing for them.
		if(skinName.contains("Favorite")){
			if_have_liked=true;
			((ImageView)findViewById(R.id.like)).setImageResource(R.drawable.preview_like_pressed);
		}
		loadSkin();
		
		setListeners();
	}
	private void admobScreen(){
		if(skinName.contains("thisSkin")){
			String openTimes = MainActivity.mySharedPreferences.getString("other_skin_preview_times", "");
			int t=Integer.valueOf(openTimes);
			// The count is tested before it is incremented, so an ad pops up whenever the stored
			// count is a multiple of 4: a stored 3 shows nothing and saves 4, and the next preview
			// reads 4 and shows the ad.
			if(t%4==0){
				AdManager.getInstance().popupNextAd(findViewById(R.id.main_page));
			}
			t++;
			openTimes=String.valueOf(t);
			MainActivity.editor.putString("other_skin_preview_times", openTimes);
			MainActivity.editor.commit();
		}
	}
	private void getInfoFromBundle(){
		Bundle bundle = getIntent().getExtras();
		skinName=bundle.getString("skinname");
		// Derives the detail path from the display path, e.g. .../Display/MyShow_1.png becomes
		// .../Detail/MySkin_1.png; paths containing thisSkin swap that segment for thisDetail
		// instead.
		if(skinName.contains("thisSkin")){
			detailname=bundle.getString("skinname").replace("thisSkin", "thisDetail");
		}else {
			detailname=bundle.getString("skinname").replace("Display/MyShow", "Detail/MySkin");
		}
	}
	
	private void loadSkin(){
		thisSkin=BitmapFactory.decodeFile(skinName);		
		((ImageView)findViewById(R.id.display_skin)).setImageBitmap(thisSkin);
	}
	
	private void setListeners(){
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent settingIntent=new Intent(DisplayActivity.this,SettingActivity.class);
				startActivity(settingIntent);
			}
		});
		
		findViewById(R.id.threeD_preview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle=new Bundle();
				mBundle.putString("name", detailname);
				Intent threeDIntent=new Intent(DisplayActivity.this,ThreeDActivity.class);
				threeDIntent.putExtras(mBundle);
				startActivity(threeDIntent);
			}
		});
		
		setFunctionListeners();
	}
	
	private void setFunctionListeners() {
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A timestamp down to the second makes each name distinct, so downloads at least a
				// second apart do not replace each other.
				SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
				String saveTime=sDateFormat.format(new Date());
				String filename="MySkin_" + saveTime +".png";
				if(saveBmp==null){
					saveBmp=BitmapFactory.decodeFile(detailname);
				}
				save2SDcard(saveBmp,filename);
				new AlertDialog.Builder(DisplayActivity.this).setTitle("notice").setMessage("Skin Was Saved To Camera Roll.").setPositiveButton("OK", null).show();
			}
		});
		
		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle=new Bundle();
				mBundle.putString("skinname", detailname);
				mBundle.putString("type", "old");
				Intent editIntent=new Intent(DisplayActivity.this,PreviewActivity.class);
				editIntent.putExtras(mBundle);
				startActivity(editIntent);
			}
		});
		findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Liking is one-way: once set, later taps do nothing, and no favorite is removed
				// here.
				if(!if_have_liked){
					((ImageView)findViewById(R.id.like)).setImageResource(R.drawable.preview_like_pressed);
					if_have_liked=true;
					
					// Both copies share one timestamp T, pairing MyFavoriteDetail/MySkin_T.png
					// with MyFavoriteDisplay/MyShow_T.png, which is exactly the pair the
					// Display/MyShow to Detail/MySkin replacement in getInfoFromBundle maps
					// between.
					SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
					String saveTime=sDateFormat.format(new Date());
					String filename="/MyFavoriteDetail/MySkin_" + saveTime +".png";
					if(saveBmp==null){
						saveBmp=BitmapFactory.decodeFile(detailname);
					}
					try {
						saveAsBmp(saveBmp,filename);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					filename="/MyFavoriteDisplay/MyShow_" + saveTime +".png";
					try {
						saveAsBmp(thisSkin,filename);
					} catch (IOException e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(DisplayActivity.this).setTitle("notice").setMessage("Skin Was Saved To My Favorite.").setPositiveButton("OK", null).show();
				}
			}
		});
		
	}
	
	/**
	 * Writes into DCIM/Skin editor Minecraft on external storage only when the storage is mounted;
	 * otherwise nothing is written. The folder is created if missing and any file with the same
	 * name is deleted first.
	 */
	private void save2SDcard(Bitmap bitmap,String bitName) {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdDire=Environment.getExternalStorageDirectory();
				File folder=new File(sdDire.getAbsolutePath()+"/DCIM/Skin editor Minecraft");
				if(!folder.exists()){
					folder.mkdir();
				}

				File file=new File(sdDire.getAbsolutePath()+"/DCIM/Skin editor Minecraft/"+bitName);
				if(file.exists()){
					file.delete();
				}

				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality value 90 has no effect; flush runs only when
					// compression succeeds.
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
						out.flush();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same PNG write as save2SDcard, but under the app's data directory with bitName appended as a
	 * subpath.
	 */
	private void saveAsBmp(Bitmap bitmap,String bitName) throws IOException{
		File file=new File("/data/data/com.gernersis.skineditorformc"+bitName);
		if(file.exists()){
			file.delete();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void onResume() {
		super.onResume();
		
		if(if_save_change){
			finish();
		}
	}
	/**
	 * Recycles both bitmaps to free their pixel memory; saveBmp is still null if neither download
	 * nor like was used.
	 */
	protected void onDestroy() {
    	super.onDestroy();

    	if(thisSkin!=null){
			thisSkin.recycle();
		}
		if(saveBmp!=null){
			saveBmp.recycle();
		}
    }
}
