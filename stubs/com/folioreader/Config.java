// Stands in for com.folioreader.Config (FolioReader, not served): the reader's settings.
package com.folioreader;

/**
 * Only two settings; FolioReader's Config also holds font and theme colour.
 */
public class Config {
    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;
    private boolean nightMode;

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }

    public Config setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }
}
