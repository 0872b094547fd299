package listener;

/**
 * Told when an emoticon (or the delete key) of the emoticon keyboard is tapped: the tapped item,
 * the kind of page it sits on, and whether it was the delete key.
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object item, int actionType, boolean isDelete);
}
