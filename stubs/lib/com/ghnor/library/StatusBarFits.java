// Stand-in for StatusBarFits (com.ghnor.library, not served by any registry): colours the status bar.
package com.ghnor.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarFits {

	/**
	 * alpha (0-255) darkens the colour as a black overlay of that opacity; below API 21 nothing changes.
	 */
	public static void setColor(Activity activity, int color, int alpha) {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		float keep = 1 - alpha / 255f;
		int blended = Color.rgb((int) (Color.red(color) * keep + 0.5f), (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(blended);
	}
}
