/*
 * Shows a static incoming-call screen for the scheduled call held in vo. BaseCall.onCreate, run
 * first through super.onCreate, reads vo from the launching intent, and this onCreate then fills
 * the model_g15 layout with the caller's name, number, call-state label and optional photo.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.fatecall.R;
import com.simple.widget.ShanxueSlideTab;

public class Android15Model extends BaseCall{

	private String[] callState = null;
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private LinearLayout android23Hold;
	private ShanxueSlideTab tab = null;
	private TextView decTV;
	private TextView ansTV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_g15);
		
		callState = getResources().getStringArray(R.array.phoneState);
		photoIv=(ImageView)findViewById(R.id.photoIV);
		tab=(ShanxueSlideTab)findViewById(R.id.slidingTab);
		nameTV=(TextView)findViewById(R.id.nameTV);
		numberTv=(TextView)findViewById(R.id.numberTV);
		incomingTV=(TextView)findViewById(R.id.incomingTV);//来自
		decTV=(TextView)findViewById(R.id.decTV);
		ansTV=(TextView)findViewById(R.id.ansTV);
		android23Hold=(LinearLayout)findViewById(R.id.android23_hold);
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// getComeState() is used directly as an index into the phoneState string array, so it must
		// lie within that array's bounds; for example, 0 picks the array's first label.
		incomingTV.setText(callState[vo.getComeState()]);
		// A call without a photo keeps the layout's default image.
		if (vo.getIconUri() != null) {
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
		tab.setOnTriggerListener(new ShanxueSlideTab.LinphoneSliderTriggered() {
			
			public void onRightHandleTriggered() {
			}
			
			public void onLeftHandleTriggered() {
			}
		});
		
		
		
	}
}
