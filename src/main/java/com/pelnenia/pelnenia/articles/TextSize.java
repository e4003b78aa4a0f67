/*
 * Text size levels stored as the one-letter codes S, M and L, which fromCode and toString convert
 * both ways.
 */
package com.pelnenia.pelnenia.articles;

public enum TextSize {
    Small, Medium, Large;

    public static TextSize fromCode(String code) {
        // Unknown codes give Medium; a null code throws NullPointerException, as any switch on a
        // null String does.
        switch (code) {
            case "S":
                return Small;
            case "M":
                return Medium;
            case "L":
                return Large;
        }
        return Medium;
    }

    @Override
    public String toString() {
        switch (this) {
            case Small:
                return "S";
            case Medium:
                return "M";
            case Large:
                return "L";
        }
        return "M";
    }
}
