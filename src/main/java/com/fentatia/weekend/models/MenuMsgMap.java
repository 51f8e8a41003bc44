/*
 * Ties an EditText to a key and a message. The constructor keeps the raw key in real_key and
 * stores key with a "menu_" prefix, so "x" becomes "menu_x".
 */
package com.fentatia.weekend.models;

import android.widget.EditText;

public class MenuMsgMap extends BaseBean {
    public String key;
    public String message;
    public String real_key;
    public EditText editText;

    public MenuMsgMap(EditText editText ,String key, String message) {
        this.real_key = key;
        this.key = "menu_" + key;
        this.message = message;
        this.editText = editText;
    }
}
