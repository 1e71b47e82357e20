/*
 * Shows a screen with no layout; onCreate adds nothing.
 */
package com.simple.fatecall;

import android.os.Bundle;

public class ChoicePerson extends EasyActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
