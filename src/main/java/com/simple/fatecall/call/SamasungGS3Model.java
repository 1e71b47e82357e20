/*
 * Shows an incoming-call screen: it loads the GS3 layout, fills the name, number and state text
 * from the inherited vo, and sets the caller photo when a URI is present. All of this work runs
 * once in onCreate, and the window feature is requested before the content view, as Android
 * requires.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.fatecall.R;

public class SamasungGS3Model extends BaseCall{

	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private TextView decTV;
	private TextView ansTV;
	private String [] callState = null;
	private LinearLayout android23Hold;
	private Chronometer mChronometer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_sumsung_gs3);
		
		
		callState = getResources().getStringArray(R.array.phoneState);
		
		photoIv = (ImageView) findViewById(R.id.photoIV);

		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		decTV = (TextView) findViewById(R.id.decTV);
		ansTV = (TextView) findViewById(R.id.ansTV);
		android23Hold = (LinearLayout) findViewById(R.id.samsung_receive_call_linear);
		mChronometer =(Chronometer) findViewById(R.id.time);
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// vo.getComeState() indexes the phoneState array and must be within its bounds, or this
		// line throws.
		incomingTV.setText(callState[vo.getComeState()]);
		// A call without a photo keeps the layout's default image.
		if (vo.getIconUri() != null) {
			// Any non-null string is parsed here, with no minimum length check.
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
	}
}
