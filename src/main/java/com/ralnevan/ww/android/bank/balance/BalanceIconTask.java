/*
 * Downloads the currency icon for a bank balance button on a background thread. If the bytes
 * decode, it stores the icon on the button and redraws the balance. An IOException schedules one
 * retry five seconds later, unless the activity is finishing. The retry either uses the bundled
 * coin image for "MobaCoin" or starts a fresh task, so failed downloads repeat at that pace until
 * one works or the activity finishes.
 */
package com.ralnevan.ww.android.bank.balance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.ralnevan.global.android.RalnevanResource;
import com.ralnevan.global.android.log.RalnevanLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

final class BalanceIconTask extends AsyncTask<Void, Void, Void>
{

	/**
	 * Kept so that the retry and the redraw use the same button, URL, balance and currency.
	 */
	final BankBalanceButton button;
	final String iconUrl;
	final int balance;
	final String currency;

	BalanceIconTask(BankBalanceButton button, String iconUrl, int balance, String currency)
	{
		this.button = button;
		this.iconUrl = iconUrl;
		this.balance = balance;
		this.currency = currency;
	}

	@Override
	protected final Void doInBackground(Void... v)
	{
		return loadIcon();
	}

	private Void loadIcon()
	{
		InputStream is = null;
		try
		{
			URL url = new URL(iconUrl);
			is = url.openStream();

			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();

			// A stream that does not decode gives null. That leaves the button unchanged and
			// schedules no retry, because only an IOException leads to a retry.
			if (bm != null)
			{
				// Set from the background thread; drawButton then posts the drawing to the UI
				// thread.
				this.button.icon = bm;
				// The source rectangle covers the whole icon.
				this.button.iconBounds = new Rect(0, 0, this.button.icon.getWidth(), this.button.icon.getHeight());
				this.button.drawButton(Integer.toString(balance), currency);
			}
		}
		catch (IOException e)
		{
			RalnevanLog.e("USBalanceButton", "Fail to get icon!!!", e);
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e1)
				{
					RalnevanLog.e("USBalanceButton", "Fail to close stream.", e);
				}
			}
			if (button.activity.isFinishing() == false)
			{
				// The timer is cancelled once it has run, which ends its thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						RalnevanLog.d("USBalanceButton", "getBalance is successed! balance=" + balance + ", currency=" + currency
								+ ", currencyIconURL=" + iconUrl);
						if (currency.equals("MobaCoin"))
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							button.icon = BitmapFactory.decodeResource(button.getContext().getResources(),
									RalnevanResource.getDrawableId("ralnevan_coin_white"), options);
							button.iconBounds = new Rect(0, 0, button.icon.getWidth(), button.icon.getHeight());
							button.drawButton(Integer.toString(balance), currency);
						}
						else
						{
							// Each retry is a new task with the same arguments, so it can fail and
							// retry again in the same way.
							new BalanceIconTask(button, iconUrl, balance, currency).execute();
						}
						timer.cancel();
					}
				}, 5000);
			}

		}
		return null;
	}
}
