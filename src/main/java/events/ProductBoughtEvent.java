package events;

/** A product was bought; a status 1 means it brought brushes, pictures or drafts to the cloud desk. */
public class ProductBoughtEvent {
    private final int brushStatus;
    private final int picStatus;
    private final int draftStatus;

    public ProductBoughtEvent(int brushStatus, int picStatus, int draftStatus) {
        this.brushStatus = brushStatus;
        this.picStatus = picStatus;
        this.draftStatus = draftStatus;
    }

    public int getBrushStatus() {
        return brushStatus;
    }

    public int getPicStatus() {
        return picStatus;
    }

    public int getDraftStatus() {
        return draftStatus;
    }
}
