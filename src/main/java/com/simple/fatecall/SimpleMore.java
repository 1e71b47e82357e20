/*
 * Adds nothing to EasyActivity; onCreate only calls the superclass.
 */
package com.simple.fatecall;

import android.os.Bundle;

public class SimpleMore extends EasyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
