package gradientedit;

/**
 * One edit of a gradient map's colour stops, kept for undo: the index of the stop it touched.
 */
public abstract class EditAction {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
