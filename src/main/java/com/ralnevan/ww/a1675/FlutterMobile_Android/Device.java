/*
 * Static helpers that answer device and app questions and launch system activities, each going
 * through the activity returned by FlutterMobile.getActivity(). Version lookups read this app's
 * PackageInfo and return an empty string or -1 when the lookup fails. The email and SMS senders
 * start a system activity, then post an "inviteSent" notification through FlutterMobile. When no
 * activity can take the intent, they show a toast on the UI thread instead.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class Device
{
	
	/**
	 * Only checks whether some installed activity resolves an ACTION_VIEW intent for the parsed
	 * URI, without starting it; a web URL on a device with a browser yields a non-null component
	 * and true.
	 */
	public static boolean CanOpenURL(String url){
		
		final PackageManager packageManager = FlutterMobile.getActivity().getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(packageManager) != null)
		{
		    return true;
		}else{
			return false;
		}

	}
	
	/**
	 * Nothing checks resolvability here, and startActivity throws ActivityNotFoundException when
	 * no activity handles the URI, so callers can check with CanOpenURL first.
	 */
	public static void openURL(String url){
		
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		FlutterMobile.getActivity().startActivity(intent);

	}

	/**
	 * The integer versionCode is formatted with Locale.US so digits stay ASCII, e.g. 42 becomes
	 * "42"; the result stays empty if the package lookup fails.
	 */
	public static String getVersionCode()
	{
		String code = "";

		try
		{
			PackageInfo pInfo = FlutterMobile.getActivity().getPackageManager().getPackageInfo(FlutterMobile
					.getActivity().getPackageName(), 0);
			code = String.format(Locale.US, "%s", pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return code;

	}

	/**
	 * Joins the flattened component name, version name and version code, e.g. "pkg/.Main 1.2 build
	 * 42"; returns an empty string if the lookup fails.
	 */
	public static String getVersionInformationString()
	{
		String versionInfo = "";

		try
		{
			PackageInfo pInfo = FlutterMobile.getActivity().getPackageManager().getPackageInfo(FlutterMobile
					.getActivity().getPackageName(), 0);
			versionInfo = String.format(Locale.US, "%s %s build %s", FlutterMobile.getActivity().getComponentName()
					.flattenToString(), pInfo.versionName, pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionInfo;
	}

	public static String getVersionString()
	{
		String versionStr = "";

		try
		{
			PackageInfo pInfo = FlutterMobile.getActivity().getPackageManager().getPackageInfo(FlutterMobile
					.getActivity().getPackageName(), 0);
			// The format begins with a space, so version "1.2" with code 42 yields " 1.2 build
			// 42".
			versionStr = String.format(Locale.US, " %s build %s", pInfo.versionName, pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionStr;
	}

	public static int getBuildVersion()
	{
		// -1 is returned when the package lookup fails, since no real version code is read.
		int buildVersion = -1;
		try
		{
			PackageInfo pInfo = FlutterMobile.getActivity().getPackageManager().getPackageInfo(FlutterMobile
					.getActivity().getPackageName(), 0);
			buildVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return buildVersion;
	}

	public static String getDeviceIdentifier()
	{
		// Reads Settings.Secure.ANDROID_ID through the activity's content resolver and returns it
		// as is.
		String identifier = Settings.Secure.getString(FlutterMobile.getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return identifier;
	}

	public static String getDeviceString()
	{
		String deviceString = android.os.Build.MODEL;
		return deviceString;
	}

	public static void sendHTMLEmail(String subject, String message)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 MIME type limits the chooser to apps that accept email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml turns the HTML string into styled text, so markup in message is rendered
		// instead of sent literally.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));

		try
		{
			FlutterMobile.getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			// Posted as soon as the chooser starts, before the user has picked an app or actually
			// sent anything.
			FlutterMobile.postNotificationJava("inviteSent", "{}");
		} catch (android.content.ActivityNotFoundException ex)
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					Toast.makeText(FlutterMobile.getActivity(), "There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			};
			// The toast is posted to the UI thread because this method may be called from a non-UI
			// thread.
			FlutterMobile.getActivity().runOnUiThread(task);
		}
	}

	/**
	 * Telephony.Sms.getDefaultSmsPackage needs API 19; the SDK_INT > JELLY_BEAN_MR2 (18) check
	 * keeps it off older devices, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public static void sendSMS(String message)
	{
		try
	    {
	        final String appPackageName;
	        Intent sendIntent = null;
	        
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        	appPackageName = Telephony.Sms.getDefaultSmsPackage(FlutterMobile.getContext());
		        sendIntent = new Intent(Intent.ACTION_SEND);
		        sendIntent.setType("text/plain");
		        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		        // With no default SMS app the intent has no package, so any app that accepts
		        // text/plain ACTION_SEND can take it.
		        if (appPackageName != null)
		        {
		            sendIntent.setPackage(appPackageName);
		        }
				FlutterMobile.getActivity().startActivity(sendIntent);
			} else{
				// Before API 19 the body travels in the "sms_body" extra of an ACTION_VIEW intent
				// on an empty "sms:" URI.
				sendIntent = new Intent(Intent.ACTION_VIEW);
			    sendIntent.setData(Uri.parse("sms:"));  
			    sendIntent.putExtra("sms_body", message); 
				FlutterMobile.getActivity().startActivity(sendIntent);

			}
			
			// Only reached when startActivity did not throw; it says nothing about whether the
			// user sent the message.
			FlutterMobile.postNotificationJava ("inviteSent", "{}");

	    }
	    catch(Exception e){
	    	e.printStackTrace();
			Runnable task = new Runnable()
			{
				public void run()
				{
					Toast.makeText(FlutterMobile.getActivity().getApplicationContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
				}
			};
			FlutterMobile.getActivity().runOnUiThread(task);
						
	    }
	}
	

	public static boolean CanDisplaySMS() {
		Log.i("FlutterMobile", "CanDisplaySMS");
		try
		{
			// Reports only whether the device has telephony hardware, not whether an SMS app is
			// installed; any exception yields false.
			if (FlutterMobile.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				return true;
			}else {
				return false;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	public static boolean isInternetAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) FlutterMobile.getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, which falls through to
			// false.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				// A network that is still connecting already counts as available.
				if (ni.isConnectedOrConnecting()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public static void closeApp(){
		FlutterMobile.getActivity().finish();
	}	


}
