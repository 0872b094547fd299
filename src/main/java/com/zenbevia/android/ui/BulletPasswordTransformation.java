/*
 * Masks password text by returning a wrapper that has the source's length but reports every
 * character as a bullet. Slices of the wrapper stay masked because they wrap the matching slice of
 * the source.
 */
package com.zenbevia.android.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class BulletPasswordTransformation extends PasswordTransformationMethod {



    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {
        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }


        @Override
        public char charAt(int index) {
            // The same bullet is returned for every index, whatever the source character is; the
            // index is not checked against the length.
            return '•';
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new MaskedCharSequence(source.subSequence(start, end));
        }
    }
}
