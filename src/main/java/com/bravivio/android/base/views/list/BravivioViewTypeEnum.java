package com.bravivio.android.base.views.list;

/**
 * The kinds of rows of the lists; a row's viewType is the ordinal.
 */
public enum BravivioViewTypeEnum {
    /**
     * The ordinal is the viewType, so reordering or inserting constants changes the viewType of
     * existing rows.
     */
    DataView, FinalTopView, FinalBottomView, LetterView
}
