/*
 * Key-and-text pair for one 同期方式 option: the key identifies it and the text is what is shown.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 同期方式: 键和显示文字
 */
public class TQStyle {

    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
