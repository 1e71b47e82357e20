/*
 * Full-screen alert for a scheduled call. It vibrates in a repeating pattern and loops the
 * ringtone stored with the schedule named by the "workId" extra. It fills name, number, call state
 * and photo from that same schedule. A background thread stops sound and vibration after 53
 * seconds, the slider's left handle closes the screen, and onStop stops both and releases the CPU
 * wake lock.
 */
package com.simple.fatecall.alarm;

import android.app.Activity;
import android.app.Service;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.fatecall.EasyActivity;
import com.simple.fatecall.R;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.widget.ShanxueSlideTab;

public class AlarmAlert extends Activity {
	private ImageView photoIv;
	private ShanxueSlideTab tab;
	private TextView nameTV, numberTv, incomingTV, decTV, ansTV;
	/**
	 * Labels from the phoneState string array, indexed by the schedule's comeState.
	 */
	private String[] callState = null;
	private LinearLayout android23Hold;

	private MediaPlayer mp;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_g23);
		mp = new MediaPlayer();
		// Starts before the vibrator field is assigned; it reads the fields only after its
		// 53-second sleep.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(53000);
					if (mp != null) {
						mp.stop();
						if (vibrator != null) {
							vibrator.cancel();
						}
					} else if (vibrator != null) {
						vibrator.cancel();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// With repeat index 2 the pattern plays once from the start, then loops over its last two
		// entries: 700 ms off, 1300 ms on.
		long[] pattern = { 700, 1300, 700, 1300 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, 2);

		int workId = getIntent().getExtras().getInt("workId", 0);
		ScheduleDAO dao = new ScheduleDAO(this);
		ScheduleVO vo = dao.getScheduleByID(this, workId);
		// With no matching schedule the views stay unbound and no ringtone plays, but vibration
		// keeps running until the timer or onStop.
		if (vo != null) {
			try {
				mp.setDataSource(this, Uri.parse(vo.getAlertUri()));
				mp.prepare();
				mp.setLooping(true);
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			callState = getResources().getStringArray(R.array.phoneState);
			photoIv = (ImageView) findViewById(R.id.photoIV);
			tab = (ShanxueSlideTab) findViewById(R.id.slidingTab);
			nameTV = (TextView) findViewById(R.id.nameTV);
			numberTv = (TextView) findViewById(R.id.numberTV);
			incomingTV = (TextView) findViewById(R.id.incomingTV);
			decTV = (TextView) findViewById(R.id.decTV);
			ansTV = (TextView) findViewById(R.id.ansTV);
			android23Hold = (LinearLayout) findViewById(R.id.android23_hold);
			nameTV.setText(vo.getName());
			numberTv.setText(vo.getNumber());
			incomingTV.setText(callState[vo.getComeState()]);

			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
			tab.setOnTriggerListener(new ShanxueSlideTab.LinphoneSliderTriggered() {

				@Override
				public void onRightHandleTriggered() {
				}

				@Override
				public void onLeftHandleTriggered() {
					finish();
				}
			});
		}
	}

	@Override
	protected void onStop() {
		EasyActivity.setAlart(this);
		// Pairs with the acquireCpuWakeLock call in FateCallAlarm.onReceive.
		AlarmAlertWakeLock.releaseCpuLock();
		if (mp != null) {
			mp.stop();
			vibrator.cancel();

		} else if (vibrator != null) {
			vibrator.cancel();

		}
		super.onStop();
	}

	/**
	 * Empty override so the back key cannot dismiss the alert; only the slider or leaving the
	 * screen ends it.
	 */
	@Override
	public void onBackPressed() {

	}
}
