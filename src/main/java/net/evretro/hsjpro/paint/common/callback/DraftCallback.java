package net.evretro.hsjpro.paint.common.callback;

/**
 * How an export made before publishing goes on: onSaveStart when the draft has unsaved steps (save
 * it first), onContinue when it has none, onSaveError when the export failed.
 */
public interface DraftCallback {
    void onStart();

    void onSaveStart(Object result);

    void onSaveError(Object error);

    void onContinue(Object result);

    void onFinish();
}
