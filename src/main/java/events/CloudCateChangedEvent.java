package events;

/** Files or folders of one cloud desk category were moved. */
public class CloudCateChangedEvent {
    public final int cate;

    public CloudCateChangedEvent(int cate) {
        this.cate = cate;
    }
}
