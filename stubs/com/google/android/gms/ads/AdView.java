// Stand-in for the ads SDK's banner view (the ad service is not rebuilt here): a plain view
// that fetches and draws no ad. Once destroyed it is hidden for good, as a destroyed banner shows
// no more ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests nothing here, unlike the SDK, which fetches a banner.
	 */
	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
