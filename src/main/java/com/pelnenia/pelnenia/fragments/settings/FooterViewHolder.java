/*
 * Holds the version text view of the settings list's footer row.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.widget.TextView;

import com.quavonix.adapter.CellViewHolder;

class FooterViewHolder implements CellViewHolder {
    public TextView titleView;
}
