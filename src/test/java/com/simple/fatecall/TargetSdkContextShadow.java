/*
 * Replaces Robolectric's check of service intents so it runs only when the app's targetSdkVersion
 * is Lollipop (API 21) or higher. Below that, implicit service intents pass with no validation.
 */
package com.simple.fatecall;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; Android does so only for apps that target
 * Lollipop or later. The app targets API 17 and starts and stops its ringing service by action,
 * so the phone's rule is restored here (registered in robolectric.properties).
 */
@Implements(className = "android.app.ContextImpl")
public class TargetSdkContextShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// With targetSdkVersion 17 this is false, so super is never called and starting the
		// service by action is allowed.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
