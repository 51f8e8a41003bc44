/*
 * Lets a text watcher be written with only afterTextChanged, or whichever of the three TextWatcher
 * callbacks matters, because the rest are present and ignore the text and positions given.
 */
package com.fentatia.weekend.jazz;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher whose callbacks do nothing; override only the ones needed.
 */
public abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
