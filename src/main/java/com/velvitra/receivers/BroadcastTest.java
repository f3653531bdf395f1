/*
 * Receives a broadcast, finds a package name carried as a ComponentName extra, and logs that
 * package's user-visible application label.
 */
package com.velvitra.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velvitra.application.ForeverApplication;
import com.velvitra.models.dto.ShareRequest;
import com.velvitra.utils.CurrentUserUtils;

public class BroadcastTest extends BroadcastReceiver {
	
	private static final String TAG = "BroadcastTest";

	@Override public void onReceive(Context context, Intent intent) {
		
		String mediaPackageName = null;
		// Every extra is scanned, so when several extras are ComponentName values, the last one in
		// key-set order wins; with none, mediaPackageName stays null and is still passed to
		// getAppName.
		if (intent.getExtras() != null){
			for (String key : intent.getExtras().keySet()){
				
				if (intent.getExtras() != null && intent.getExtras().get(key) != null
						&& intent.getExtras().get(key) instanceof ComponentName){
					
					mediaPackageName = ((ComponentName) intent.getExtras().get(key)).getPackageName();
				}
			}
		}
		Log.d(TAG, "onReceive: " + getAppName(mediaPackageName));
	}
	
	private ShareRequest prepareShareRequest(Context context, String media, String url){
		ShareRequest shareRequest = new ShareRequest();
		shareRequest.setUserId(CurrentUserUtils.getUserDetails(context).getUserId());
		shareRequest.setMedia(media);
		shareRequest.setUrl(url);
		shareRequest.setTimeStamp(System.currentTimeMillis());
		
		return shareRequest;
	}
	
	/**
	 * Resolves the label through the application-wide context rather than the receiver's context.
	 * A NameNotFoundException leaves applicationInfo null, so an uninstalled or unknown package
	 * yields "(unknown)" instead of an exception, and String.valueOf turns the CharSequence label
	 * into a String.
	 */
	private String getAppName(String packageName){
		PackageManager packageManager = ForeverApplication.getContext().getPackageManager();
		
		ApplicationInfo applicationInfo = null;
		try{
			applicationInfo = packageManager.getApplicationInfo(packageName,0);
		}catch (PackageManager.NameNotFoundException ignored){}
		
		return String.valueOf(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
	}

}
