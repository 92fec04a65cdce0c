package event;

/**
 * Posted when the user reordered the brush packages (BrushGroupAdapter2 saved the new order).
 */
public class PackageOrderChangedEvent {
}
