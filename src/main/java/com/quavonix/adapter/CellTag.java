package com.quavonix.adapter;

/**
 * Kept as the tag of every view SectionedAdapter creates, so the view is reused only for rows of
 * the same class type and keeps the cell and holder built for it. Either may be null.
 */
class CellTag {
    /**
     * getView compares this with the row's class type, and a mismatch makes a new view.
     */
    final int classType;
    final CellHolder cell;
    final CellViewHolder holder;

    CellTag(int classType, CellHolder cell, CellViewHolder holder) {
        this.classType = classType;
        this.cell = cell;
        this.holder = holder;
    }
}
