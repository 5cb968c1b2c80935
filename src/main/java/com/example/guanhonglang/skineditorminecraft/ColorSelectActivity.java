/*
 * Shows a color picker seeded with the editor's current color and hands the chosen color back to
 * EditActivity through its static instance. ColorManager owns the hue-saturation and value bars,
 * their cursors, the grid and the preview; this activity only wires views to it. On either exit
 * path it copies the result out and raises the flag that EditActivity.onResume checks before
 * adding a swatch.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.guanhonglang.skineditorminecraft.util.ColorManager;

public class ColorSelectActivity extends Activity{
	private ColorManager colorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_color_select);
		
		init();
	}

	private void init() {
		colorManager=new ColorManager();
		
		LinearLayout hue_saturation_bar=(LinearLayout)findViewById(R.id.hue_saturation_bar);
		LinearLayout value_bar=(LinearLayout)findViewById(R.id.value_bar);
		ImageView hue_saturation_cursor=(ImageView)findViewById(R.id.hue_saturation_cursor);
		ImageView value_cursor=(ImageView)findViewById(R.id.value_cursor);
		ImageView color_grid=(ImageView)findViewById(R.id.color_grid);
		ImageView temp_color=(ImageView) findViewById(R.id.selected_color);
		TextView temp_code=(TextView) findViewById(R.id.color_code);
		
		// Starts from EditActivity.instance.color, so an EditActivity must already exist when this
		// screen opens.
		colorManager.setColor(hue_saturation_bar,value_bar,hue_saturation_cursor,value_cursor,EditActivity.instance.color,color_grid,temp_color,temp_code);
		
		setListeners();
	}

	private void setListeners(){
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditActivity.instance.color=colorManager.getColor();
				EditActivity.instance.if_new_color=true;
				finish();
			}
		});
	}
	
	/**
	 * System back writes the color exactly like the back button, so either way out hands the
	 * picked color over.
	 */
	public void onBackPressed() { 
		EditActivity.instance.color=colorManager.getColor();
		EditActivity.instance.if_new_color=true;
		super.onBackPressed();  
	} 
}
