package com.taldetor.android.photo.graphics;

import android.widget.RadioGroup;

/**
 * Interface definition for a callback to be invoked when a radio button is
 * checked inside a radio group.
 */
public interface OnCheckedChangeListener extends RadioGroup.OnCheckedChangeListener {

}
