/*
 * Screen that lets the user pick a call-screen style from a grid of preview images and returns the
 * chosen index to the activity that started it. The adapter reads two parallel arrays by position.
 * A tap passes the position to saveAndGo, which puts it in the result intent and finishes.
 */
package com.simple.fatecall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class FateCallUI extends EasyActivity {

	/**
	 * Parallel to uiName: entry i of each array describes the same style, and getCount uses
	 * uiName's length, so the two arrays must stay the same length.
	 */
	private int[] imageid = new int[] { 
			R.drawable.coming_call_16, 
			R.drawable.coming_call_22,
			R.drawable.coming_call_23, 
			R.drawable.coming_call_40, 
			R.drawable.coming_call_41,
			R.drawable.coming_call_htc, 
			R.drawable.coming_call_sony,
			R.drawable.coming_call_samsung_new,
			R.drawable.coming_call_samsung_old,
			R.drawable.coming_call_iphone };
	
	private String[] uiName = new String[] { 
			"android_1.6", 
			"android_2.2.x",
			"android_2.3.x",
			"android_4.0.x",
			"android_4.2.x",
			"htc", "sony", 
			"samsung_new",
			"samsung_old",
			"iphone" };

	private GridView mGridView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_call_page_acty);
		
		TextView centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.alarm_model);
		mGridView = (GridView) findViewById(R.id.modeGridView);
		mGridView.setAdapter(new MyAdapter());
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View vew, int position, long id) {
				saveAndGo(position);
			}
		});
	}
	
	/**
	 * Shows the call screen styles with their preview images.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return uiName.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and tagged with their holder once; recycled rows reuse the
			// stored holder instead of looking up their views again.
			if(contentView == null){
				contentView = LayoutInflater.from(FateCallUI.this).inflate(R.layout.choice_call_page_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) contentView.findViewById(R.id.call_pic);
				holder.name = (TextView) contentView.findViewById(R.id.call_name);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			
			holder.icon.setImageResource(imageid[position]);
			holder.name.setText(uiName[position]);
			return contentView;
		}
		
		public class ViewHolder{
			private ImageView icon;
			private TextView name;
		}
	}
	
	/**
	 * Returns the chosen style to the caller and closes this screen.
	 * @param position index of the chosen style
	 */
	public void saveAndGo(int position){
		Intent intent = new Intent();
		// The class set here starts nothing; setResult only hands the intent back to the activity
		// that asked for a result.
		intent.setClass(this, CallActivity.class);
		intent.putExtra("lookface", position);
        // Callers must check for result code 6 and read the int extra "lookface"; tapping the
        // fourth tile returns 3.
        setResult(6, intent);
        finish();
	}
	
	/**
	 * Only the left button is handled; it closes the screen without calling setResult, so the
	 * caller receives the default canceled result.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
