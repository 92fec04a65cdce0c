package callback;

/**
 * The answer of a check made before the profile is saved (common.PreSaveChecker): the save may go on.
 */
public interface PreSaveCallback {
    void onPassed();
}
