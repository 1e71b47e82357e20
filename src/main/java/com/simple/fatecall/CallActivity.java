/*
 * Edits one scheduled incoming-call entry: it loads a ScheduleVO by the "alarmId" extra or creates
 * a new one, shows its fields, and writes it back through ScheduleDAO. Each settings row opens
 * another screen with startActivityForResult under its own request code, and onActivityResult
 * copies the returned value into vo and the matching view. vo is therefore the shared state that
 * saveCall finally persists together with the name, number and checkbox flags. The caller icon
 * comes from the camera or gallery, passes through a crop activity that returns a bitmap, and is
 * written as a PNG under the fate2call folder of external storage.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 来电设置页面
 * 
 *
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" }) public class CallActivity extends EasyActivity {

	private TextView centerTv;//middle title
	private AutoCompleteTextView callName;// user name
	private AutoCompleteTextView callNumber;// user number
	private TextView timeTv;// set alarm time
	private TextView stateTv;// call state
	private TextView modelTv;// user call UI
	private TextView ringtoneTv;// set user alert music
	private ImageView phoneImage;// about user icon
	
	private CheckBox cbLog;//show the log  
	private CheckBox cbNotif;//show the notification  
	private CheckBox cbVibrator;//show the user alert vibrtor  
	
	
	private AdView mAdView = null;// onload admob
	
	// Filled from the phoneState array in onCreate and indexed directly by vo.getComeState().
	private String[] callState=null;
	// Indexed directly by vo.getLookFace(), so a look value must lie in 0..9; updateUi shows entry
	// 8 when the look is -1.
	private String[] callUI={"android_1.6","android_2.2.x", "android_2.3.x", 
			"android_4.0.x","android_4.2.x", "htc", "sony","samsung_new", 
			"samsung_old", "IPhone"};
	
	// The entry being edited; every result handler writes into it, but nothing reaches the
	// database until saveCall runs.
	private ScheduleVO vo = null;
	private ScheduleDAO dao = null;
	
	private final static int PHOTO_REQUEST_TAKEPHOTO = 3;// take photo from camera
	private final static int PHOTO_REQUEST_GALLERY = 4;// select photo from gallery.
	private final static int PHOTO_REQUEST_CUT = 5;// cut look bmp from camera or gallery
	// -1 while the entry is new, then the id returned by dao.save.
	private int mId ;
	
	// The name is fixed when the activity is constructed, so every camera shot in this instance
	// targets the same file, which the camera result then crops.
	private File tempFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()
			+"/"+"fate2call/",getPhotoFileName());
	
    // Set by saveMyBitmap and read by setPicToView to build the stored icon URI.
    private File myFilePath=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_create_acty);
		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.alarm_model);

		callName = (AutoCompleteTextView) findViewById(R.id.call_name);
		callNumber = (AutoCompleteTextView) findViewById(R.id.call_number);
		timeTv = (TextView) findViewById(R.id.time_tv);
		stateTv = (TextView) findViewById(R.id.state_tv);
		modelTv = (TextView) findViewById(R.id.model_tv);
		ringtoneTv = (TextView) findViewById(R.id.ringtone_tv);
		phoneImage = (ImageView) findViewById(R.id.phone_image);
		
		cbLog = (CheckBox) findViewById(R.id.checkBox_log);
		cbVibrator = (CheckBox) findViewById(R.id.checkBox_vibrator);
		cbNotif = (CheckBox) findViewById(R.id.checkBox_notif);
		dao = new ScheduleDAO(CallActivity.this);
		mId = getIntent().getIntExtra("alarmId", -1);
		// A missing extra yields the default -1, which means a new entry instead of a lookup.
		if (mId == -1) {
			vo = new ScheduleVO(CallActivity.this, 1);
		} else {
			vo = dao.getScheduleByID(CallActivity.this, mId);
			if (vo == null) {// data error;
				// An id with no stored row closes the screen before any view is filled; the return
				// skips the rest of onCreate.
				finish();
				return;
			}
		}
		callState=getResources().getStringArray(R.array.phoneState);
		updateUi();

		// The banner is loaded through mHandler 15 ms later, so loadAdmob runs on the main thread
		// after onCreate has returned.
		mHandler.sendEmptyMessageDelayed(0, 15);
	}

	/**
	 * load admob
	 */
	private void loadAdmob() {
		// Each call adds another banner view to the container; onCreate triggers it only once.
		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);
		// Create the adView
		mAdView = new AdView(this, AdSize.BANNER, MainActivity.ADMOBID);

		// Add the adView to it
		adLinearLayout.addView(mAdView);

		// Initiate a generic request to load it with an ad
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);

	}

	/**
	 * update user data info
	 */
	public void updateUi() {
		
		stateTv.setText(callState[vo.getComeState()]);
		callName.setText(vo.getName());
		callNumber.setText(vo.getNumber());
		// -1 falls back to callUI[8], the same array the look picker's result indexes.
		if (vo.getLookFace() == -1) {
			modelTv.setText(callUI[8]);
		} else {
			modelTv.setText(callUI[vo.getLookFace()]);
		}
		timeTv.setText(new SimpleDateFormat(dayFormatType).format(
				new Date(vo.getAlartime())));
		final Ringtone r = RingtoneManager.getRingtone(CallActivity.this,
				Uri.parse(vo.getAlertUri()));
		if (r != null) {
			ringtoneTv.setText(r.getTitle(CallActivity.this));
		} else {
			ringtoneTv.setText(R.string.ringtone_default);
		}
		// The icon is applied only when the stored string has at least 5 characters, so null or
		// short values keep the layout's default image.
		if (vo.getIconUri()!=null &&vo.getIconUri().toString().length() >= 5) {
			phoneImage.setImageURI(Uri.parse(vo.getIconUri()));
		} 
		// The three flags are stored as 0 when enabled and 1 when disabled; saveCall writes back
		// the same encoding.
		if(vo.getAddToList()==0){
			cbLog.setChecked(true);
		}else{
			cbLog.setChecked(false);
		}
		if(vo.getVibrator()==0){
			cbVibrator.setChecked(true);
		}else{
			cbVibrator.setChecked(false);
		}
		if(vo.getShowNotif()==0){
			cbNotif.setChecked(true);
		}else{
			cbNotif.setChecked(false);
		}
		
	}
	
	
	// Returns false without saving when the name or number is empty and privacy-call mode is off.
	// Otherwise it fills the blanks, copies the flags and text into vo, and saves.
	public boolean saveCall(){
		String name = callName.getText().toString();
		String number = callNumber.getText().toString();
		if (name == null || TextUtils.isEmpty(name)) {
			// With privacy-call mode on, an empty name becomes the default_person string instead
			// of being refused.
			if(Constants.getPrivacyCall(this)){
				name=getResources().getString(R.string.default_person);
			}else{
				Toast.makeText(CallActivity.this,R.string.phone_name_error,Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (number == null || TextUtils.isEmpty(number)) {
			
			if(Constants.getPrivacyCall(this)){
				// Same rule for the number: a fixed placeholder replaces an empty field.
				number = "12345678901";
			}else{
				Toast.makeText(CallActivity.this,R.string.phone_number_error,Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		if(cbNotif.isChecked()){
			vo.setShowNotif(0);
		}else{
			vo.setShowNotif(1);
		}
		
		if(cbVibrator.isChecked()){
			vo.setVibrator(0);
		}else{
			vo.setVibrator(1);
		}
		
		if(cbLog.isChecked()){
			vo.setAddToList(0);
		}else{
			vo.setAddToList(1);
		}
		
		vo.setName(name);
		vo.setNumber(number);
		// The id returned by the save is kept both in mId and on vo.
		mId = dao.save(CallActivity.this, vo);
		vo.setWorkId(mId);
		return true;
	}
	
	public void onClick(View v) {  
		switch (v.getId()) {
		case R.id.left_btn:
			// When save-on-back is enabled the entry is saved first, but the screen closes even if
			// saveCall refused an empty field.
			if(Constants.getSaveBack(this)){
				saveCall();
			}
			finish();
			break;
		case R.id.right_btn:
			// The screen stays open while a field is refused.
			if (saveCall()) {
				finish();
			}
			break;

		case R.id.select_phone:
			showSelectDialog();
			break;

		case R.id.phone_image:
			showSelectDialog();
			break;

		case R.id.alarm_set_item1:
			Intent intentState = new Intent();
			intentState.setClass(CallActivity.this, SelectState.class);
			intentState.putExtra("state", vo.getComeState());
			intentState.putExtra("type", vo.getWorkTypeId());
			// Request code 7; the current state and work type are passed so the picker can
			// preselect them.
			startActivityForResult(intentState, 7);
			break;

		case R.id.alarm_set_item2:
			Intent intentTime = new Intent();
			intentTime.setClass(CallActivity.this, TimeDateActy.class);
			intentTime.putExtra("time", vo.getAlartime());
			intentTime.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentTime, 2);
			break;

		case R.id.alarm_set_item3:
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

			// The picker offers both the default and the silent entries; its answer returns under
			// request code 1.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			startActivityForResult(intent, 1);// 获取铃声的实际Uri

			break;

		case R.id.alarm_set_item4:
			Intent intentIcon = new Intent();
			intentIcon.setClass(CallActivity.this, FateCallUI.class);
			startActivityForResult(intentIcon, 6);
			break;
		case R.id.from_contacts:
			try {
				// Build.VERSION.SDK is a string and must be parsed. Above 4 the newer contacts
				// provider URI is used, otherwise the older people URI. Either way the pick
				// returns under request code 0, and any exception only shows a toast.
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				if (sdkVersion > 4) {
					Intent intent1 = new Intent(
							"android.intent.action.PICK",
							Uri.parse("content://com.android.contacts/contacts"));
					startActivityForResult(intent1, 0);
				} else {
					Intent intent1 = new Intent("android.intent.action.PICK",
							Uri.parse("content://contacts/people/"));
					startActivityForResult(intent1, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CallActivity.this, "error", Toast.LENGTH_SHORT).show();
			}
			break;
		}
    }
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key follows the same save-on-back rule as the left button, and super still
			// handles the key whether or not saveCall accepted the fields.
			if(Constants.getSaveBack(this)){
				saveCall();
			}
		}
		return super.onKeyDown(keyCode, event);
		
	}

		// Touching outside or pressing back dismisses the dialog. Each item starts its request and
		// then cancels the dialog itself.
		public void showSelectDialog() {

			View myView = LayoutInflater.from(CallActivity.this).inflate(
					R.layout.select_photo_dialog, null);
			final Dialog dialog = new Dialog(this,R.style.MyDialogStyle);
			dialog.setContentView(myView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			LinearLayout btn1, btn2;
			btn1 = (LinearLayout) myView.findViewById(R.id.item_camera);
			btn2 = (LinearLayout) myView.findViewById(R.id.item_gallery);

			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// EXTRA_OUTPUT makes the camera write the photo to tempFile instead of
					// returning it as data.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
					dialog.cancel();
				}
			});

			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
					dialog.cancel();
				}
			});

		}

	@SuppressLint("SimpleDateFormat") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked only for the camera, which returns no data. Cases that need data
		// return early when it is null, which also skips super.onActivityResult.
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				startPhotoZoom(data.getData(), 150);
			}
			break;

		case PHOTO_REQUEST_TAKEPHOTO:
			// 从相机返回的数据; a cancelled camera wrote no file to crop.
			if (resultCode == RESULT_OK) {
				// Crops the file the camera wrote through EXTRA_OUTPUT.
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				setPicToView(data);
			}
			break;

		case 1:
			if (data != null) {
				try {
					Uri pickedUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					Ringtone r = RingtoneManager.getRingtone(
							CallActivity.this, pickedUri);
					// The picker returns a null URI when Silent is chosen; it is stored as "", which
					// plays nothing.
					vo.setAlertUri(pickedUri == null ? "" : pickedUri.toString());
					if (r != null) {
						ringtoneTv.setText(r.getTitle(CallActivity.this));
					} else {
						ringtoneTv.setText(R.string.ringtone_default);
					}
				} catch (Exception e) {
					// On any failure the entry falls back to the system default ringtone URI and
					// label.
					ringtoneTv.setText(R.string.ringtone_default);
					vo.setAlertUri(RingtoneManager.getDefaultUri(
							RingtoneManager.TYPE_RINGTONE).toString());
					e.printStackTrace();
				}

			} else {
				return;
			}
			break;

		case 2:
			if (data != null) {
				// A result without the extra stores time 0.
				long alartime = data.getLongExtra("time", 0);
				vo.setAlartime(alartime);
				timeTv.setText(new SimpleDateFormat(dayFormatType).format(new Date(alartime)));
			} else {
				return;
			}
			break;

		case 7:
			if (data != null) {
				int comeState = data.getIntExtra("state", 0);
				// The returned state indexes callState directly, so it must be a valid position in
				// that array.
				stateTv.setText(callState[comeState]);
				vo.setComeState(comeState);
			} else {
				return;
			}
			break;

		case 6:
			if (data != null) {
				int lookface = data.getIntExtra("lookface", 0);
				modelTv.setText(callUI[lookface]);
				vo.setLookFace(lookface);
			} else {
				return;
			}
			break;

		case 0:
			if (data != null) {
				try {
					// 得到联系人Uri
					Uri uri = data.getData();
					// readMyContacts gives the name at index 0 and the number at index 1; vo
					// changes only if both reads succeed.
					String []info=readMyContacts(uri);
					vo.setName(info[0]);
					vo.setNumber(info[1]);
					callName.setText(info[0]);
					callNumber.setText(info[1]);
				} catch (Exception e) {
					// On failure vo keeps its old values, the name field is restored from it and
					// the number field shows a single space.
					callName.setText(vo.getName());
					callNumber.setText(" ");
					e.printStackTrace();
				}
			} else {
				return;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// Requests a 1:1 crop scaled to size by size, so 150 gives 150×150. return-data makes the
	// bitmap come back in the "data" extra, which setPicToView reads under PHOTO_REQUEST_CUT.
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data为true时，会直接返回bitmap数据
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// The bitmap is shown at once; the icon URI is updated only if writing the file does not throw
	// IOException. A crop that returns no bitmap changes nothing.
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null && bundle.getParcelable("data") != null) {
			Bitmap photo = bundle.getParcelable("data");
			phoneImage.setImageBitmap(photo);
			
			try {
				saveMyBitmap(getPhotoFileName(), photo);
		
				// myFilePath was set by saveMyBitmap before writing, so the URI names the new PNG.
				vo.setIconUri(Uri.fromFile(myFilePath).toString());
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
            Date date = new Date(System.currentTimeMillis());
            // Quotes keep IMG literal, giving IMG_, then date and time to the second, then .png;
            // two calls in the same second produce the same name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            return dateFormat.format(date) + ".png";
    }
	
	// Creates the fate2call folder if needed, records the target in myFilePath and writes the
	// bitmap as PNG.
	public void saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException {
		File f;
	    String fatherPath=Environment.getExternalStorageDirectory().getAbsolutePath()
		+"/"+"fate2call/";
	    File file = new File(fatherPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		f = new File(fatherPath+ getPhotoFileName());
		myFilePath=f;
		f.createNewFile();
		// With no stream there is nothing to write; setPicToView then keeps the old icon URI.
		FileOutputStream fOut = new FileOutputStream(f);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		// Errors from flush and close are printed and swallowed; only failures while creating or
		// opening the file reach setPicToView.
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
	
	@Override
	protected void onDestroy() {
		// Releases the DAO opened in onCreate.
		if (dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}
	
	// Built on the main thread, so handleMessage runs there; every message loads a banner, and
	// onCreate sends exactly one.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadAdmob();
			super.handleMessage(msg);
		}

	};
}
