package com.quavonix.adapters;

/**
 * Where a flat list position falls in SectionedAdapter: the section index and the row within it.
 */
class RowLocation {
    final int section;
    /**
     * Zero-based. It is 0 for a refresh row, which is its section's only row.
     */
    final int row;

    RowLocation(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
