/*
 * Stand-in for Crittercism's callback that receives the user's data.
 */
package com.crittercism.app;

public interface CritterCallback {
	void onCritterDataReceived(CritterUserData data);
}
