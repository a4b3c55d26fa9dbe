/*
 * Fills the DialogForClear title with a fixed logout question and forwards the confirm row to yes,
 * which therefore runs after the dialog has been cancelled.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.widget.TextView;

public abstract class DialogExitLogin extends DialogForClear {

	public DialogExitLogin(Activity activity) {
		super(activity);
	}

	@Override
	public void setTextViewText(TextView tv_title) {
		tv_title.setText("确定退出登录?");
	}

	@Override
	public void ok() {
		yes();
	}

	public abstract void yes();
}
