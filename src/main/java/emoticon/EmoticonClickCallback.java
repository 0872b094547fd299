package emoticon;

import listener.EmoticonClickListener;

/** The emoticon keyboard's click listener under the name the comment panel uses. */
public interface EmoticonClickCallback extends EmoticonClickListener {
}
