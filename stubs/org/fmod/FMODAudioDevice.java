/*
 * Stand-in for FMOD's audio device (no audio here): starting and stopping it do nothing.
 */
package org.fmod;

public class FMODAudioDevice {
	public void start() {
	}

	public void stop() {
	}
}
