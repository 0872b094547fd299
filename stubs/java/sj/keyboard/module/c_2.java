/*
 * Stand-in for the emoticon keyboard's helper (sj.keyboard.module): c(..) builds the emoji grid
 * adapter whose cells (the Unicode emoticons block, then a delete key) report taps to the
 * listener; b(..) deletes the character before the cursor.
 */
package sj.keyboard.module;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import listener.EmoticonClickListener;

public final class c_2 {
    private c_2() {
    }

    public static ListAdapter c(Context context, EmoticonClickListener listener) {
        final List<sj.keyboard.emoji.c_2> emojis = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emojis.add(new sj.keyboard.emoji.c_2(new String(Character.toChars(cp))));
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                final boolean isDelete = position == emojis.size();
                final Object item = getItem(position);
                cell.setText(isDelete ? "\u232B" : ((sj.keyboard.emoji.c_2) item).a);
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onEmoticonClick(item, a_2.a, isDelete);
                    }
                });
                return cell;
            }
        };
    }

    // Deletes one character before the cursor, as the delete key does
    public static void b(EditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
