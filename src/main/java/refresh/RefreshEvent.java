package refresh;

/**
 * The pull-to-refresh layout as its refresh and load-more listeners receive it.
 */
public interface RefreshEvent {
}
