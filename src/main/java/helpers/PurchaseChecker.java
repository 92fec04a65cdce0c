package helpers;

/**
 * Whether the user bought a paid course. The app keeps no course purchases (paid courses open with VIP), so no course
 * counts as bought: the check stays in force.
 */
public final class PurchaseChecker {
    private PurchaseChecker() {
    }

    public static boolean isPurchased(int courseId) {
        return false;
    }
}
