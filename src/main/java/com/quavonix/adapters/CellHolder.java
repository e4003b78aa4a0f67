package com.quavonix.adapters;

/**
 * Marks the object a SectionedAdapter subclass builds in createCellHolder to hold a row's views.
 */
public interface CellHolder {
}
