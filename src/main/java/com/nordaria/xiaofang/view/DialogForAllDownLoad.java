/*
 * Adds nothing to DialogForClear; a subclass still supplies the title and the confirm action.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;

public abstract class DialogForAllDownLoad extends DialogForClear {

	public DialogForAllDownLoad(Activity activity) {
		super(activity);
	}
}
