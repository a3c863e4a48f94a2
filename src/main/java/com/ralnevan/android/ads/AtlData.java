package com.ralnevan.android.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.ads.log.AtlLogImpl;
import com.ralnevan.android.ads.log.IAtlLogger;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class AtlData
 * Represents persistent context information for ATL (all currently consolidated into SharedPreferences).
 * Data is loaded upon an AtlData.load(Context) call (using the current context), which keeps one cached instance
 * per package, and stored upon an AtlData.save(Context) call.
 * 
 * Elements that can be queried and modified using this class include
 * - raw and decoded install referrer of the app;
 * - the number of app launches, which tells whether the app is launched for the first time;
 * - the number of install intents received;
 * - arbitrary custom data, stored as JSON objects under a custom data unique ID,
 *      under which it is accessible for reading and writing;
 */
public class AtlData
{
    /**
     * Passed to the logger, which prefixes it, so entries from this class carry the tag "ATL
     * AtlData" followed by the message type.
     */
    private static final String TAG = "AtlData";
    
    /**
     * The preferences file name is this prefix plus the package name. For example, package
     * "com.example.game" gives "com.ralnevan.ads.com.example.game". load() and save() must build the
     * name the same way or they would use different files.
     */
    private static final String PREFS_PACKAGE_PREFIX = "com.ralnevan.ads.";
    private static final String KEY_INSTALL_REFERRER = "install_referrer";
    private static final String KEY_INSTALL_INTENTS_RECEIVED = "install_intents_received";
    private static final String KEY_NUMBER_OF_APP_LAUNCHES = "num_app_launches";
    private static final String KEY_CUSTOM_DATA = "custom_data";
    
    /**
     * These defaults serve both as the initial field values and as fallbacks in load() when a key
     * is absent from the preferences.
     */
    private static String DEFAULT_INSTALL_REFERRER = "";
    private static int DEFAULT_NUM_INSTALL_INTENTS_RECEIVED = 0;
    private static int DEFAULT_NUMBER_OF_APP_LAUNCHES = 0;
    
    // In-memory cache of loaded data, keyed by shared preferences name
    private static HashMap<String, AtlData> mAtlDataCache = new HashMap<String, AtlData>();
    
    // The elements to keep track of
    private String  mRawInstallReferrer = DEFAULT_INSTALL_REFERRER;
    private int     mNumInstallIntentsReceived = DEFAULT_NUM_INSTALL_INTENTS_RECEIVED;
    private int     mNumAppLaunches = DEFAULT_NUMBER_OF_APP_LAUNCHES;
    /**
     * Maps each custom data unique ID to its own JSON object, e.g. {"idA":{"flag":true}}. It is
     * persisted as one JSON string under KEY_CUSTOM_DATA.
     */
    private JSONObject mCustomData = new JSONObject();
    
    // Private default ctor, use public static load() for creating initial instance
    private AtlData()
    {
    }
    
