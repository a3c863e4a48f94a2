/*
 * Stand-in for Crittercism's callback that receives the user's data.
 */
package com.crittercism.app;

public interface a_2 {
	void onCritterDataReceived(b data);
}
