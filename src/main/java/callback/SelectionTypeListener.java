package callback;

/** Hears which selection type the user picked from XuanquSelectAdapter's list. */
public interface SelectionTypeListener {
    void onTypeSelected(int type);
}
