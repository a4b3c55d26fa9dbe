/*
 * Adds nothing to DialogForClear; the subclass must still give the title text and the confirm
 * action.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;

public abstract class DialogForWriteClear extends DialogForClear {

	public DialogForWriteClear(Activity activity) {
		super(activity);
	}
}
