/*
 * Renames the two DialogForClear hooks for update prompts: setViewText fills the title, and beSure
 * runs when the confirm row is tapped, after the dialog is cancelled.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.widget.TextView;

public abstract class DialogForAppUpdate extends DialogForClear {

	public DialogForAppUpdate(Activity activity) {
		super(activity);
	}

	@Override
	public void setTextViewText(TextView tv_title) {
		setViewText(tv_title);
	}

	@Override
	public void ok() {
		beSure();
	}

	public abstract void setViewText(TextView tv_title);

	public abstract void beSure();
}
