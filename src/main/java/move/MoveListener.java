package move;

/**
 * Receives the direction (a Gravity constant: LEFT, TOP, RIGHT, BOTTOM) a selection is nudged in.
 */
public interface MoveListener {
    void move(int direction);
}
