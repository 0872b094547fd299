package com.zenbevia.android.bean.gson;

import lombok.Data;

@Data
public class ValueItem<T> {

    private String title;
    private T value;
    private Type type = Type.value;

    public ValueItem(String title, T value, Type type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    /**
     * Leaves type at its default, Type.value.
     */
    public ValueItem(String title, T value) {
        this.title = title;
        this.value = value;
    }
}
