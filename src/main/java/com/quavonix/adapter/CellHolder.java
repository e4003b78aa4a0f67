package com.quavonix.adapter;

/**
 * Marks the object a SectionedAdapter subclass builds in createCell to hold a row's views.
 */
public interface CellHolder {
}
