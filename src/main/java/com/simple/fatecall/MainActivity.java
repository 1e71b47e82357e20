/*
 * Main screen: it opens the feature screens, runs a sliding settings drawer and shows a banner ad.
 * Settings are kept as ints and flags through Constants getters and setters. Each time the drawer
 * opens, its labels and check boxes are refreshed from those stored values, and the picker dialogs
 * and check boxes write back to them. Stored indices are used directly as positions in
 * formatPatten, language, liveLanguage, shakeMethod and shakeSentity, so the order of each array
 * must match what was stored. The stored shake flag decides whether ShakeCallServer is started,
 * and the back and menu keys toggle the drawer.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.service.ShakeCallServer;
import com.simple.tool.Constants;
import com.simple.widget.MultiSimpleDrawer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity {

	private TextView centerTv;
	private CheckBox saveCheckBox;
	private CheckBox privacyCheckBox;
	private TextView tvLanguage;
	private TextView tvShake;
	private TextView tvFormat;
	private TextView tvSentity;
	private AdView mAdView = null;
	public static String ADMOBID = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Position in this array is the stored format index; yearMonthDay lists the patterns in this
	 * same order, so a picked row maps straight back to its pattern, e.g. index 6 separates year,
	 * month, day and time with slashes.
	 */
	public String[] formatPatten = { "yyyy-MM-dd-HH:mm", "dd-MM-yyyy-HH:mm",
			"MM-dd-yyyy-HH:mm", "yyyy MM dd HH:mm", "dd MM yyyy HH:mm",
			"MM dd yyyy HH:mm", "yyyy/MM/dd/HH:mm", "dd/MM/yyyy/HH:mm",
			"MM/dd/yyyy/HH:mm", };
	/**
	 * Parallel to liveLanguage: the row picked in selectLanguage is applied as language[which], so
	 * both arrays need the same length and order (four entries each).
	 */
	private Locale[] language = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE,
			Locale.TRADITIONAL_CHINESE, Locale.JAPANESE };
	private String[] liveLanguage = {"English","简体中文","繁体中文","日本語"};
	/**
	 * Filled from resources in onCreate and indexed by the stored shake type.
	 */
	private String[] shakeMethod = null;
	/**
	 * Filled from resources in onCreate and indexed by the stored sensitivity.
	 */
	private String[] shakeSentity = null;
	private MultiSimpleDrawer mDrawer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_main);

		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.app_name);
		shakeMethod = getResources().getStringArray(R.array.shakeType);
		shakeSentity = getResources().getStringArray(R.array.ShakeSensitivity);
		// mDrawer must be assigned before initMore, which registers the open listener on it.
		mDrawer = (MultiSimpleDrawer) findViewById(R.id.drawer);
		initMore();
		// The shake service is started at launch only when the stored on/off flag is true.
		if (Constants.getShakeOnOff(this)) {
			Intent shakeIntent = new Intent(this, ShakeCallServer.class);
			startService(shakeIntent);
		}
		initTabHome();
		loadAdmob();
	}

	public void initTabHome() {
		Button mleft_btn = (Button) findViewById(R.id.left_btn);
		mleft_btn.setBackgroundResource(R.drawable.btn_task_selector);
		Button mright_btn = (Button) findViewById(R.id.right_btn);
		mright_btn.setBackgroundResource(R.drawable.btn_moreset_selctor);
		// The text is cleared so the right button shows only its background drawable.
		mright_btn.setText("");
	}

	private void loadAdmob() {
		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);
		// The banner is built in code and appended to the container layout, then a default request
		// loads it.
		mAdView = new AdView(this, AdSize.BANNER, ADMOBID);
		adLinearLayout.addView(mAdView);
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);
	}

	public void initMore() {
		tvLanguage = (TextView) findViewById(R.id.tv_setting_lang);
		tvShake = (TextView) findViewById(R.id.tv_setting_shake);
		tvFormat = (TextView) findViewById(R.id.tv_setting_formate);
		tvSentity = (TextView) findViewById(R.id.tv_setting_sensity);
		saveCheckBox = (CheckBox) findViewById(R.id.checkBox_log);
		privacyCheckBox = (CheckBox) findViewById(R.id.checkBox_self);
		// Runs on every drawer open, so values changed elsewhere appear when the drawer is next
		// shown. Each stored index must be within its array, or the lookup throws.
		mDrawer.setOnDrawerOpenListener(new MultiSimpleDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				tvLanguage.setText(liveLanguage[Constants.getLanguage(MainActivity.this)]);
				tvShake.setText(shakeMethod[Constants
						.getShakeType(MainActivity.this)]);
				tvSentity.setText(shakeSentity[Constants
						.getShakeSentity(MainActivity.this)]);
				// The format row shows the current time rendered with the chosen pattern, not the
				// pattern text.
				tvFormat.setText(new SimpleDateFormat(
						formatPatten[Constants.getFormatType(MainActivity.this)])
						.format(new Date()));
				// setChecked calls the listeners registered below only when the state changes, and
				// then they store the same value just read.
				boolean flag = Constants.getSaveBack(MainActivity.this);
				if (flag) {
					saveCheckBox.setChecked(true);
				} else {
					saveCheckBox.setChecked(false);
				}
				if (Constants.getPrivacyCall(MainActivity.this)) {
					privacyCheckBox.setChecked(true);
				} else {
					privacyCheckBox.setChecked(false);
				}
			}
		});
		// Taps on the boxes themselves persist the new state straight away.
		saveCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Constants.setSaveBack(MainActivity.this, true);
						} else {
							Constants.setSaveBack(MainActivity.this, false);
						}
					}
				});
		privacyCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Constants.setPrivacyCall(MainActivity.this, true);
						} else {
							Constants.setPrivacyCall(MainActivity.this, false);
						}
					}
				});
	}

	/**
	 * Dispatches on view id; any id not listed falls through and is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			Intent intentta = new Intent();
			intentta.setClass(MainActivity.this, TaskManager.class);
			startActivity(intentta);
			// Only the task manager screen opens with the slide-from-bottom animation.
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.right_btn:
			if (mDrawer.isOpened()) {
				mDrawer.animateClose();
			} else {
				mDrawer.animateOpen();
			}
			break;
		case R.id.alarm_set_item1:
			Intent intentqc = new Intent();
			intentqc.setClass(MainActivity.this, QuickCallActy.class);
			startActivity(intentqc);
			break;
		case R.id.alarm_set_item2:
			Intent intentqs = new Intent();
			intentqs.setClass(MainActivity.this, QuickSmsActy.class);
			startActivity(intentqs);
			break;
		case R.id.alarm_set_item3:
			Intent intentc = new Intent();
			intentc.setClass(MainActivity.this, CallActivity.class);
			startActivity(intentc);
			break;
		case R.id.alarm_set_item4:
			Intent intents = new Intent();
			intents.setClass(MainActivity.this, SmsActivity.class);
			startActivity(intents);
			break;
		case R.id.alarm_set_item5:
			Intent intentsc = new Intent();
			intentsc.setClass(MainActivity.this, ShakeCallActy.class);
			startActivity(intentsc);
			break;
		case R.id.alarm_set_item6:
			Intent intentss = new Intent();
			intentss.setClass(MainActivity.this, ShakeSmsActivity.class);
			startActivity(intentss);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the drawer's settings rows; each case either opens a picker, toggles a flag or
	 * launches an external intent.
	 */
	public void onSetClick(View view) {
		switch (view.getId()) {
		case R.id.set_language:
			selectLanguage();
			break;
		case R.id.set_shake:
			selectShakeWhat();
			break;
		case R.id.set_shake_sensity:
			selectShakeSentity();
			break;
		case R.id.set_backsave:
			// The row flips the stored flag; setChecked also fires the box listener, which stores
			// the same new value.
			boolean flag = Constants.getSaveBack(this);
			if (flag) {
				saveCheckBox.setChecked(false);
				Constants.setSaveBack(this, false);
			} else {
				saveCheckBox.setChecked(true);
				Constants.setSaveBack(this, true);
			}
			break;
		case R.id.set_privacycall:
			boolean flagp = Constants.getPrivacyCall(this);
			if (flagp) {
				privacyCheckBox.setChecked(false);
				Constants.setPrivacyCall(this, false);
			} else {
				privacyCheckBox.setChecked(true);
				Constants.setPrivacyCall(this, true);
			}
			break;
		case R.id.set_about:
			Intent intentAbout = new Intent();
			intentAbout.setClass(this, AboutActy.class);
			startActivity(intentAbout);
			break;
		case R.id.set_donate:
			openBrowser("https://me.alipay.com/example");
			break;
		case R.id.set_feedback:
			feedBackSend();
			break;
		case R.id.set_moreselfapp:
			rateApp("market://search?q=Example Publisher");
			break;
		case R.id.set_rateapp:
			// Opens this app's own store page using the package name.
			rateApp("market://details?id=" + getPackageName());
			break;
		case R.id.set_dayformat:
			yearMonthDay();
			break;
		case R.id.set_button_close:
			mDrawer.animateClose();
			break;
		default:
			break;
		}
	}

	/**
	 * which indexes both liveLanguage and language. The choice is saved, the locale is applied and
	 * the launch activity is restarted so screens reload their resources.
	 */
	public void selectLanguage() {
		new AlertDialog.Builder(this).setItems(liveLanguage,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvLanguage.setText(liveLanguage[which]);
						Constants.setLanguage(MainActivity.this, which);
						changeLanguage(which);
						restartPack();
					}
				}).create().show();
	}

	public void selectShakeWhat() {
		new AlertDialog.Builder(this).setItems(shakeMethod,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvShake.setText(shakeMethod[which]);
						// Choices 0 and 1 switch the shake service on and run it; any other choice
						// switches it off and stops it. The chosen index is stored in both cases.
						if (which == 1 || which == 0) {
							// The static flag in FateCallAlarm is set before the service starts.
							FateCallAlarm.ISHAKENOWOK = true;
							Constants.setShakeOnOff(MainActivity.this, true);
							Intent shakeIntent = new Intent(MainActivity.this,
									ShakeCallServer.class);
							startService(shakeIntent);
							Constants.setShakeType(MainActivity.this, which);
						} else {
							Intent shakeIntent = new Intent(MainActivity.this,
									ShakeCallServer.class);
							stopService(shakeIntent);
							Constants.setShakeOnOff(MainActivity.this, false);
							Constants.setShakeType(MainActivity.this, which);
						}
					}
				}).create().show();
	}

	/**
	 * Stores the picked row index as the sensitivity; the drawer label is updated at once.
	 */
	public void selectShakeSentity() {
		new AlertDialog.Builder(this).setItems(shakeSentity,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvSentity.setText(shakeSentity[which]);
						Constants.setShakeSentity(MainActivity.this, which);
					}
				}).create().show();
	}

	@SuppressLint("SimpleDateFormat")
	private void yearMonthDay() {
		// A single Date is shared so all nine rows show the same instant.
		final Date now = new Date();
		// Rows follow formatPatten order, so which equals the stored format index. Each pattern
		// has its own line here, so a new pattern needs a new line too.
		final String[] dates = {
				new SimpleDateFormat(formatPatten[0]).format(now),
				new SimpleDateFormat(formatPatten[1]).format(now),
				new SimpleDateFormat(formatPatten[2]).format(now),
				new SimpleDateFormat(formatPatten[3]).format(now),
				new SimpleDateFormat(formatPatten[4]).format(now),
				new SimpleDateFormat(formatPatten[5]).format(now),
				new SimpleDateFormat(formatPatten[6]).format(now),
				new SimpleDateFormat(formatPatten[7]).format(now),
				new SimpleDateFormat(formatPatten[8]).format(now) };
		new AlertDialog.Builder(this)
				.setTitle(R.string.alert_format)
				.setItems(dates, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvFormat.setText(dates[which]);
						Constants.setFormatType(MainActivity.this, which);
					}
				}).create().show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished directly: it
		// closes the drawer or asks first.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawer.isOpened()) {
				mDrawer.animateClose();
			} else {
				showExitDialog();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	public void showExitDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View myView = inflater.inflate(R.layout.simple_exitpage_view, null);
		final Dialog dialog = new Dialog(MainActivity.this,
				R.style.DialogActivity);
		dialog.setContentView(myView);
		LinearLayout exitContainer = (LinearLayout) myView
				.findViewById(R.id.exitpage_linearLayout_content);
		Button back = (Button) myView.findViewById(R.id.exitpage_button_cancel);
		Button exit = (Button) myView.findViewById(R.id.exitpage_button_exit);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// The dialog content is at least 89% of the screen width, e.g. 720 px gives (int) 640.8 =
		// 640.
		exitContainer.setMinimumWidth((int) (screenWidth * 0.89));

		// The message view is built in code and added to the inflated container.
		TextView mTextView = new TextView(this);
		mTextView.setText(R.string.exitpage_message);
		mTextView.setTextSize(20f);
		mTextView.setPadding(5, 18, 5, 18);
		mTextView.setTextColor(getResources().getColor(R.color.black));
		exitContainer.addView(mTextView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before finish so it is not left attached to a closing
				// activity.
				dialog.cancel();
				MainActivity.this.finish();
			}
		});
		dialog.show();
	}

	private void rateApp(String keyword) {
		try {
			Intent mIntent = new Intent("android.intent.action.VIEW");
			// NEW_TASK starts the store app in its own task; if no app handles the market URI, a
			// toast is shown instead.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setData(Uri.parse(keyword));
			startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "without google play", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends a generic VIEW intent for the given URL and lets the system choose the handler.
	 */
	private void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Changes the locale in the shared Resources configuration; lan must be 0 to 3 to index
	 * language. Views already drawn keep their old text until they are recreated.
	 */
	public void changeLanguage(int lan) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = language[lan];
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Relaunches this package's launch activity; CLEAR_TOP removes activities above it if it is
	 * already in the task.
	 */
	public void restartPack() {
		Intent intent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Builds a plain-text send intent with recipient, subject and a body from createFeedText.
	 */
	public void feedBackSend() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "feedback@example.com" });
		intent.putExtra(Intent.EXTRA_SUBJECT, getResu(R.string.app_feed_name));
		intent.putExtra(Intent.EXTRA_TEXT, createFeedText());
		startActivity(intent);
	}

	/**
	 * The body has one line each for the feedback header, app version, brand and model, and OS
	 * release, with no newline after the last. For example, brand X and model Y appear as "X,Y".
	 */
	public String createFeedText() {
		StringBuffer buf = new StringBuffer();
		buf.append(getResu(R.string.app_feed)).append("\n");
		buf.append(getResu(R.string.app_verison))
				.append(getResu(R.string.versionnum)).append("\n");
		String model = android.os.Build.MODEL;
		String brand = android.os.Build.BRAND;
		buf.append(getResu(R.string.phone_brand)).append(brand + "," + model)
				.append("\n");
		buf.append(getResu(R.string.os_version)).append(
				android.os.Build.VERSION.RELEASE);
		return buf.toString();
	}

	public String getResu(int id) {
		return getResources().getString(id);
	}

	/**
	 * Returning true with no items keeps the options menu enabled, so the menu key still reaches
	 * onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Each time the menu is prepared, the drawer is toggled, so the menu key acts as a drawer
	 * switch.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mDrawer.isOpened()) {
			mDrawer.animateClose();
		} else {
			mDrawer.animateOpen();
		}
		return true;
	}
}
