package com.bravivio.android.base.entity;

/**
 * An answer with two parts: the server's "data" and "other".
 */
public class MultiData<D, O> {

    private D data;
    private O other;

    /**
     * Either part may be null. Each one is converted on its own.
     */
    public MultiData(D data, O other) {
        this.data = data;
        this.other = other;
    }

    public D getData() {
        return data;
    }

    public O getOther() {
        return other;
    }
}