    /**
     * Set raw install referrer string. Null values are ignored.
     * @param rawInstallReferrer URL-encoded referrer content which was passed as intent to the app
     * @return this
     */
    public synchronized AtlData setRawInstallReferrer(String rawInstallReferrer)
    {
        // Rejecting null keeps mRawInstallReferrer non-null, which getDecodedInstallReferrer() and
        // save() rely on. The previous value stays in place.
        if (rawInstallReferrer == null)
        {
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralWarning,
                TAG, "Ignore setting null raw install referrer.");
        }
        else
        {
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralDebug,
                TAG, "Set raw install referrer: " + rawInstallReferrer);
            mRawInstallReferrer = rawInstallReferrer;
        }
        return this;
    }
    
    /**
     * Get raw install referrer string 
     * @return install referrer URL-encoded string as passed as intent to the app
     */
    public String  getRawInstallReferrer()
    {
        return mRawInstallReferrer;
    }
    
    /**
     * Get install referrer string that has been decoded from URL
     * @return parameters decoded from install referrer URL, or an empty string if no install referrer is available
     */
    public String getDecodedInstallReferrer()
    {
        // The single-argument decode uses the platform default charset, turns '+' into a space and
        // decodes %XX escapes. For example, "a%3D1%26b%3D2" becomes "a=1&b=2". The empty default
        // decodes to an empty string. A referrer with a stray '%' can't be decoded and is returned
        // as it came.
        try
        {
            return URLDecoder.decode(mRawInstallReferrer);
        }
        catch (IllegalArgumentException e)
        {
            return mRawInstallReferrer;
        }
    }
    
    /**
     * Set number of install intents received.
     * @param numInstallIntentsReceived
     * @return this
     */
    public synchronized AtlData setNumberOfInstallIntentsReceived(int numInstallIntentsReceived)
    {
        AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralDebug,
            TAG, "Set number of install intents received: " + numInstallIntentsReceived);
        mNumInstallIntentsReceived = numInstallIntentsReceived;
        return this;
    }

    /**
     * Increase number of install intents received.
     * @param increaseByValue increase value
     * @return this
     */
    public synchronized AtlData incNumberOfInstallIntentsReceived(int increaseByValue)
    {
        AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralDebug,
            TAG, "Increment number of install intents received by " + increaseByValue
            + " (from " + mNumInstallIntentsReceived + " to " + (mNumInstallIntentsReceived + increaseByValue) + ")");
        // Any int is accepted here, including negative values, which lower the count.
        mNumInstallIntentsReceived += increaseByValue;
        return this;
    }
    
    /**
     * Get number of install intents received.
     * @return number of install intents received
     */
    public int  getNumberOfInstallIntentsReceived()
    {
        return mNumInstallIntentsReceived;
    }
    
    /**
     * Set number of app launches
     * @param numAppLaunches
     * @return this
     */
    public synchronized AtlData setNumberOfAppLaunches(int numAppLaunches)
    {
        AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralDebug, TAG, "Set number of app launches: "
            + numAppLaunches);
        mNumAppLaunches = numAppLaunches;
        return this;
    }

    /**
     * Increase number of app launches
     * @param increaseByValue increase value
     * @return this
     */
    public synchronized AtlData incNumberOfAppLaunches(int increaseByValue)
    {
        AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralDebug,
            TAG, "Increment number of app launches by " + increaseByValue
            + " (from " + mNumAppLaunches + " to " + (mNumAppLaunches + increaseByValue) + ")");
        // Any int is accepted. A negative value can bring the count back below 1 and make
        // isFirstAppLaunch() true again.
        mNumAppLaunches += increaseByValue;
        return this;
    }
    
    /**
     * Get number of app launches
     * @return number of app launches
     */
    public int  getNumberOfAppLaunches()
    {
        return mNumAppLaunches;
    }    

    /**
     * Determine if this is the first application launch, i.e. no app launch has been counted yet.
     * @return TRUE if this is the first app launch, FALSE otherwise
     */
    public boolean isFirstAppLaunch()
    {
        // Zero and negative counts both read as a first launch. Reading does not change the count,
        // so this stays true until a set or increment makes it positive.
        return mNumAppLaunches < 1;
    }

    /**
     * Get custom data object for given custom data unique ID.
     * @param customDataUniqueId Custom data unique ID
     * @return Custom data JSON object for given custom data unique ID, or an empty JSON object if one wasn't found.
     */
    private JSONObject getCustomData(String customDataUniqueId)
    {
        // This method is not synchronized itself. Every caller in this class holds this instance's
        // lock.
        JSONObject ret;
        try
        {
            // getJSONObject throws both when the ID is absent and when its value is not a JSON
            // object. Either case yields a fresh object that is not yet stored. A stored object
            // comes back by reference, so changes to it act on mCustomData directly.
            ret = mCustomData.getJSONObject(customDataUniqueId);
            AtlLogImpl.getInstance().atld(TAG, "Returning stored data object for " + customDataUniqueId);
        }
        catch (JSONException e)
        {
            ret = new JSONObject();
            AtlLogImpl.getInstance().atld(TAG, "Returning fresh data object for " + customDataUniqueId);
        }
        return ret;
    }
    
    /**
     * Set custom data object for given custom data unique ID.
     * @param customDataUniqueId Custom data unique ID, which must be used as key
     * @param customData Custom JSON object to store under the key of customDataUniqueId
     * @return this
     */
    private AtlData setCustomData(String customDataUniqueId, JSONObject customData)
    {
        try
        {
            // Replaces any existing entry for the ID. Only setCustomDataItem() calls this, under
            // this instance's lock. A failure is logged and this is still returned so chains
            // continue.
            mCustomData.put(customDataUniqueId, customData);
        }
        catch (JSONException e)
        {
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralError,
                TAG, "Error setting custom data for " + customDataUniqueId, e);
        }
        return this;
    }
    
    /**
     * Set custom data object from its string representation (used upon load() only).
     * @param customDataSetJson New custom data set, which must be valid a JSON string. If set to null,
     * then an empty JSON data will be set.
     * @return this
     */
    private synchronized AtlData setCustomDataObject(String customDataSetJson)
    {
        try
        {
            // A null string means the key was never saved, which gives an empty object. On invalid
            // JSON the catch keeps the current object, which during load() is the empty one from
            // the field initializer.
            mCustomData =  customDataSetJson == null ? new JSONObject() : new JSONObject(customDataSetJson);
        }
        catch (JSONException e)
        {
            // Keep the current custom data if the stored JSON is invalid
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralError,
                TAG, "Ignoring invalid custom JSON data", e);
        }
        return this;
    }
    
    /**
     * Set a custom data item of a certain type for the given custom data unique ID.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value Element value to set
     */
    private synchronized void setCustomDataItem(String customDataUniqueId, String name, Object value)
    {
        JSONObject customData = null;
        try
        {
            customData = getCustomData(customDataUniqueId);
            // org.json rejects NaN and infinite doubles with a JSONException, which is handled
            // below. A null value removes the name, so a later getter returns its default.
            customData.put(name, value);
            // Needed for a fresh object, which getCustomData() has not attached to mCustomData.
            // For a stored object this puts the same reference again.
            setCustomData(customDataUniqueId, customData);
        }
        catch (JSONException e)
        {
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralError,
                TAG, "Unable to set " + name + " in custom data " + customDataUniqueId, e);
        }
    }

    /**
     * Set a custom data item of boolean type.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value Boolean value to set
     * @return this
     */
    public AtlData setCustomBoolean(String customDataUniqueId, String name, boolean value)
    {
        // Not synchronized itself; setCustomDataItem() takes this instance's lock.
        setCustomDataItem(customDataUniqueId, name, value);
        return this;
    }
    
    /**
     * Get a custom data item of boolean type for the given custom data unique ID + element name combination.
     * @param customDataUniqueId Custom data unique ID
     * @param name Element name to retrieve data for
     * @param defaultValue Default boolean value to return in case there is no item of that type/content with that name
     * @return Boolean value for element 'name' under the given customDataUniqueId, or 'defaultValue' if not found
     */
    public synchronized boolean getCustomBoolean(String customDataUniqueId, String name, boolean defaultValue)
    {
        // optBoolean also accepts the strings "true" and "false" in any case. Any other value or a
        // missing name gives defaultValue.
        return getCustomData(customDataUniqueId).optBoolean(name, defaultValue);
    }

    /**
     * Set a custom data item of double type.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value Double value to set
     * @return this
     */
    public AtlData setCustomDouble(String customDataUniqueId, String name, double value)
    {
        setCustomDataItem(customDataUniqueId, name, value);
        return this;
    }
    
    /**
     * Get a custom data item of double type for the given custom data unique ID + element name combination.
     * @param customDataUniqueId Custom data unique ID
     * @param name Element name to retrieve data for
     * @param defaultValue Default double value to return in case there is no item of that type/content with that name
     * @return Double value for element 'name' under the given customDataUniqueId, or 'defaultValue' if not found
     */
    public synchronized double getCustomDouble(String customDataUniqueId, String name, double defaultValue)
    {
        // A stored int or a numeric string such as "1.5" is converted. Other values give
        // defaultValue.
        return getCustomData(customDataUniqueId).optDouble(name, defaultValue);
    }

    /**
     * Set a custom data item of integer type.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value Integer value to set
     * @return this
     */
    public AtlData setCustomInt(String customDataUniqueId, String name, int value)
    {
        setCustomDataItem(customDataUniqueId, name, value);
        return this;
    }
    
    /**
     * Get a custom data item of integer type for the given custom data unique ID + element name combination.
     * @param customDataUniqueId Custom data unique ID
     * @param name Element name to retrieve data for
     * @param defaultValue Default integer value to return in case there is no item of that type/content with that name
     * @return integer value for element 'name' under the given customDataUniqueId, or 'defaultValue' if not found
     */
    public synchronized int getCustomInt(String customDataUniqueId, String name, int defaultValue)
    {
        // Numbers and numeric strings are coerced, so a stored 2.7 returns 2. Non-numeric values
        // give defaultValue.
        return getCustomData(customDataUniqueId).optInt(name, defaultValue);
    }

    /**
     * Set a custom data item of long type.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value Long value to set
     * @return this
     */
    public AtlData setCustomLong(String customDataUniqueId, String name, long value)
    {
        setCustomDataItem(customDataUniqueId, name, value);
        return this;
    }
    
    /**
     * Get a custom data item of long type for the given custom data unique ID + element name combination.
     * @param customDataUniqueId Custom data unique ID
     * @param name Element name to retrieve data for
     * @param defaultValue Default long value to return in case there is no item of that type/content with that name
     * @return Long value for element 'name' under the given customDataUniqueId, or 'defaultValue' if not found
     */
    public synchronized long getCustomLong(String customDataUniqueId, String name, long defaultValue)
    {
        return getCustomData(customDataUniqueId).optLong(name, defaultValue);
    }

    /**
     * Set a custom data item of string type.
     * @param customDataUniqueId Set the value for the custom JSON object with this unique ID
     * @param name Element name to set data for
     * @param value String value to set
     * @return this
     */
    public AtlData setCustomString(String customDataUniqueId, String name, String value)
    {
        setCustomDataItem(customDataUniqueId, name, value);
        return this;
    }
    
   /**
     * Get a custom data item of string type for the given custom data unique ID + element name combination.
     * @param customDataUniqueId Custom data unique ID
     * @param name Element name to retrieve data for
     * @param defaultValue Default string value to return in case there is no item of that type/content with that name
     * @return String value for element 'name' under the given customDataUniqueId, or 'defaultValue' if not found
     */
    public synchronized String getCustomString(String customDataUniqueId, String name, String defaultValue)
    {
        // optString returns defaultValue only when the name is missing. Any other stored value
        // comes back in string form, e.g. an int 5 as "5".
        return getCustomData(customDataUniqueId).optString(name, defaultValue);
    }
    
    /**
     * Load data from shared preferences for current package name. Once loaded, the data is returned from an
     * in-memory cache on subsequent calls.
     * @param context Application context
     * @return AtlData read from shared preferences, or default values. Never returns null.
     */
    public static synchronized AtlData load(Context context)
    {
        String prefsName = PREFS_PACKAGE_PREFIX + context.getPackageName();
        // The cache is never cleared. After the first call for a package, this returns that same
        // instance, including unsaved in-memory changes, instead of re-reading the preferences.
        // The static lock guards the cache, while instance methods lock the AtlData object.
        AtlData atlData = mAtlDataCache.get(prefsName);
        if (atlData != null)
        {
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralInfo, TAG, "Return cached data for " + prefsName);
        }
        else
        {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralInfo, TAG, "Load data for " + prefsName);
            // Each setter returns this, so the chain builds the instance in one expression. Values
            // go through the public setters, so they are logged and the stored referrer passes the
            // null check.
            atlData = new AtlData()
                .setRawInstallReferrer(prefs.getString(KEY_INSTALL_REFERRER, DEFAULT_INSTALL_REFERRER))
                .setNumberOfInstallIntentsReceived(prefs.getInt(KEY_INSTALL_INTENTS_RECEIVED, DEFAULT_NUM_INSTALL_INTENTS_RECEIVED))
                .setNumberOfAppLaunches(prefs.getInt(KEY_NUMBER_OF_APP_LAUNCHES, DEFAULT_NUMBER_OF_APP_LAUNCHES))
                .setCustomDataObject(prefs.getString(KEY_CUSTOM_DATA, null));
            // Cached only after all fields are set, so another load() caller never sees a partly
            // loaded instance.
            mAtlDataCache.put(prefsName, atlData);
            reportData("Loaded data:", atlData);
        }
        return atlData;
    }

    /**
     * Saves all the data that is currently held in memory to the shared preferences of the specified context. 
     * @param context Application context
     */
    public synchronized void save(Context context)
    {
        String prefsName = PREFS_PACKAGE_PREFIX + context.getPackageName();
        AtlLogImpl.getInstance().log(IAtlLogger.MessageType.GeneralInfo, TAG, "Save data for " + prefsName);
        reportData("Saving data:", this);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PACKAGE_PREFIX + context.getPackageName(),
            Context.MODE_PRIVATE);
        // All four keys are written in one edit, and commit() writes synchronously before
        // returning. Custom data is stored as the JSON text of mCustomData, which
        // setCustomDataObject() parses back on load.
        prefs.edit()
            .putString(KEY_INSTALL_REFERRER, mRawInstallReferrer)
            .putInt(KEY_INSTALL_INTENTS_RECEIVED, mNumInstallIntentsReceived)
            .putInt(KEY_NUMBER_OF_APP_LAUNCHES, mNumAppLaunches)
            .putString(KEY_CUSTOM_DATA, mCustomData.toString())
            .commit();
    }

    /**
     * Lists every field through atld(). The arguments are built even though atld() has an empty
     * body, so the referrer is decoded on each load and save.
     */
    private static synchronized void reportData(String caption, AtlData atlData)
    {
        AtlLogImpl.getInstance().atld(TAG, caption);
        AtlLogImpl.getInstance().atld(TAG, "   [" + KEY_INSTALL_REFERRER + "] = " + atlData.getRawInstallReferrer());
        AtlLogImpl.getInstance().atld(TAG, "   [" + KEY_INSTALL_REFERRER + " decoded] = " + atlData.getDecodedInstallReferrer());
        AtlLogImpl.getInstance().atld(TAG, "   [" + KEY_INSTALL_INTENTS_RECEIVED + "] = " + atlData.getNumberOfInstallIntentsReceived());
        AtlLogImpl.getInstance().atld(TAG, "   [" + KEY_NUMBER_OF_APP_LAUNCHES + "] = " + atlData.getNumberOfAppLaunches());
        JSONObject customData = atlData.mCustomData;
        JSONArray names = customData.names();
        if (names != null)
        {
            // Entries are listed from the last name to the first.
            for (int i = names.length() - 1; i >= 0; i--)
            {
                // The placeholders remain if reading fails. A value that is not a JSON object logs
                // "(bad data)" under its real ID.
                String customDataUniqueId = "?";
                String customDataContent = "(bad data)";
                try
                {
                    customDataUniqueId = names.getString(i);
                    customDataContent = customData.getJSONObject(customDataUniqueId).toString();
                }
                catch (JSONException e)
                {
                    // Report placeholders for entries that cannot be read
                }
                AtlLogImpl.getInstance().atld(TAG, "   [" + KEY_CUSTOM_DATA + ":" + customDataUniqueId + "] = " + customDataContent);
            }
        }
    }
}
