// Stands in for com.warkiz.tickseekbar.SeekParams (TickSeekBar, not served): the state of a seek bar in a
// change.
package com.warkiz.tickseekbar;

public class SeekParams {
    public TickSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    public int thumbPosition;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
