/*
 * Edits the extra options of one quick call: the incoming call state, the call screen style, the
 * talk time, the ringtone and three on/off flags. onCreate takes the ScheduleVO from the "bean"
 * extra, binds the views, fills them from it, and posts a delayed message whose handler loads the
 * banner ad. Picker activities answer on request codes 1 to 4, and each answer updates both vo and
 * its label. Leaving through the left, right or save button runs saveCall, which copies the
 * checkbox states and the icon file URI into vo and hands it back as the result.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class QuickCallMore extends EasyActivity {
	private CheckBox cbLog,cbVibrator, cbNotif;
	private TextView ringtoneTv,stateTv,modelTv,timeTv;
	private AdView mAdView = null;
	private String[] callState = null;
	// Display names of the call screen styles, indexed by the lookFace value; the name at index 8
	// is also shown for -1.
	private String[] callUI = new String[] { "android_1.6", "android_2.2.x",
			"android_2.3.x","android_4.0.x","android_4.2.x","htc", "sony", "samsung_new", "samsung_old",
			"IPhone" };

	// Points to default.png in the fate2call folder on external storage; updateUI writes the face
	// image there and saveCall stores this file's URI as the icon.
	private File tempFile=new File(Environment.getExternalStorageDirectory()
    		.getAbsolutePath()
    		+ "/"
    		+  "fate2call/",getPhotoFileName());
	// Runs loadAdmob on the main thread once the delayed message posted in onCreate arrives.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadAdmob();
			super.handleMessage(msg);
		}
	};
	private TextView centerTv;
	
	private ScheduleVO vo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.advance_call_choice);
		// Holds the bean sent by QuickCallActy; updateUI reads its fields directly, so the extra
		// must be present.
		vo = (ScheduleVO) getIntent().getSerializableExtra("bean");    
		initView();
		updateUI();
		// Ad loading is put off by 15 ms instead of running inside onCreate.
		mHandler.sendEmptyMessageDelayed(0, 15);
	}
	private void loadAdmob() {

		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);
		
		// Try to populate our banner ad with an actual ad!
		
		AdSize adSize = AdSize.BANNER;
		mAdView = new AdView(this, adSize, MainActivity.ADMOBID);
		adLinearLayout.addView(mAdView);
		
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);

	}
	public void initView(){
		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.more_btn);
		cbLog = (CheckBox) findViewById(R.id.checkBox_log);
		cbVibrator = (CheckBox) findViewById(R.id.checkBox_vibrator); 
		cbNotif = (CheckBox) findViewById(R.id.checkBox_notif);
		stateTv = (TextView) findViewById(R.id.state_tv);
		modelTv = (TextView) findViewById(R.id.model_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		ringtoneTv = (TextView) findViewById(R.id.ringtone_tv);
		
		// Labels for the incoming call states, indexed by vo's comeState.
		callState = getResources().getStringArray(R.array.phoneState);
	}
	
	public void updateUI(){
		stateTv.setText(callState[vo.getComeState()]);
		if(vo.getLookFace()==-1){
			modelTv.setText(callUI[8]);
		}else{
			modelTv.setText(callUI[vo.getLookFace()]);
		}
		timeTv.setText(formatTime(vo.getTalkTime()));
		// An alert URI with no resolvable ringtone shows the default label.
		Ringtone r = RingtoneManager.getRingtone(this,
				Uri.parse(vo.getAlertUri()));
		if (null != r) {
			ringtoneTv.setText(r.getTitle(this));
		} else {
			ringtoneTv.setText(R.string.ringtone_default);
		}
		// In these three flags 0 means on and 1 means off, so 0 checks the box; saveCall maps them
		// back the same way.
		if(vo.getAddToList()==0)
			cbLog.setChecked(true);
		else
			cbLog.setChecked(false);
		
		if(vo.getVibrator()==0)
			cbVibrator.setChecked(true);
		else
			cbVibrator.setChecked(false);
		
		if(vo.getShowNotif()==0)
			cbNotif.setChecked(true);
		else
			cbNotif.setChecked(false);
		// Each UI refresh rewrites the bundled face image to tempFile's path; an IOException is
		// only logged.
		try {
			this.saveMyBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.face_big));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Only sets the result; every caller finishes the activity right after. QuickCallActy reads
	// just the bean from the data, not the code 18.
	public void saveCall(){
		if (cbNotif.isChecked()) {
			vo.setShowNotif(0);
		} else {
			vo.setShowNotif(1);
		}
		if (cbVibrator.isChecked()) {
			vo.setVibrator(0);
		} else {
			vo.setVibrator(1);
		}
		if (cbLog.isChecked()) {
			vo.setAddToList(0);
		} else {
			vo.setAddToList(1);
		}
		// The icon always points at tempFile, the image written by updateUI.
		vo.setIconUri(Uri.fromFile(tempFile).toString()); 
		Intent intent = new Intent();
		intent.setClass(this, QuickCallActy.class);
		intent.putExtra("bean", vo);
		setResult(18, intent);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			saveCall();
			finish();
			break;
		case R.id.right_btn:
			saveCall();
			finish();
			break;
		case R.id.alarm_set_item1:
			// Opens the ringtone picker with default and silent entries; it answers on request
			// code 1.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			startActivityForResult(intent, 1);
			break;
		case R.id.alarm_set_item2:
			Intent intentState = new Intent();
			intentState.setClass(this, SelectState.class);
			// SelectState gets the current state and work type, and returns a new index under
			// "state" on request code 2.
			intentState.putExtra("state", vo.getComeState());
			intentState.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentState, 2);
			break;
		case R.id.alarm_set_item3:
			Intent intentIcon = new Intent();
			intentIcon.setClass(this, FateCallUI.class);
			startActivityForResult(intentIcon, 3);
			break;
		case R.id.alarm_set_item4:
			Intent intentTime = new Intent();
			intentTime.setClass(this, ChoiceTalkTime.class);
			startActivityForResult(intentTime, 4);
			break;
		case R.id.quick_save:
			saveCall();
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (null != data) {
				try {
					Uri pickedUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// A null picked URI (silent chosen) is stored as "", which plays nothing.
					Ringtone r = RingtoneManager.getRingtone(this,
							pickedUri);
					vo.setAlertUri(pickedUri == null ? "" : pickedUri.toString());
					if (null != r) {
						ringtoneTv.setText(r.getTitle(this));
					} else {
						ringtoneTv
								.setText(R.string.ringtone_default);
					}
				} catch (Exception e) {
					ringtoneTv.setText(R.string.ringtone_default);
					// If resolving the picked tone throws, both the label and vo fall back to the
					// system default ringtone.
					vo.setAlertUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
					e.printStackTrace();
				}
			} else {
				// With no data, as when the picker is cancelled, the method returns without
				// calling super.
				return;
			}
			break;
		case 2:
			 
			if(data!=null){
				// A missing extra gives state 0, and the value indexes callState directly.
				int state = data.getIntExtra("state", 0);
				stateTv.setText(callState[state]);
				vo.setComeState(state);
			} else {
				return;
			}
			break;
		case 3:
			if(data!=null){
				// A missing extra gives style 0, and the value indexes callUI directly.
				int face = data.getIntExtra("lookface", 0);
				modelTv.setText(callUI[face]);
				vo.setLookFace(face);
			} else {
				return;
			}
			break;
		case 4:
			if(data!=null){
				// Talk time is in seconds. This case has no break, but it is the last case, so
				// control goes on to super.
				long time = data.getLongExtra("time", 0);
				vo.setTalkTime(time);
				timeTv.setText(formatTime(time));
			} else {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		return "default.png";
	}
	
	// Splits a count of seconds into hours, minutes and seconds with the suffixes 小时, 分 and 秒,
	// leaving out zero parts after the leading unit. 3725 gives 1小时2分5秒, 3600 gives 1小时, 3630
	// gives 1小时0分30秒, 120 gives 2分 and 45 gives 0分45秒. The int cast applies to second before the
	// division.
	public String  formatTime(long second){
		StringBuffer buf = new StringBuffer();
		int x = (int) second/3600;
		if(x>=1){
			buf.append(x+"小时");
			long k = second-(x*3600);
			if(k>=1){
				int y  = (int) k/60;
				if(y>=1){
					buf.append(y+"分");
					long z = k-(y*60);
					if(z>=1){
						buf.append(z+"秒");
					}
				}else {
					buf.append("0分"+k+"秒");
				}
			}
		}else {
			int y = (int) second/60;
			if(y>=1){
				buf.append(y+"分");
				long z  = second-(y*60);
				if(z>=1){
					buf.append(z+"秒");
				}
			}else {
				buf.append("0分"+second+"秒");
			}
			
		}
		return buf.toString();
	}
	
	// Creates the fate2call folder if needed and writes the bitmap as PNG at quality 100 (ignored
	// for PNG) to the fixed file name. A file that cannot be opened throws to the caller.
	public void saveMyBitmap(Bitmap mBitmap) throws IOException {
	      String fatherPath=Environment.getExternalStorageDirectory()
	    		.getAbsolutePath()
	    		+ "/"
	    		+  "fate2call/";  
		   File file = new File(fatherPath);
	       // mkdirs also creates any missing parent folders.
	       if (!file.exists()) file.mkdirs();
	      File f = new File(fatherPath  +getPhotoFileName());
	      // createNewFile leaves an existing file as it is; the stream opened below truncates it
	      // anyway.
	      f.createNewFile();
	      // With no stream there is nothing to write; the caller handles the IOException.
	      FileOutputStream fOut = new FileOutputStream(f);
	      mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	      // Flush and close failures are only logged, so the caller sees no error from them.
	      try {
	         fOut.flush();
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
	      try {
	         fOut.close();
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
	}
}
