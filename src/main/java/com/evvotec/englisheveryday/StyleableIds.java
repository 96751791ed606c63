/*
 * Holds constant arrays of int resource identifiers, named per widget kind, and has no behaviour
 * of its own. final fixes only each array reference, so any caller can still overwrite an element
 * and every other reader would see the change.
 */
package com.evvotec.englisheveryday;

/**
 * Styleable attribute arrays.
 */
public final class StyleableIds {
    /**
     * Values within each array are in ascending order.
     */
    public static final int[] ringAttrs = {2130968697, 2130968698, 2130968699, 2130968700};

    public static final int[] toolbarAttrs = {2130968934};

    public static final int[] checkableAttrs = {2130968875};

    public static final int[] cardAttrs = {2130968576, 2130968626, 2130968781, 2130968783, 2130968832, 2130968839, 2130968840,
            2130968938, 2130968939, 2130968940, 2130969189};

    public static final int[] tabAttrs = {2130969193};

    public static final int[] searchBarAttrs = {2130969190};

    public static final int[] chipAttrs = {2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564,
            2130969565, 2130969566, 2130969567, 2130969568, 2130969569};

    public static final int[] sliderAttrs = {2130969372};

    public static final int[] dividerAttrs = {2130968985};

    public static final int[] shapeAttrs = {2130968902, 2130968903, 2130968907, 2130968910};

    public static final int[] stepperAttrs = {2130969570, 2130969572};

}
