/*
 * Shows the bank balance as a button whose background is a hand-drawn bitmap. initialize sizes the
 * bitmap, draws a loading state, requests the balance and subscribes to balance updates. Each
 * answer draws the amount and currency at once, then adds the currency icon: a bundled coin for
 * "MobaCoin", or an image downloaded by BalanceIconTask, which redraws when it arrives. Failed
 * requests retry after 5 seconds, or after 30 for code 429, while the activity is not finishing.
 * Every drawing is posted to the UI thread and repaints the whole bitmap, and a click reports
 * analytics and opens the bank dialog.
 */
package com.ralnevan.ww.android.bank.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.global.android.RalnevanResource;
import com.ralnevan.global.android.bank.Balance;
import com.ralnevan.global.android.bank.BankAnalytics;
import com.ralnevan.global.android.bank.IBankAnalyticsManager;
import com.ralnevan.global.android.bank.ui.BalanceButton;
import com.ralnevan.global.android.log.RalnevanLog;
import com.ralnevan.global.android.notification.Notification;
import com.ralnevan.global.android.notification.NotificationCenter;
import com.ralnevan.global.android.notification.SocialServiceNotifications;
import com.ralnevan.global.android.social.common.Service;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A bank balance button that draws the balance and currency into its background bitmap.
 */
@SuppressLint("ViewConstructor")
public final class BankBalanceButton extends BalanceButton implements View.OnClickListener
{

	/**
	 * Created in initialize at the size of bounds. drawButton paints into it and update leads to
	 * drawButton, so both need initialize to have run first.
	 */
	Bitmap image;
	Rect bounds;

	/**
	 * Written by update and by BalanceIconTask. It is drawn only when both this and iconBounds are
	 * set, scaled from iconBounds into the icon box.
	 */
	Bitmap icon = null;
	Rect iconBounds = null;
	/**
	 * Used to run drawing on the UI thread, to read strings, and to stop retries once the activity
	 * is finishing.
	 */
	Activity activity;
	/**
	 * Added by initialize and removed when the button leaves the window, so it does not keep the
	 * button and its activity alive. Showing the button again initializes it, which adds it anew.
	 */
	NotificationCenter.INotificationCenterCallback balanceObserver;

	public BankBalanceButton(Activity activity){
		super(activity);
		this.activity = activity;	
	}
		
	/**
	 * Raises any width below 100 or height below 50 to that minimum; for example, 80 by 60 becomes
	 * 100 by 60.
	 */
	@Override
	public final void initialize(int width, int height)
	{
		RalnevanLog.i("USBalanceButton", "init");
		
		// ensure valid dimensions
		width = Math.max(width, 100);
		height = Math.max(height, 50);
		
		bounds = new Rect(0, 0, width, height);
		
		setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom);
		setAlpha(229);
		image = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		// A null balance and currency draw the loading text with no currency line.
		drawButton(null, null);
		update();
		
		setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	
		// listen for updated balanced or currency
		SocialServiceNotifications.BalanceUpdate.addObserver(balanceObserver = new NotificationCenter.INotificationCenterCallback() {
			@Override
			public void onNotificationReceived(Notification notification) {
				if(notification instanceof SocialServiceNotifications.BalanceUpdate) {
					update();
				}
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		SocialServiceNotifications.BalanceUpdate.removeObserver(balanceObserver);
	}

	/**
	 * Works asynchronously. The callback first draws the text with whatever icon is already set,
	 * then replaces the icon and draws again.
	 */
	@Override
	public final void update()
	{
		Balance.getBalance(new Balance.IGetBalanceCallback()
		{
			@Override
			public void onSuccess(int balance, final String currency, String iconURL)
			{
				drawButton(Integer.toString(balance), currency);
				RalnevanLog.d("USBalanceButton",
						"getBalance is successed! balance=" + balance + ", currency=" + currency + ", currencyIconURL="
								+ iconURL);
				// Uses the bundled coin instead of the URL, so this currency needs no download.
				if (currency.equals("MobaCoin"))
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					icon = BitmapFactory.decodeResource(getContext().getResources(),
					        RalnevanResource.getDrawableId("ralnevan_coin_white"), options);
                    iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
					drawButton(Integer.toString(balance), currency);
				}
				else
				{
					new BalanceIconTask(BankBalanceButton.this, iconURL, balance, currency).execute();
				}
			}

			@Override
			public void onError(final com.ralnevan.global.android.lang.Error error)
			{
				RalnevanLog.e("USBalanceButton", "getBalance error:" + error.toString());
				if (activity.isFinishing() == false)
				{
					long delay = 5000;
					// Code 429 waits 30 seconds instead of 5 before asking again.
					if (error.getCode() == 429)
					{
						delay = 30000;
					}
					// update() runs on the timer thread. drawButton moves the drawing onto the UI
					// thread. The timer is cancelled once it has run, which ends its thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						public void run()
						{
							update();
							timer.cancel();
						}
					}, delay);
				}
			}
		});
	}
	
	@Override
	public final Bitmap getImage()
	{
		return image;
	}

	/**
	 * Layout values are given in units of a button 148 wide. They are multiplied by the width of
	 * the drawn box divided by 148, and each split floors the scaled distance to whole pixels.
	 */
	void drawButton(final String balance, final String currency)
	{
		RalnevanLog.d("USBalanceButton", "draw button");
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Canvas canvas = new Canvas(image);
				BalanceLayout layout = new BalanceLayout();

				layout.title.offset = 85;
				layout.title.gap = 40;
				layout.title.padding.left = 5;
				layout.title.padding.bottom = 2;
				layout.title.padding.right = 3;
				layout.title.padding.top = 3;

				layout.subtitle.offset = 42;
				layout.subtitle.gap = 42;
				layout.subtitle.padding.top = 3;
				layout.subtitle.padding.right = 5;
				layout.subtitle.padding.bottom = 1;

				layout.amount.gap = 15;
				layout.amount.padding.bottom = 3;
				layout.amount.spacing = 14;

				layout.icon.spacing = 14;

				layout.cornerRadius = 6;
				layout.strokeWidth = 2;

				Rect target = bounds;

				int height = target.height();
				int width = target.width();
				// Fits the largest 3:1 box inside bounds and centres it. For 200 by 100, 300 >
				// 200, so the height becomes 66 and the top 17, and the box runs from (0,17) to
				// (200,83).
				if (3 * height > width)
				{
					height = width / 3;
				}
				else
					width = 3 * height;

				Rect rect = new Rect();
				rect.top = (target.height() - height) / 2;
				rect.left = (target.width() - width) / 2;
				rect.bottom = rect.top + height;
				rect.right = rect.left + width;

				// For a 300 by 100 button the box is the full 300 by 100, so the scale is about
				// 2.03; for 200 by 100 it is about 1.35.
				final float scale = rect.width() / 148.0f;

				layout.title.scale(scale);
				layout.subtitle.scale(scale);
				layout.amount.scale(scale);
				layout.icon.scale(scale);

				layout.cornerRadius *= scale;
				layout.strokeWidth *= scale;

				Rect[] rects;
				Rect left;
				Rect right;
				Rect title;
				Rect tmpRect;

				Rect icon;
				Rect subtitle;

				// At scale 1 the split falls at 5 + 85 + 3 = 93, so the right part starts 93 units
				// in.
				rects = splitHorizontally(rect, (int) (Math.floor(layout.title.padding.left + layout.title.offset + layout.title.padding.right)));
				right = rects[1];

				// create right paragraph
				rects = splitHorizontally(right, (int) (Math.floor(layout.subtitle.offset)));
				// The first 42 units of the right part form the icon column.
				tmpRect = rects[0];

				// Takes the top 3 + 42 = 45 units of the column, then drops the 3 units of top
				// padding, which leaves a 42 by 42 icon box.
				rects = splitVertically(tmpRect, (int) (Math.floor(layout.subtitle.padding.top + layout.subtitle.offset)));
				icon = rects[0];

				rects = splitVertically(icon, (int) (Math.floor(layout.subtitle.padding.top)));
				icon = rects[1];

				// create left paragraph
				rects = splitHorizontally(rect, (int) (Math.floor(layout.title.padding.left + layout.title.offset)));
				// The left paragraph is 5 + 85 = 90 units wide.
				left = rects[0];

				// From the top 3 + 40 = 43 units, the next two splits remove 5 units of left
				// padding and 3 of top padding, which leaves a title box from y 3 to y 43.
				rects = splitVertically(left, (int) (Math.floor(layout.title.padding.top + layout.title.gap)));
				tmpRect = rects[0];

				rects = splitHorizontally(tmpRect, (int) (Math.floor(layout.title.padding.left)));
				title = rects[1];

				rects = splitVertically(title, (int) (Math.floor(layout.title.padding.top)));
				title = rects[1];

				// The top 15 + 3 = 18 units of the title box hold the currency line. The rest,
				// from y 21 to y 43 and named subtitle here, holds the balance.
				rects = splitVertically(title, (int) (Math.floor(layout.amount.gap + layout.amount.padding.bottom)));
				subtitle = rects[1];

				// The currency line keeps its top 15 units, from y 3 to y 18.
				rects = splitVertically(rects[0], (int) (Math.floor(layout.amount.gap)));
				tmpRect = rects[0];

				createTintPaint(0xFF000000);
				createTintPaint(0xFFFF0000);
				createTintPaint(0xFF0000FF);
				createTintPaint(0xFFFF6600);
				createTintPaint(0xFFFFCC00);

				// draw button background
				{
					// The gradient fills the whole bounds, not only the centred 3:1 box.
					Rect rectToFill = bounds;
					float cornerRadius = layout.cornerRadius;
					int strokeWidth = layout.strokeWidth;

					canvas.drawARGB(0, 0, 0, 0);

					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { 0xff2359af, 0xff1d3760 });
					gd.setCornerRadius(cornerRadius);
					gd.setStroke(strokeWidth, 0xff000a15);
					Rect gdRect = rectToFill;
					gd.setBounds(gdRect);
					gd.setAlpha(255);
					gd.draw(canvas);
				}

				// draw icon
				if (BankBalanceButton.this.icon != null && BankBalanceButton.this.iconBounds != null)
				{
					Paint paint = new Paint(
							Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
					// Scales the whole icon bitmap into the icon box with filtering.
					canvas.drawBitmap(BankBalanceButton.this.icon, BankBalanceButton.this.iconBounds, icon, paint);
				}

				// draw currency
				{
					float spacing = layout.amount.spacing;

					if (currency != null && !currency.equals(""))
					{
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
						paint.setColor(0xFFFFFFFF);
						paint.setTextSize((int) (spacing));
						paint.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));
						Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
						// Places the baseline so that the lowest descent of the text touches the
						// bottom of the currency box.
						canvas.drawText(currency, tmpRect.left, tmpRect.bottom - fontMetrics.bottom, paint);
					}
				}

				// draw balance
				{
					float spacing = layout.icon.spacing;
					String text = balance;
					// A null or empty balance shows the loading string instead.
					if (text == null || text.equals(""))
						text = activity.getString(RalnevanResource.getStringId("ralnevan_loading_experience"));
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
					paint.setColor(0xFFF7DA10);
					paint.setTextSize((int) (spacing));
					paint.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));
					Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

					// fontMetrics.top is negative, so subtracting it puts the top of the glyphs at
					// the top of the balance box.
					canvas.drawText(text, subtitle.left, subtitle.top - fontMetrics.top, paint);
				}

				// Each draw wraps the same bitmap in a new drawable and sets it as the background.
				BitmapDrawable background = new BitmapDrawable(getContext().getResources(), image);
				setBackgroundDrawable(background);
			}
		});
	}

	private static void setRightFromLeft(Rect rect, int size)
	{
		rect.right = rect.left + size;
	}

	private static void growRight(Rect rect, int size)
	{
		rect.right += size;
	}

	private static void setBottomFromTop(Rect rect, int size)
	{
		rect.bottom = rect.top + size;
	}

	private static void growBottom(Rect rect, int size)
	{
		rect.bottom += size;
	}

	/**
	 * A non-negative dx gives a left part dx wide, with the rest on the right. A negative dx
	 * measures from the right edge and returns that strip first. For a rect spanning 0..100, dx =
	 * 30 gives 0..30 and 30..100, and dx = -30 gives 70..100 and 0..70.
	 */
	private static Rect[] splitHorizontally(Rect rect, int dx)
	{
		Rect left = new Rect(rect);
		Rect right = new Rect(rect);
		if (dx < 0)
		{
			setRightFromLeft(left, -dx);
			growRight(right, dx);
			left.offset(right.width(), 0);
		}
		else
		{
			setRightFromLeft(left, dx);
			right.offset(dx, 0);
			growRight(right, -dx);
		}
		return new Rect[] { left, right };
	}

	/**
	 * Splits along y in the same way: a non-negative dy returns the top dy rows first, and a
	 * negative dy returns the bottom |dy| rows first.
	 */
	private static Rect[] splitVertically(Rect rect, int dy)
	{
		Rect top = new Rect(rect);
		Rect bottom = new Rect(rect);
		if (dy < 0)
		{
			setBottomFromTop(top, -dy);
			growBottom(bottom, dy);
			top.offset(0, bottom.height());
		}
		else
		{
			setBottomFromTop(top, dy);
			bottom.offset(0, dy);
			growBottom(bottom, -dy);
		}
		return new Rect[] { top, bottom };
	}

	private static void createTintPaint(int color)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(51);
	}

	/**
	 * Holds per-part sizes in design units. drawButton fills them in and scales them before any
	 * split reads them.
	 */
	final class BalanceLayout
	{

		public BoxStyle title;
		public BoxStyle subtitle;
		public BoxStyle amount;
		public BoxStyle icon;
		public float cornerRadius;
		public int strokeWidth;

		public BalanceLayout()
		{
			title = new BoxStyle();
			subtitle = new BoxStyle();
			amount = new BoxStyle();
			icon = new BoxStyle();
		}

		/**
		 * offset, gap and padding set split distances, and spacing is used as the text size. scale
		 * multiplies them in place, so it must run only once per layout.
		 */
		public final class BoxStyle {

			public float spacing = 0f;
			public float offset = 0f;
			public float gap = 0f;
			public RectF padding = new RectF();

			public final void scale(float scale) {
				spacing *= scale;
				offset *= scale;
				gap *= scale;
				padding.top *= scale;
				padding.left *= scale;
				padding.bottom *= scale;
				padding.right *= scale;
			}
		}
	}

	/**
	 * Gets the analytics manager with true and starts a visit before reporting the click. It then
	 * opens the bank dialog over the button's activity.
	 */
	@Override
	public void onClick(View view) {

		IBankAnalyticsManager aManager = BankAnalytics.getInstance().getManager(true);
		aManager.startVisit();
		aManager.reportBankBalanceButtonClick();
		
		Service.openBankDialog(activity);
	}
}
