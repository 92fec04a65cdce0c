package keyboard;

/**
 * Receives what the number keyboard (NumberKeyBoardNew) reports while a value is typed.
 */
public interface NumberInputListener {

    default void onShow() {
    }

    default void onTextChange(String text) {
    }

    default void onValueChange(float value, boolean inputDone) {
    }

    default void onValueCommit(float value) {
    }

    default void onValueConfirm(float value) {
    }
}
