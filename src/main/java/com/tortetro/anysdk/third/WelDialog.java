/*
 * Shows a full-screen splash image in a dialog over an activity and closes it about three seconds
 * later from a Timer thread. The constructors record the context as the owner activity, so they
 * need an Activity and throw ClassCastException for any other Context.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class WelDialog extends Dialog
{

	public static void ShowWelDialog(Activity activity)
	{
		ImageView imageView = new ImageView(activity);
		Resources res = activity.getResources();
		// The drawable is found by name at runtime; if it is absent, getIdentifier returns 0 and
		// the view gets no background.
		int img = res.getIdentifier("default_landscape", "drawable", activity.getPackageName());
		imageView.setBackgroundResource(img);

		// 创建全屏样式的Dialog
		final WelDialog dialog = new WelDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 使之在Dialog中生效

		// 将要在Dialog上显示的内容
		dialog.setContentView(imageView);

		dialog.show();
		// 设置计时器
		final Timer tTimer = new Timer();
		// The first run comes after 3000 ms and dismisses the dialog, then cancels the timer, so
		// the 2000 ms repeat period never fires.
		tTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						dialog.dismiss();
						tTimer.cancel();
					}
				}, 3000, 2000);

	}

	public WelDialog(Context context)
	{
		super(context);
		this.setOwnerActivity((Activity) context);
	}

	public WelDialog(Context context, int theme)
	{
		super(context, theme);
		this.setOwnerActivity((Activity) context);
	}

}
