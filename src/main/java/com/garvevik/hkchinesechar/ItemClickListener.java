package com.garvevik.hkchinesechar;

import android.view.View;

import com.garvevik.hkchinesechar.classes.HKCharModel;

/**
 * A custom interface to get item data information when click on {@link RecyclerView} items.
 */
public interface ItemClickListener {

    /**
     * Called with the clicked row's view and the model bound to that row, so the handler needs no
     * position lookup.
     */
    void onClick(View view, HKCharModel model);

    // Search for grid text click
    void txtPGridClick(View view, HKCharModel model);

    void txtCGridClick(View view, HKCharModel model);

    // Play Phrase audio
    void imgPClick(View view, HKCharModel model);

    // Play Jyutping audio
    void imgJClick(View view, HKCharModel model);
}
