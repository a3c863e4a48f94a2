/*
 * Forwards session, device, custom-event and revenue tracking to the Kontagent library through one
 * shared instance that is created on first use. The app key and mode come from native code on
 * every call, so the native side must be ready before onResume runs. onResume opens a session and
 * sends device information, and onPause closes it. The event methods turn their arguments into a
 * string map and leave out any value that marks "no value".
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.os.Bundle;
import android.util.Log;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;

public class UpsiteWrapper
{
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static UpsiteWrapper instance = null;

    protected String TAG = "UpsiteWrapper";
    
    private static native String getAppKey();
    private static native String getMode();
    
    protected UpsiteWrapper()
    {
    }
    
    public static UpsiteWrapper getInstance()
    {
       if(instance == null)
       {
          instance = new UpsiteWrapper();
       }
       return instance;
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
    }
    
    public void onResume()
    {
        String appKey = appKey();
        String mode = mode();
        // Any mode other than exactly "production" turns on library debugging before the session
        // starts. The mode must be non-null, because equals is called on it.
        if (!mode.equals("production")) {
            Kontagent.enableDebug();
        }
    	Kontagent.startSession(appKey, FlutterMobile.getActivity(), mode);
        
    	Map<String, String> parameters = new HashMap<String, String>();
    	// The version code from Device is sent under the key "v_maj".
    	parameters.put("v_maj", Device.getVersionCode());
    	Kontagent.sendDeviceInformation(parameters);
    }
    
    public void onPause()
    {
    	Kontagent.stopSession();
    }

    /**
     * A negative l or v, or an empty string, leaves that key out of the map. For example, l = 3, v
     * = -1, st1 = "a" and the rest empty sends only {l: "3", st1: "a"}. Each string must be
     * non-null, because equals is called on it.
     */
    public void customEvent(String eventName, int l, int v, String st1, String st2, String st3, String data)
    {
        Log.i(TAG, "customEvent");
    	
    	Map<String, String> parameters = new HashMap<String, String>();
    	if(l > -1)
    		parameters.put("l", Integer.toString(l));
    	if(v > -1)
    		parameters.put("v", Integer.toString(v));
    	if(!st1.equals(""))
    		parameters.put("st1", st1);
    	if(!st2.equals(""))
    		parameters.put("st2", st2);
    	if(!st3.equals(""))
    		parameters.put("st3", st3);
    	if(!data.equals(""))
    		parameters.put("data", data);
    	Kontagent.customEvent(eventName, parameters);
    }

    public void revenueTracking(int amount, String transactionUnit)
    {
        Log.i(TAG, "revenueTracking");

    	Map<String, String> parameters = new HashMap<String, String>();
    	// An empty unit sends the amount with an empty map.
    	if(!transactionUnit.equals(""))
    		parameters.put("tu", transactionUnit);
        Kontagent.revenueTracking(amount, parameters);
    }
    
    public String appKey()
    {
        return getAppKey();
    }
    
    public String mode()
    {
        return getMode();
    }
}
