package emoticon;

import listener.EmoticonClickListener;

/** The emoticon keyboard's click listener under the name the vertical keyboard screen uses. */
public interface EmotinoItemListenerAdapter extends EmoticonClickListener {
}
