package com.pelnenia.pelnenia.activities;

/**
 * Static menu rows, identified by row index.
 */
enum MenuItemType {
    Settings,
    Rate,
    Unknown;


    /**
     * Index 0 is Settings and 1 is Rate. Every other index, including negatives, is Unknown.
     */
    public static MenuItemType fromIndex(int index) {
        MenuItemType type;
        switch(index) {
            case 0:
                type = Settings;
                break;
            case 1:
                type = Rate;
                break;
            default:
                type = Unknown;
        }

        return type;
    }
}
