package com.garvevik.hkchinesechar;

import android.view.View;

import com.garvevik.hkchinesechar.classes.HKCharFB030406Model;

/**
 * Gets the word bound to an FB030406Adapter row when one of its readings is tapped.
 */
public interface FB030406ItemClickListener {

    /**
     * Called with the tapped row's model rather than its position. The next method does the same
     * for Cantonese.
     */
    void txtPinYinClick(View view, HKCharFB030406Model model);

    void txtJutpingClick(View view, HKCharFB030406Model model);
}
