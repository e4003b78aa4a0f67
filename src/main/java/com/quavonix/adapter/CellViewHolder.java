package com.quavonix.adapter;

/**
 * Marks the object a SectionedAdapter subclass builds in createViewHolder to hold a row's views.
 */
public interface CellViewHolder {
}
