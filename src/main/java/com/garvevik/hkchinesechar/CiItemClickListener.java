package com.garvevik.hkchinesechar;

import android.view.View;

import com.garvevik.hkchinesechar.classes.HKCharCiModel;

/**
 * Gets the word bound to a word row when one of its readings is tapped.
 */
public interface CiItemClickListener {

    // Play the Putonghua reading
    void txtPinYinClick(View view, HKCharCiModel model);

    // Play the Cantonese reading
    void txtJutpingClick(View view, HKCharCiModel model);
}
