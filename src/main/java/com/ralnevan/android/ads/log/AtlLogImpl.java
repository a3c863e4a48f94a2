package com.ralnevan.android.ads.log;

import android.util.Log;

/**
 * This class is used to provide an easy (and fast) access to atl logger methods. Each caller passes its own
 * tag, which is turned into an ATL tag ("ATL <caller tag>") by makeAtlTag(String).
 */
public class AtlLogImpl implements IAtlLogger
{
	// Flag to determine whether ads logging is enabled - off by default
	private boolean mAtlLoggingEnabled = false;
	
	// Flag for debug output - should be turned OFF for production builds
	private static final boolean ATL_DEBUG_OUTPUT = false;

	// Singleton instance
	private static AtlLogImpl mInstance = null;
	
	/**
	 * Private default ctor
	 */
	private AtlLogImpl()
	{
	}
	
	/**
	 * Return the singleton instance, creating it on first use.
	 * @return The AtlLogImpl instance
	 */
	public static AtlLogImpl getInstance()
	{
	    // Created on first call. mAtlLoggingEnabled lives on this one instance, so enabling it
	    // affects every caller.
	    if (mInstance == null)
	    {
	        mInstance = new AtlLogImpl();
	    }
		return mInstance;
	}
	
	/**
	 * Enable/disable ATL logging.
	 * @param bEnable True to enable ATL logging, FALSE to disable it (default) 
	 */
	public void setAtlLoggingEnabled(boolean bEnable)
	{
		mAtlLoggingEnabled = bEnable;
	}
	
    /**
     * Get whether ATL logging is enabled or disabled.
     * @return True is ATL logging is enabled, FALSE otherwise.
     */
    public boolean getAtlLoggingEnabled()
    {
        return mAtlLoggingEnabled;
    }
    
	/* (non-Javadoc)
	 * @see com.ralnevan.android.ads.log.IAtlLogger#log(com.ralnevan.android.ads.log.IAtlLogger.MessageType messageType, java.lang.String tag, java.lang.String message)
	 */
	@Override
	public void log(MessageType messageType, String tag, String message)
	{
		// Passes a null Throwable. The android.util.Log methods accept null and then append no
		// stack trace.
		log(messageType, tag, message, null);
	}

	/* (non-Javadoc)
	 * @see com.ralnevan.android.ads.log.IAtlLogger#log(com.ralnevan.android.ads.log.IAtlLogger.MessageType messageType, java.lang.String tag, java.lang.String message, java.lang.Throwable t)
	 */
	@Override
	public void log(MessageType messageType, String tag, String message, Throwable t)
	{
		boolean bLog = false;
		int priority = Log.DEBUG; // Default log priority

		// messageType must not be null, since switching on a null enum throws
		// NullPointerException. GeneralDebug, GeneralInfo, RequestResponseData, APIEntryPoint and
		// ConfigData are written only when logging is enabled. All other types are always written.
		switch (messageType)
		{
		case GeneralDebug:
			bLog = getAtlLoggingEnabled();
			break;
		case GeneralInfo:
			priority = Log.INFO;
			bLog = getAtlLoggingEnabled();
			break;
		case GeneralWarning:
			priority = Log.WARN;
			bLog = true;
			break;
		case GeneralError:
			priority = Log.ERROR;
			bLog = true;
			break;
		case Header:
			priority = Log.INFO;
			bLog = true;
			break;
		case RequestResponseStatus:
			priority = Log.INFO;
			bLog = true;
			break;
		case RequestResponseError:
			priority = Log.ERROR;
			bLog = true;
			break;
		case RequestResponseData:
			bLog = getAtlLoggingEnabled();
			break;
		case IntegrationPoint:
			bLog = true;
			break;
		case APIEntryPoint:
			bLog = getAtlLoggingEnabled();
			break;
		case IntegrationProblem:
			priority = Log.ERROR;
			bLog = true;
			break;
		case ConfigData:
			bLog = getAtlLoggingEnabled();
			break;
		case ConfigProblem:
			priority = Log.ERROR;
			bLog = true;
			break;
		case IntegrationStatus:
			bLog = true;
			break;
		case Event:
			priority = Log.INFO;
			bLog = true;
			break;
			
		default:
			bLog = false;
			break;
		}
		
		// Output log if allowed
		if (bLog)
		{
			// Example: tag "AtlData" with GeneralWarning gives "ATL AtlData GeneralWarning".
			String madeTag = makeAtlTag(tag) + " " + messageType.toString();
			// The priority picks the Log method. It stays DEBUG for cases that do not set it.
			switch (priority)
			{	
			case Log.DEBUG:
				Log.d(madeTag, message, t);
				break;
			case Log.INFO:
				Log.i(madeTag, message, t);
				break;
			case Log.WARN:
				Log.w(madeTag, message, t);
				break;
			case Log.ERROR:
				Log.e(madeTag, message, t);
				break;
			case Log.VERBOSE:
				Log.v(madeTag, message, t);
				break;
			}
		}
	}
	
	/**
	 * Make an ATL tag based on the given actual tag
	 * @param tag Actual tag to make the ATL tag from
	 * @return ATL tag in the form "ATL <tag>".
	 */
	public static String makeAtlTag(String tag)
	{
		return "ATL " + tag;
	}

	/* (non-Javadoc)
	 * @see com.ralnevan.android.ads.log.IAtlLogger#atld(java.lang.String tag, java.lang.String message)
	 */
	@Override
	public void atld(String tag, String message)
	{
	}	
}
