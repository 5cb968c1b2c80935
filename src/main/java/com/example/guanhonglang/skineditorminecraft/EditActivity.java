/*
 * Edits the pixel grid of one skin face, chosen by the caller's extras, and writes it back into
 * PreviewActivity's skin on save. ToolManager holds and draws the grid; this activity picks the
 * net layout, switches tools and feeds it colors from the color bar, the color picker screen or an
 * imported picture. The picker talks to this screen through the static instance and the public
 * color and if_new_color fields, which onResume reads. Saving turns the grid into a
 * comma-separated string and raises PreviewActivity's if_get_plane flag.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guanhonglang.skineditorminecraft.util.ToolManager;
import com.lightcone.common.res.PxUtil;

import java.io.File;

public class EditActivity extends Activity{
	private String plane_data,mFilePath;
	/**plane_number用于告诉PreviewActivity需要改变哪个面的数据**/
	private int plane_number,netID;
	/**
	 * ARGB drawing color; ColorSelectActivity writes it directly before it finishes.
	 */
	public int color;
	public static EditActivity instance;
	/**
	 * Set by ColorSelectActivity; onResume consumes it once, adds a swatch and clears it.
	 */
	public boolean if_new_color;
	
	private LinearLayout colorBar;
	private TextView tempColor;
	private TextView pencil,eraser,picker,fill;
	private ToolManager toolManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_edit);

		init();

		// Assigned after init, so other screens reach this activity only once its views and
		// ToolManager exist.
		instance=this;
	}

	private void init(){
		// Opaque red in ARGB, the starting drawing color.
		color=0xffff0000;
		if_new_color=false;
		toolManager=new ToolManager();
		
		colorBar=(LinearLayout) findViewById(R.id.color_bar);
		tempColor=(TextView) findViewById(R.id.temp_color);
		pencil=(TextView) findViewById(R.id.pencil_btn);
		eraser=(TextView) findViewById(R.id.eraser_btn);
		picker=(TextView) findViewById(R.id.picker_btn);
		fill=(TextView) findViewById(R.id.fill_btn);

		loadNet();
		setListeners();
	}

	private void loadNet(){
		Bundle bundle = getIntent().getExtras();
		// All extras arrive as strings: part becomes the title, while plane_num and net are parsed
		// to ints.
		String part=bundle.getString("part");
		((TextView)findViewById(R.id.title_text)).setText(part);

		plane_number=Integer.valueOf(bundle.getString("plane_num"));
		// The grid is read from PreviewActivity's skin, so PreviewActivity.instance must be alive
		// when this screen opens.
		Integer[][] color_grid=PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_number,0);

		netID=Integer.valueOf(bundle.getString("net"));
		// Each net id shows its own background and grid overlay and passes its own numbers to
		// startEditing; net 5 reuses background 2 with overlay 5 and doubles net 2's 38 to 76. An
		// id outside 1 to 5 shows no grid and never calls startEditing.
		if(netID==1){
			findViewById(R.id.grid_background_1).setVisibility(View.VISIBLE);
			findViewById(R.id.grid_net_1).setVisibility(View.VISIBLE);

			toolManager.startEditing((ImageView)findViewById(R.id.grid_background_1),240,360,30,0,color,color_grid);
		}else if(netID==2){
			findViewById(R.id.grid_background_2).setVisibility(View.VISIBLE);
			findViewById(R.id.grid_net_2).setVisibility(View.VISIBLE);

			toolManager.startEditing((ImageView)findViewById(R.id.grid_background_2),304,304,38,0,color,color_grid);
		}else if(netID==3){
			findViewById(R.id.grid_background_3).setVisibility(View.VISIBLE);
			findViewById(R.id.grid_net_3).setVisibility(View.VISIBLE);

			toolManager.startEditing((ImageView)findViewById(R.id.grid_background_3),304,152,38,0,color,color_grid);
		}else if(netID==4){
			findViewById(R.id.grid_background_4).setVisibility(View.VISIBLE);
			findViewById(R.id.grid_net_4).setVisibility(View.VISIBLE);

			toolManager.startEditing((ImageView)findViewById(R.id.grid_background_4),120,360,30,0,color,color_grid);
		}else if(netID==5){
			findViewById(R.id.grid_background_2).setVisibility(View.VISIBLE);
			findViewById(R.id.grid_net_5).setVisibility(View.VISIBLE);

			toolManager.startEditing((ImageView)findViewById(R.id.grid_background_2),304,304,76,0,color,color_grid);
		}
	}

	private void setListeners(){
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(EditActivity.this)  
						.setTitle("notice")  
						.setMessage("Save changes?")
						.setPositiveButton("YES", new DialogInterface.OnClickListener()  
						{  
							public void onClick(DialogInterface dialog, int which)  
							{
								returnData();

								finish();
							}
						})  
						.setNegativeButton("NO", new DialogInterface.OnClickListener()  
						{  
							public void onClick(DialogInterface dialog, int which)  
							{
								finish();
							}
						}).show();

			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnData();

				finish();
			}
		});

		setFunctionListeners();
		setToolListeners();
	}

	private void setFunctionListeners(){
		/**直接打开取色器**/
		findViewById(R.id.color_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent colorSelectIntent=new Intent(EditActivity.this,ColorSelectActivity.class);
				startActivity(colorSelectIntent);
			}
		});

		/**导入图片**/
		findViewById(R.id.picture_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 100 marks the gallery pick in onActivityResult.
				startActivityForResult(intent,100);
			}
		});

		/**进入相机**/
		findViewById(R.id.camera_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The path is kept in a field because the camera result carries no file path; the
				// request 200 branch reads mFilePath back after the camera writes the photo there.
				mFilePath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/photo.png" ;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				Uri uri = Uri.fromFile(new File(mFilePath));
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 200);
			}
		});
	}

	private void setToolListeners(){
		/**画笔按钮**/
		findViewById(R.id.pencil_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every tool button first resets all four highlights, so only the chosen tool
				// looks selected.
				setToolBtnDefault();
				pencil.setBackgroundResource(R.drawable.edit_btn_pencil_selected);
				// Tool ids used with ToolManager: 0 pencil, 1 eraser, 2 picker, 3 fill.
				toolManager.setTool(0);
			}
		});
		/**橡皮按钮**/
		findViewById(R.id.eraser_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolBtnDefault();
				eraser.setBackgroundResource(R.drawable.edit_btn_eraser_selected);
				toolManager.setTool(1);
			}
		});
		/**取色按钮**/
		findViewById(R.id.picker_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolBtnDefault();
				picker.setBackgroundResource(R.drawable.edit_btn_picker_pressed);
				toolManager.setTool(2);
			}
		});
		/**油漆桶按钮**/
		findViewById(R.id.fill_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolBtnDefault();
				fill.setBackgroundResource(R.drawable.edit_btn_fill_selected);
				toolManager.setTool(3);
			}
		});
		/**随机噪点按钮**/
		findViewById(R.id.noise_btn).setOnClickListener(new View.OnClickListener() {
			// Noise and undo act on the grid at once and leave the current tool and its highlight
			// unchanged.
			public void onClick(View v) {
				toolManager.doNoise();
			}
		});
		/**撤销按钮**/
		findViewById(R.id.undo_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toolManager.doUndo();
			}
		});

	}
	private void setToolBtnDefault(){
		pencil.setBackgroundResource(R.drawable.edit_btn_pencil);
		eraser.setBackgroundResource(R.drawable.edit_btn_eraser);
		picker.setBackgroundResource(R.drawable.edit_btn_picker);
		fill.setBackgroundResource(R.drawable.edit_btn_fill);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		// Gallery and camera results both open PictureSelectActivity with the net id as size and a
		// file path; its own result returns as request 300 with a color string that replaces the
		// grid, which is then redrawn.
		if (requestCode==100&&resultCode==RESULT_OK) {  
			Uri pictureUri = intent.getData();  
			Bundle mBundle=new Bundle();
			mBundle.putString("size",String.valueOf(netID));
			// The gallery returns a content Uri, so getPath turns it into a file path for
			// PictureSelectActivity.
			mBundle.putString("filename",getPath(pictureUri));
			Intent pictureSelectIntent=new Intent(this,PictureSelectActivity.class);
			pictureSelectIntent.putExtras(mBundle);
			startActivityForResult(pictureSelectIntent, 300);
		} else if (requestCode==200&&resultCode==RESULT_OK) {
			Bundle mBundle=new Bundle();
			mBundle.putString("size",String.valueOf(netID));
			mBundle.putString("filename",mFilePath);
			Intent pictureSelectIntent=new Intent(this,PictureSelectActivity.class);
			pictureSelectIntent.putExtras(mBundle);
			startActivityForResult(pictureSelectIntent, 300);
		}else if (requestCode==300&&resultCode==RESULT_OK) {
			String color=intent.getExtras().getString("color");
			
			toolManager.setColorGrid(color);
			toolManager.drawColorGrid();
		}
	}
	/**
	 * Reads the file path from the MediaStore DATA column of the first row the Uri query returns.
	 */
	public String getPath(Uri uri){
		String[] projection={MediaStore.Images.Media.DATA};
		Cursor cursor=managedQuery(uri, projection, null, null, null);
		int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	protected void onResume() {
		super.onResume();

		// Runs only after ColorSelectActivity has handed back a color; clearing the flag keeps
		// later resumes from adding the same swatch again.
		if(if_new_color){
			addNewColor();
			if_new_color=false;
		}
	}

	/**
	 * Makes the new color current in ToolManager and the preview, then appends a 35 dp square
	 * swatch with 5 dp side margins to the color bar; a swatch is added every time, even for a
	 * color already in the bar.
	 */
	public void addNewColor(){
		toolManager.setColor(color);
		tempColor.setBackgroundColor(color);
		TextView newColor=new TextView(this);
		LinearLayout.LayoutParams P=new LinearLayout.LayoutParams(PxUtil.instance.dp2px(35),PxUtil.instance.dp2px(35));
		P.leftMargin=PxUtil.instance.dp2px(5);
		P.rightMargin=PxUtil.instance.dp2px(5);
		newColor.setBackgroundColor(color);
		newColor.setLayoutParams(P);
		// The tag keeps the color as decimal text that the click parses back: opaque red
		// 0xffff0000 is the int -65536, stored as -65536 and read back to the same int.
		newColor.setTag(String.valueOf(color));

		newColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int thisColor=Integer.valueOf((String) v.getTag());
				EditActivity.this.color=thisColor;
				tempColor.setBackgroundColor(EditActivity.this.color);
				toolManager.setColor(EditActivity.this.color);
			}
		});
		colorBar.addView(newColor);
	}

	private void returnData(){
		Integer[][] temp_grid=toolManager.getAllColor();
		plane_data="";
		// Walks the grid row by row and puts a comma before each value, so rows {1,2} and {3,4}
		// give ,1,2,3,4.
		for(int r=0;r<temp_grid.length;r++){
			for(int c=0;c<temp_grid[r].length;c++){
				plane_data=plane_data + "," + temp_grid[r][c];
			}
		}
		// Drops the leading comma: ,1,2,3,4 becomes 1,2,3,4.
		plane_data=plane_data.substring(1);
		PreviewActivity.instance.mySkin.setPlaneByNum(plane_number, plane_data);
		// Raised only after setPlaneByNum has stored the data, so PreviewActivity never sees the
		// flag without the new plane.
		PreviewActivity.instance.if_get_plane=true;
	}

	protected void onDestroy() {
		super.onDestroy();
		
		// Lets ToolManager release its drawing bitmap when this screen is destroyed.
		toolManager.clearBmp();
	}
}
