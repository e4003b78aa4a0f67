package com.quavonix.adapter;

/**
 * What SectionedAdapter knows about a list position: classType is its view type, the section index
 * when the adapter is sectioned and 0 otherwise.
 */
public class PositionInfo {
    /**
     * getItemViewType returns this, so it must be below getViewTypeCount.
     */
    public int classType;

    public PositionInfo(int classType) {
        this.classType = classType;
    }
}
