/*
 * Stand-in for the Ralnevan SDK's balance button base: an ImageView the app draws itself.
 */
package com.ralnevan.global.android.bank.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class BalanceButton extends ImageView {
	public BalanceButton(Activity activity) {
		super(activity);
	}

	public abstract void initialize(int width, int height);

	public abstract void update();

	public abstract Bitmap getImage();
}
