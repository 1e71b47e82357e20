/*
 * Stand-in for the AdMob SDK's AdRequest (an ad service is not rebuilt here): an empty request
 * that AdView.loadAd accepts.
 */
package com.google.ads;

public class AdRequest {
}
