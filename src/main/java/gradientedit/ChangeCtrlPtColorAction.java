package gradientedit;

/**
 * A colour stop's colour changed from the old colour to the new one.
 */
public class ChangeCtrlPtColorAction extends EditAction {
    private int oldColor;
    private int newColor;

    public int getOldColor() {
        return oldColor;
    }

    public void setOldColor(int oldColor) {
        this.oldColor = oldColor;
    }

    public void setNewColor(int newColor) {
        this.newColor = newColor;
    }
}
