/*
 * Stand-in for the Ralnevan SDK's notification: what NotificationCenter hands to observers.
 */
package com.ralnevan.global.android.notification;

public abstract class Notification {
}
