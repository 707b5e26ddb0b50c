// Stand-in for Google Mobile Ads' reward, handed to the listener when a rewarded ad was watched.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
