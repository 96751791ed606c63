// Stands in for com.folioreader.util.ReadLocatorListener (FolioReader, not served).
package com.folioreader.util;

import com.folioreader.model.locators.ReadLocator;

public interface ReadLocatorListener {
    void saveReadLocator(ReadLocator readLocator);
}
