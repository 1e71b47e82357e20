/*
 * Shows the about screen and lets the user send feedback by mail through whatever app handles a
 * plain-text ACTION_SEND. The feedback body is built from string resources plus the device brand,
 * model and OS release, so the receiver can see which device and build sent it.
 */
package com.simple.fatecall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/***
 * ABOUT US--
 * 展示软件相关信息
 * 
 *
 */
public class AboutActy extends EasyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_acty);
		// INVISIBLE hides the shared title bar's right button but keeps its space, so the layout
		// does not shift.
		findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
	}
	
	public void onClick(View v) {  
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.feedback:
			feedBackSend();
			break;
		}
    }
	
	public void feedBackSend(){
		
		Intent intent = new Intent(Intent.ACTION_SEND);//创建Intent对象 
		
		intent.setType("text/plain");//设置邮件格式
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });//设置收件人      
		intent.putExtra(Intent.EXTRA_SUBJECT, getResu(R.string.app_feed_name));//设置主题       
		intent.putExtra(Intent.EXTRA_TEXT, createFeedText());//设置邮件正文      
		startActivity(intent);//调用发送邮件的程序
		
	}
	
	/**
	 * Body lines in order: feedback prompt, version label with version number, brand and model
	 * joined by a comma, then the OS release with no trailing newline.
	 */
	public String createFeedText(){
		StringBuffer buf =new StringBuffer();
		buf.append(getResu(R.string.app_feed)).append("\n");
		buf.append(getResu(R.string.app_verison)).append(getResu(R.string.versionnum)).append("\n");
		//phone compory.
		String model = android.os.Build.MODEL; // 手机型号  
        String brand = android.os.Build.BRAND;//手机品牌  
        buf.append(getResu(R.string.phone_brand)).append(brand+","+model).append("\n"); 
		//os version
        buf.append(getResu(R.string.os_version)).append(android.os.Build.VERSION.RELEASE);  
         
		return buf.toString();
	}

	public String getResu(int resId){
		return getResources().getString(resId);
	}
	
}
