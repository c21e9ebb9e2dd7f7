/*
 * Adds an ad banner to activities and runs product purchases through BillingService. A successful
 * purchase is recorded in the default SharedPreferences under a key built from the same tag.
 * getInstance hands out one shared instance, which keeps no state of its own.
 */
package com.obmera.everythingfb;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obmera.everythingfb.util.IabException;

import ads.AdBanner;
import billing.BillingService;

/**
 * Ads and in-app purchases. A bought product "everythingfb.<tag>" is kept as
 * PURCHASED.everythingfb.<tag> = true in the default SharedPreferences.
 */
public class Monetization {

    private static Monetization instance;

    public static synchronized Monetization getInstance(Context context) {
        if (instance == null)
            instance = new Monetization();
        return instance;
    }

    /**
     * Shows a banner at the bottom of the activity.
     */
    public void initAds(Activity activity) {
        activity.addContentView(new AdBanner(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void buyClick(String tag, Activity activity) {
        try {
            purchase("everythingfb." + tag);
            // This line is reached only when purchase returned without throwing, so a refused
            // purchase stores nothing; commit writes synchronously before the call returns.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("PURCHASED.everythingfb." + tag, true).commit();
        } catch (IabException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void purchase(String sku) throws IabException {
        int response = BillingService.purchase(sku);
        // Any response other than RESULT_OK becomes an IabException, and buyClick shows its
        // message as a toast.
        if (response != BillingService.RESULT_OK)
            throw new IabException(response, "Purchase of " + sku + " failed: not paid");
    }
}
