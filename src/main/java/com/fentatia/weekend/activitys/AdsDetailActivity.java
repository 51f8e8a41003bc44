/*
 * Turns an ad passed in the intent into title and url extras, then lets ExternalLinkDetailActivity
 * show that page.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.models.Ads;
import com.fentatia.weekend.models.SplashAdxing;

/**
 * The landing page of an ad: a feed ad ("ads") or the splash ad ("SplashAdxing"), shown like an
 * external link with the ad's title.
 */
public class AdsDetailActivity extends ExternalLinkDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are rewritten before super.onCreate, so the parent reads them from the same
        // intent.
        Ads ads = (Ads) getIntent().getSerializableExtra("ads");
        SplashAdxing splashAdxing = (SplashAdxing) getIntent().getSerializableExtra("SplashAdxing");
        // A feed ad takes priority over a splash ad. For a splash ad only the first entry's click
        // url is used, and no title is set.
        if (ads != null) {
            getIntent().putExtra("title", ads.getTitle());
            getIntent().putExtra("url", ads.getClickUrl());
        } else if (splashAdxing != null && splashAdxing.getAds() != null && splashAdxing.getAds().size() > 0) {
            getIntent().putExtra("url", splashAdxing.getAds().get(0).getCreative_elements().getClick_url());
        }
        super.onCreate(savedInstanceState);
    }
}
