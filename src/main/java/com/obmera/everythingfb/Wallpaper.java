/*
 * Offers to set the current fact's image as the device wallpaper, gated by a purchase flag in the
 * default shared preferences. setWallpaper must be called first, because it stores the activity
 * that every other method uses. It then shows either a purchase prompt that hands off to
 * Monetization or a confirmation dialog. On Yes, that dialog starts a background thread that
 * downloads, decodes and applies the image, and posts toasts back through the activity's UI
 * thread. getHqImageUrl is a standalone helper for rewriting URLs.
 */
package com.obmera.everythingfb;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Wallpaper {
	
	/**
	 * Assigned only in setWallpaper; calling the other methods before it dereferences null.
	 */
	FactViewActivity sender;
	
	public void setWallpaperBuy(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	Monetization.getInstance(sender.getApplicationContext()).buyClick("wallpaper", sender);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setMessage("To set fact images as your wallpaper, please help us by making a small contribution.").setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	}
	
	public void setWallpaper(FactViewActivity sender)
	{
		this.sender = sender;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(sender);
		// A missing key reads as false, so a user with no recorded purchase sees the purchase
		// prompt.
		boolean wallpaperPurchased = prefs.getBoolean("PURCHASED.everythingfb.wallpaper", false);

		if (wallpaperPurchased)
			showSetWallpaperDialog();
		else
			setWallpaperBuy();

	}
	
	public void showSetWallpaperDialog()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	// The download may not run on the UI thread.
		        	new Thread(new Runnable() {
		        		@Override
		        		public void run() {
		        			setWallpaperActual();
		        		}
		        	}).start();
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(sender);
		builder.setMessage("Set fact image as wallpaper?").setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	}
	
	public void setWallpaperActual() 
	{
		WallpaperManager myWallpaperManager;
		URL urlImage;
		try {
			
			// Takes the "Image" column of the current fact's CSV record; a malformed URL jumps to
			// the outer catch, so nothing below runs.
			urlImage = new URL(sender.csvParser.getRecord(sender.mCurrentFactId).get("Image"));
			Log.v("everythingfb", "setWallpaperActual url: " + urlImage);
			Bitmap bitmapImage = null;
			
			try {
				InputStream stream = urlImage.openStream();
				try {
					bitmapImage = BitmapFactory.decodeStream(stream);
				} finally {
					stream.close();
				}
				Log.v("everythingfb", "setWallpaperActual bitmap: " + bitmapImage);
				// A stream that does not decode gives null, which becomes an IOException so it
				// gets the same toast as a network failure; execution then continues past the
				// catch with a null bitmap.
				if (bitmapImage == null)
					throw new IOException("Not an image: " + urlImage);
			} catch (IOException e) {
				showToast("Error setting wallpaper");
				
				e.printStackTrace();
			}
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			sender.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			// The screen's pixel size is later passed as the wallpaper's desired dimensions.
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			
			myWallpaperManager = WallpaperManager.getInstance(sender);
        	
        	try {
        		// A null bitmap, from a failed download or an undecodable stream, skips setting
        		// the image; its error was shown above.
        		if (bitmapImage != null)
        			myWallpaperManager.setBitmap(bitmapImage);
        		// Runs even when the bitmap is null, so the suggested size is applied without a
        		// new image.
        		myWallpaperManager.suggestDesiredDimensions(width, height);
        		if (bitmapImage != null)
        			showToast("Wallpaper Set");
        	} catch (IOException e) {
        		showToast("Error setting wallpaper");
        		e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			showToast("Error setting wallpaper");
			e.printStackTrace();
		}

	}

	// setWallpaperActual runs on its own thread; toasts are made on the UI thread.
	void showToast(final String text) {
		sender.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sender, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 
	 * Convert thumbnail images to fullscreen if possible
	 * Specifically, remove thumb/ and the last file name on wikipedia images.
	 */
	public String getHqImageUrl(String imageSrc)
	{
		if (imageSrc.contains("upload.wikimedia.org") && imageSrc.contains("/thumb/"))
		{
			// Drops the last slash and everything after it.
			String pathWithoutFilename = imageSrc.substring(0, imageSrc.lastIndexOf("/"));
			// For example, "…/commons/thumb/a/ab/X.jpg/220px-X.jpg" loses "/220px-X.jpg", then
			// splits into "…/commons" and "a/ab/X.jpg", giving "…/commons/a/ab/X.jpg"; any later
			// "/thumb/" pieces are dropped.
			return pathWithoutFilename.split("/thumb/")[0] + "/" + pathWithoutFilename.split("/thumb/")[1];
		}
		return imageSrc;
	}
    
}
