package com.ralnevan.android.ads.log;

/**
 * The ATL logger: each message has a type, which decides its priority and whether it is written.
 */
public interface IAtlLogger
{
	public enum MessageType
	{
		GeneralDebug,
		GeneralInfo,
		GeneralWarning,
		GeneralError,
		Header,
		RequestResponseStatus,
		RequestResponseError,
		RequestResponseData,
		IntegrationPoint,
		APIEntryPoint,
		IntegrationProblem,
		ConfigData,
		ConfigProblem,
		IntegrationStatus,
		Event
	}

	public void log(MessageType messageType, String tag, String message);

	public void log(MessageType messageType, String tag, String message, Throwable t);

	/**
	 * Developer trace output.
	 */
	public void atld(String tag, String message);
}
