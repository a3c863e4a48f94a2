/*
 * Sends a one-time launch ping and keeps trying again on later launches until one send succeeds.
 * onAppLaunch checks a flag persisted in the AtlData custom data under the subclass's
 * customDataId. If the flag is unset, it builds the URL with constructPostUrl and hands it to the
 * inherited sendTracking, which works on a background thread. The callback then records either
 * success or higher failure counts and saves the data, so the next launch reads that result.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;

import com.ralnevan.android.ads.AtlData;
import com.ralnevan.android.ads.log.AtlLogImpl;
import com.ralnevan.android.ads.log.IAtlLogger.MessageType;

import java.util.HashMap;

/**
 * This is an extension to ILaunchReporter that provide common implementation to retry on failed attempt(s). 
 *
 */
public abstract class RetriableAsyncLaunchReporter extends AsyncTrackingReporter implements ILaunchReporter
{
    /**
     * These are keys inside the custom-data group named by customDataId. The sent flag blocks
     * further pings, and the two counters record failures.
     */
    private final static String CUSTOM_DATA_KEY_PING_SENT = "ping-successfully-sent";
    private final static String CUSTOM_DATA_KEY_FAILED_PINGS_IN_RUN = "failed-pings-in-run";
    private final static String CUSTOM_DATA_KEY_TOTAL_FAILED_PINGS_COUNT = "total-failed-pings";
    
    /**
     *  The id to use to retrieve custom data. Implemented by subclass.
     */
    protected abstract String customDataId();
    
    /**
     * Construct the url to send post. Implemented by subclass.
     */
    protected abstract String constructPostUrl(Context mContext, AtlData ad);
    
    public void onAppLaunch(final Context mContext, final AtlData ad) 
    {
        final String TAG = tag() + " RetriableAsyncLaunchReporter";
        
        final String CUSTOM_DATA_ID = customDataId();
        
        // Without an ID, the state can be neither read nor stored, so the method fails fast with
        // an unchecked exception instead of pinging.
        if (CUSTOM_DATA_ID == null) {
            throw new RuntimeException("Custom data ID is not set for " + tag());
        }
        
        if (ad.getCustomBoolean(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_PING_SENT, false)) {
            // already sent successfully
            AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Ping was previously sent successfully. Not re-pinging.");
        } else {
            // need try, and possibly re-try
            int failedLaunchCount = ad.getCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_TOTAL_FAILED_PINGS_COUNT, 0);
            
            if (failedLaunchCount > 0) {
                AtlLogImpl.getInstance().log(MessageType.Event, TAG, "Sending ping." + " (Tried and failed " + failedLaunchCount + " times before.)");
            } else {
                AtlLogImpl.getInstance().log(MessageType.Event, TAG, "Sending ping.");
            }
            
            String url = constructPostUrl(mContext, ad);
            
            AtlLogImpl.getInstance().atld(TAG, "Hitting url: " + url);
            
            RetriableAsyncLaunchReporter.this.sendTracking(url, new ISendTrackingCallback() {
                
                @Override
                public void onComplete(boolean ad_success, HashMap<String, Object> ad_data) {
                    
                    // After a success, the sent flag makes every later onAppLaunch skip the ping.
                    // The total failure count is left unchanged.
                    if (ad_success) {
                        AtlLogImpl.getInstance().log(MessageType.RequestResponseStatus, TAG, "Ping sent successfully.");
                        ad.setCustomBoolean(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_PING_SENT, true);
                        ad.setCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_FAILED_PINGS_IN_RUN, 0);
                        ad.save(mContext);
                    } else {
                        int totalFailedPingsCount = ad.getCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_TOTAL_FAILED_PINGS_COUNT, 0);
                        int failedPingsInRudCount= ad.getCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_FAILED_PINGS_IN_RUN, 0);
                        
                        // For example, after two earlier failures the total goes from 2 to 3.
                        // Saving right away keeps the count even if the app exits before the next
                        // launch.
                        ad.setCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_TOTAL_FAILED_PINGS_COUNT, totalFailedPingsCount + 1);
                        ad.setCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_FAILED_PINGS_IN_RUN, failedPingsInRudCount + 1);
                        ad.save(mContext);
                        AtlLogImpl.getInstance().log(MessageType.RequestResponseError, TAG, "Ping failed. Retry on next launch.");
                        
                        // report failure for debug purpose
                        AtlLogImpl.getInstance().atld(TAG, "Data: " + ad_data.toString());
                    }
                }
            });
        }
    }
    
    /**
     * Clears the sent flag and the per-run counter so the next onAppLaunch pings again. The total
     * failure count is kept, and the ID comes from the caller instead of from customDataId.
     */
    protected void reset(final Context mContext, final AtlData ad, final String CUSTOM_DATA_ID) {
        final String TAG = tag() + " RetriableAsyncLaunchReporter";
        AtlLogImpl.getInstance().atld(TAG, "Resetting.");
        ad.setCustomBoolean(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_PING_SENT, false);
        ad.setCustomInt(CUSTOM_DATA_ID, CUSTOM_DATA_KEY_FAILED_PINGS_IN_RUN, 0);
        ad.save(mContext);
    }
}
