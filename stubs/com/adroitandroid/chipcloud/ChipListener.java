// Stands in for com.adroitandroid.chipcloud.ChipListener (ChipCloud, not served).
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
