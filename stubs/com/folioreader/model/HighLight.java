// Stands in for com.folioreader.model.HighLight (FolioReader, not served): a highlight made in the reader.
package com.folioreader.model;

public interface HighLight {
    enum HighLightAction {
        NEW, DELETE, MODIFY
    }
}
