package com.quavonix.adapter;

/**
 * A row's place in a SectionedAdapter: the section index and the row within that section.
 */
public class IndexPath {
    public int section;
    /**
     * Zero-based within the section: the position minus the section's first position.
     */
    public int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
