/*
 * Static helpers that read the installed package's version name, show a short toast built from the
 * R.layout.toast view, and pack that version plus Build fields into a JSON string. All three take
 * their context from CMainApplication.getAppContext(), so that context must already be available
 * when any of them is called.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {

	public AppInfo()
	{
	}
	
	public static final String getAppVersion()
	{
	    PackageInfo pInfo;
	    // Fallback that is returned when the package lookup throws, because the catch below
	    // swallows every exception.
	    String version = "0.0";

		try {
			pInfo = CMainApplication.getAppContext().getPackageManager().getPackageInfo(CMainApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (Exception e) { }

		return version;
	}
	
    public static final void showToast(String message) {
    	LayoutInflater inflater = (LayoutInflater) CMainApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's own root view becomes the toast's custom view.
		View layout = inflater.inflate(R.layout.toast, null);

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);

		Toast toast = new Toast(CMainApplication.getAppContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	public final static String getDeviceInfoJson()
	{
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("version", getAppVersion());
			jsonObj.put("manufacturer", Build.MANUFACTURER);
			jsonObj.put("brand", Build.BRAND);
			jsonObj.put("product", Build.PRODUCT);
			jsonObj.put("model", Build.MODEL);
			jsonObj.put("device", Build.DEVICE);
			jsonObj.put("release", Build.VERSION.RELEASE);
			// SDK_INT goes in as a number and every other field as a string. If a put throws, the
			// keys already added stay in the result.
			jsonObj.put("sdk", Build.VERSION.SDK_INT);

		} 
		catch (JSONException jsonEx) {
			// do nothing
		}


		return jsonObj.toString();
		}
}
