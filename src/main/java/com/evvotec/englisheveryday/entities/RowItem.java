/*
 * Abstract list row whose kind is read through getType and compared against the TYPE_HEADER and
 * TYPE_ITEM constants.
 */
package com.evvotec.englisheveryday.entities;

public abstract class RowItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getType();

}
