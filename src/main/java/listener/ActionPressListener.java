package listener;

/**
 * Told when the comment action of an action bar is pressed. The bars call onActionPress; a
 * screen overrides whichever of the three names it uses (each one hands on to the next).
 */
public interface ActionPressListener {

    default void onActionPress() {
        onAction();
    }

    default void onAction() {
        onCommentPressed();
    }

    default void onCommentPressed() {
    }
}
