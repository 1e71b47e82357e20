/*
 * Lets the user pick one state from a list and returns its index. onCreate picks the list by the
 * "type" extra and starts the checkmark on the incoming "state". Each tap moves selectPosition and
 * comeState together and redraws the list. resultComeBack sends comeState back as the "state"
 * extra, from either title button or the back key.
 */
package com.simple.fatecall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class SelectState extends Activity {
	/**
	 * selectPosition is the checked row, and comeState is the value returned. They match after
	 * onCreate and after every tap.
	 */
	private int selectPosition = 0;
	private int comeState;
	private int comeType;
	private String[] stateNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_ringtone_acty);

		Intent intent = getIntent();
		comeState = intent.getIntExtra("state", 0);
		comeType = intent.getIntExtra("type", 0);

		TextView centerTv = (TextView) findViewById(R.id.center_tv);
		// Types 1, 2 and 5 show the phone state names under the call-state title. Any other type,
		// e.g. 0 when the extra is missing, shows the SMS states.
		switch (comeType) {
		case 1:
			stateNames = getResources().getStringArray(R.array.phoneState);
			centerTv.setText(R.string.call_state);
			break;
		case 2:
			stateNames = getResources().getStringArray(R.array.phoneState);
			centerTv.setText(R.string.call_state);
			break;
		case 5:
			stateNames = getResources().getStringArray(R.array.phoneState);
			centerTv.setText(R.string.call_state);
			break;
		default:
			stateNames = getResources().getStringArray(R.array.smsState);
			centerTv.setText(R.string.sms_state);
			break;
		}

		View rightBtn = findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.modeListView);
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		// This is set before the list is first drawn, so the first getView already checks the
		// incoming state. An incoming state outside the list leaves no row checked.
		selectPosition = comeState;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
				comeState = selectPosition;
				adapter.notifyDataSetChanged();
			}
		});

	}

	private ListView mListView = null;
	private MyAdapter adapter = null;

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the chosen array, so every position is a valid index into
			// stateNames.
			return stateNames.length;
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
			// Same recycling as in SelectIcon: text and checkmark are set on every call, because a
			// reused row carries old values.
			if (convertView == null) {
				/** Inflates ringtone_list_item.xml for each row in ListView */
				convertView = inflater.inflate(R.layout.ringtone_list_item,
						null);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.ringtoneName);
				holder.selectTag = (ImageView) convertView
						.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTv.setText(stateNames[position]);
			if (selectPosition == position) {
				holder.selectTag.setVisibility(View.VISIBLE);
				holder.selectTag.setImageResource(R.drawable.selected_blue);
			} else {
				holder.selectTag.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView titleTv;
			private ImageView selectTag;
		}
	}

	public void resultComeBack() {
		Intent intent = new Intent();
		intent.setClass(this, SmsActivity.class);
		intent.putExtra("state", comeState);
		// The caller reads only the "state" extra, not the result code.
		setResult(RESULT_CANCELED, intent);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is consumed here: resultComeBack sets the result and finishes, and returning true
		// stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultComeBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

}
