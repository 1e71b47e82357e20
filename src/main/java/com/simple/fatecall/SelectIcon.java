/*
 * Lets the user pick one of six SMS icons from a list and returns its index. onCreate starts the
 * selection at the incoming "lookface". Each tap moves selectPosition and lookFace together and
 * redraws the list, so only that row shows the checkmark. resultComeBack hands lookFace back as
 * the "lookface" extra when either title button is pressed.
 */
package com.simple.fatecall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SelectIcon extends Activity {
	/**
	 * selectPosition is the row with the checkmark, and lookFace is the value sent back. They hold
	 * the same number after onCreate and after every tap.
	 */
	private int selectPosition = 0;
	private int lookFace;
	private int comeType;

	private int[] rawId = { R.drawable.sms_1, R.drawable.sms_2,
			R.drawable.sms_3, R.drawable.sms_4, R.drawable.sms_5,
			R.drawable.sms_6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_ringtone_acty);

		Intent intent = getIntent();
		// The incoming lookface is returned unchanged if nothing is tapped, and the checkmark
		// starts on its row.
		lookFace = intent.getIntExtra("lookface", 0);
		selectPosition = lookFace;
		comeType = intent.getIntExtra("type", 0);

		switch (comeType) {
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}

		TextView centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.sms_icon);
		// Hidden, so the left button is the only visible title button.
		View rightBtn = findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.modeListView);
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
				lookFace = selectPosition;
				adapter.notifyDataSetChanged();
			}
		});

	}

	private ListView mListView = null;
	private MyAdapter adapter = null;

	/**
	 * One row per entry of rawId, each showing the icon at that index. getItem and getItemId
	 * return the position itself.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rawId.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated once and its views are cached in a ViewHolder
			// tag. Every call must set both the image and the checkmark visibility, or a reused
			// row would keep another row's state.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_list_item, null);
				holder = new ViewHolder();
				holder.iconIv = (ImageView) convertView
						.findViewById(R.id.picIcon);
				holder.selectTag = (ImageView) convertView
						.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iconIv.setImageResource(rawId[position]);
			if (selectPosition == position) {
				holder.selectTag.setVisibility(View.VISIBLE);
				holder.selectTag.setImageResource(R.drawable.selected_blue);
			} else {
				holder.selectTag.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			private ImageView iconIv;
			private ImageView selectTag;
		}
	}

	/**
	 * 返回结果
	 */
	public void resultComeBack() {
		Intent intent = new Intent();
		intent.setClass(this, SmsActivity.class);
		intent.putExtra("lookface", lookFace);
		// The caller checks only that data is present, not the result code, so no data
		// goes back while no icon was ever chosen (-1), and the caller keeps its icon.
		setResult(RESULT_CANCELED, lookFace == -1 ? null : intent);
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			resultComeBack();
			finish();
			break;
		case R.id.right_btn:
			resultComeBack();
			finish();
			break;
		default:
			break;
		}

	}

}
