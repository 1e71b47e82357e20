/*
 * Lists saved schedules and lets the user open, delete one or delete all. onRestart and onResume
 * start getAllData, which queries the DAO on a worker thread and posts message 1 (rows) or 2 (no
 * rows) to mHandler. On the main thread mHandler swaps mList and shows either the list or the
 * empty panel. The adapter reads mList directly and is created on the first non-empty result. The
 * isLoadData flag is set before a query and cleared when its result is handled. Message 66 adds
 * the banner ad shortly after onCreate.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class TaskManager extends EasyActivity {

	// Created lazily by mHandler on the first non-empty result, so it stays null while the list
	// has never had rows.
	private MyAdapter adapter = null;
	private ListView mListView = null;
	private List<ScheduleVO> mList = null;
	private LinearLayout emptyPlain;
	private ScheduleDAO dao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_task_acty);
		dao = new ScheduleDAO(this);

		mListView = (ListView) findViewById(R.id.modeListView);
		emptyPlain = (LinearLayout) findViewById(R.id.empty_plain);
		((TextView) findViewById(R.id.center_tv)).setText(R.string.taskmanage_title);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Intent intent = new Intent();
				// Types 1, 2 and 5 open CallActivity; types 3, 4 and 6 open SmsActivity, which
				// reads the entry back through the "alarmId" extra.
				switch (mList.get(position).getWorkTypeId()) {
				case 1:
					intent.setClass(TaskManager.this, CallActivity.class);
					break;
				case 2:
					intent.setClass(TaskManager.this, CallActivity.class);
					break;
				case 3:
					intent.setClass(TaskManager.this, SmsActivity.class);
					break;
				case 4:
					intent.setClass(TaskManager.this, SmsActivity.class);
					break;
				case 5:
					intent.setClass(TaskManager.this, CallActivity.class);
					break;
				case 6:
					intent.setClass(TaskManager.this, SmsActivity.class);
					break;
				default:
					break;
				}
				intent.putExtra("alarmId", mList.get(position).getWorkId());
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(TaskManager.this).setTitle(R.string.delete_title).setMessage(R.string.delete_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row leaves mList only when the DAO reports the delete succeeded;
						// position is the one captured when the long press happened.
						boolean flag = dao.delete(mList.get(position).getWorkId());
						if (flag) {
							mList.remove(mList.get(position));
							adapter.notifyDataSetChanged();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create().show();
				// Consume the long press so the item click does not also fire
				return true;
			}
		});
		((Button) findViewById(R.id.right_btn)).setText(R.string.delete_title);

		mHandler.sendEmptyMessageDelayed(66, 15);

	}

	// Init AdMob
	private AdView mAdView = null;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 2 come from getAllData or the delete-all dialog and carry the new
			// list in obj; 66 is posted from onCreate for the ad.
			switch (msg.what) {
			case 1:
				isLoadData = false;
				mList = (List<ScheduleVO>) msg.obj;
				if (adapter == null) {
					adapter = new MyAdapter(TaskManager.this);
					mListView.setAdapter(adapter);
				} else {
					// The existing adapter reads the new mList through the field, so invalidating
					// it is enough to redraw.
					adapter.notifyDataSetInvalidated();
				}
				emptyPlain.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				isLoadData = false;
				// The empty panel covers the list, so the adapter is not notified here.
				mList = (List<ScheduleVO>) msg.obj;

				emptyPlain.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			case 66:
				loadAdmob();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void loadAdmob() {
		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);

		mAdView = new AdView(this, AdSize.BANNER, MainActivity.ADMOBID);
		adLinearLayout.addView(mAdView);

		// Initiate a generic request to load it with an ad
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.right_btn:
			// Delete All
			new AlertDialog.Builder(this).setTitle(R.string.delete_title).setMessage(R.string.delete_message_all).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean flag = dao.deleteAll();
					if (flag) {
						// The adapter exists only once the list has had rows.
						if (adapter != null) {
							// With no adapter, mList may be null, so it is only cleared when the
							// adapter exists; message 2 then shows the empty panel either way.
							mList.clear();
							adapter.notifyDataSetChanged();
						}
						mHandler.obtainMessage(2, mList).sendToTarget();
					}
				}
			}).setNegativeButton(android.R.string.cancel, null).create().show();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ScheduleVO; callers read rows from mList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the tag, so every field must be set below
			// on each call.
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.task_item, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView) contentView.findViewById(R.id.sc_name);
				holder.timeTv = (TextView) contentView.findViewById(R.id.sc_time);
				holder.selectTag = (ImageView) contentView.findViewById(R.id.sc_icon);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			// Set UI
			holder.titleTv.setText(mList.get(position).getName());

			// Fixed pattern, independent of the dayFormatType pattern used elsewhere.
			String str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mList.get(position).getAlartime()));
			holder.timeTv.setText(str);

			int typeId = mList.get(position).getWorkTypeId();

			// Only types 1 to 4 show a tag icon; any other type clears a recycled row's icon.
			if (typeId == 1) {
				holder.selectTag.setImageResource(R.drawable.tag_call);
			} else if (typeId == 2) {
				holder.selectTag.setImageResource(R.drawable.tag_qcall);
			} else if (typeId == 3) {
				holder.selectTag.setImageResource(R.drawable.tag_sms);
			} else if (typeId == 4) {
				holder.selectTag.setImageResource(R.drawable.tag_qsms);
			} else {
				holder.selectTag.setImageDrawable(null);
			}
			return contentView;
		}

		public class ViewHolder {
			private TextView titleTv;
			private TextView timeTv;
			private ImageView selectTag;
		}
	}

	// True while a query is running; set before the worker starts and cleared by mHandler on
	// message 1 or 2.
	private boolean isLoadData = false;

	public void getAllData() {

		// The query runs off the main thread. The list and the views are then updated through
		// mHandler on the main thread, so the adapter never sees a list it was not told of.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An exception here posts no message, so isLoadData stays true and later
					// onResume or onRestart calls start no new query.
					List<ScheduleVO> list = dao.getAllScheduleOut();
					if (list == null || list.size() < 1) {
						mHandler.obtainMessage(2, list).sendToTarget();
					} else {
						mHandler.obtainMessage(1, list).sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {

		// Coming back to the screen runs onRestart and then onResume; the flag set in onRestart
		// keeps onResume from starting a second query.
		if (!isLoadData) {
			isLoadData = true;
			getAllData();
		}

		super.onResume();
	}

	@Override
	protected void onRestart() {

		if (!isLoadData) {
			isLoadData = true;
			getAllData();
		}

		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the DAO opened in onCreate; the check covers a close before it was created.
		if (dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
