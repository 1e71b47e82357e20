/*
 * Shows an incoming-call screen: it loads the Note2 layout, fills the name, number and state text
 * from the inherited vo, sets the caller photo when a URI is present, and registers a listener on
 * the slide tab for its left and right handles. Everything is set up once in onCreate, and the
 * window feature is requested before the content view, as Android requires.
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

public class SamasungNote2Model extends BaseCall{

	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private TextView decTV;
	private TextView ansTV;
	private String [] callState = null;
	private ShanxueSlideTab tab = null;
	private LinearLayout android23Hold;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_sumsung_note2);
		
		
		callState = getResources().getStringArray(R.array.phoneState);
		
		photoIv = (ImageView) findViewById(R.id.photoIV);
		// The layout's slidingTab view must be a ShanxueSlideTab, or this cast throws a
		// ClassCastException.
		tab = (ShanxueSlideTab) findViewById(R.id.slidingTab);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		
		decTV = (TextView) findViewById(R.id.decTV);
		ansTV = (TextView) findViewById(R.id.ansTV);
		android23Hold = (LinearLayout) findViewById(R.id.android23_hold);
		
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// getComeState() must index within the phoneState array, or this line throws.
		incomingTV.setText(callState[vo.getComeState()]);
		
		// A call without a photo keeps the layout's default image.
		if (vo.getIconUri() != null) {
			// Any non-null string is parsed, with no length check.
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
		tab.setOnTriggerListener(new ShanxueSlideTab.LinphoneSliderTriggered() {
			@Override
			public void onRightHandleTriggered() {
				
			}
			
			@Override
			public void onLeftHandleTriggered() {
				
			}
		});
		
	}
}
