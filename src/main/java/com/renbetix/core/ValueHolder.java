package com.renbetix.core;

public final class ValueHolder {
    private String value;

    public final String getValue() {
        return value;
    }
}
