/*
 * Shows a dialog that lists every key binding from KeyManager and lets the user rebind one.
 * Tapping a row opens an AlertDialog whose key listener records up to two distinct keys into a
 * copy of that binding. Confirming writes the copy back through KeyManager.updateKeyFunc and
 * refreshes the list. Dismissing the dialog clears KeyManager's pressed keys and resets the
 * recording fields, so each new dialog starts clean. The recording, pairReady and keyNameView
 * fields are shared between the row click handler and the dialog callbacks.
 */
package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.manager.KeyManager;
import net.evretro.hsjpro.paint.model.KeyFuncs;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;

public class KeyboardFragment extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView keySettingList;
    private RRelativeLayout keySettingParent;
    private ImageView closeIcon1;
    private ImageView closeIcon2;
    private View titleBgView;

    private DualActionListener callback;

    private KeyAdapter adapter;
    private ArrayList<KeyFuncs.KeyFunc> keyFuncs;

    private TextView keyNameView;
    /**
     * True from the first accepted key-down until every held key is released; while it is false,
     * the next key-down clears the previous recording.
     */
    private boolean recording = false;
    /**
     * Set once two distinct keys are recorded; after that, further key-downs are tracked in
     * KeyManager but not added to the binding.
     */
    private boolean pairReady = false; // 组合键准备好的标记

    private class KeyViewHolder extends RecyclerView.ViewHolder {
        public TextView funcNameView;
        public TextView keyNameText;

        public KeyViewHolder(@NonNull View itemView) {
            super(itemView);
            funcNameView = itemView.findViewById(R.id.func_name);
            keyNameText = itemView.findViewById(R.id.key_name);
            // Every row routes its click to the fragment's onClick, which matches the row by the
            // id key_setting_item_view and reads the binding from the view tag.
            itemView.setOnClickListener(KeyboardFragment.this);
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter<KeyViewHolder> {
        private Context context;

        public KeyAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(context).inflate(R.layout.key_setting_item, parent, false);
            KeyViewHolder viewHolder = new KeyViewHolder(myView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
            // The row's binding is stored as the item view's tag so onClick can read it back; a
            // null entry gives blank texts and a null tag, so tapping that row opens nothing.
            KeyFuncs.KeyFunc keyFunc = keyFuncs.get(position);

            if (keyFunc != null) {
                holder.funcNameView.setText(keyFunc.getFunc().getFuncName());
                holder.keyNameText.setText(keyFunc.getKeysName(0));
            } else {
                holder.funcNameView.setText("");
                holder.keyNameText.setText("");
            }

            holder.itemView.setTag(keyFunc);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setupList has loaded keyFuncs.
            return keyFuncs == null ? 0 : keyFuncs.size();
        }
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    private void setClickListeners() {
        closeIcon1.setOnClickListener(this);
        closeIcon2.setOnClickListener(this);
    }

    private void bindViews(View view) {
        keySettingList = view.findViewById(R.id.key_setting_rv);
        closeIcon1 = view.findViewById(R.id.close_iv1);
        closeIcon2 = view.findViewById(R.id.close_iv2);

        titleBgView = view.findViewById(R.id.title_bg_view);
        keySettingParent = view.findViewById(R.id.key_setting_rv_parent);

        // Phones show close_iv1, and tablets show close_iv2 over a transparent root.
        if (isCompact()) {
            closeIcon1.setVisibility(View.VISIBLE);
            closeIcon2.setVisibility(View.GONE);
        } else {
            closeIcon1.setVisibility(View.GONE);
            closeIcon2.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        applyTopBarTheme();
    }

    private void setupList() {
        // The adapter reads this list directly, so notifyDataSetChanged re-binds rows from
        // whatever it holds after an update.
        keyFuncs = KeyManager.getInstance().getKeyFuncs().getAllKeyFunc();
        keySettingList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KeyAdapter(getContext());
        keySettingList.setAdapter(adapter);
    }

    private void applyTopBarTheme() {
        if (DeviceUtils.isTablet()) {
            // Only tablets get the themed top-bar colour on the list container; mContext comes
            // from the base class.
            keySettingParent.getHelper().setBackgroundColorNormal(ThemeResolver.resolveAttribute(mContext, R.attr.main_top_bar_bg_color).data);
        }
    }

    @Override
    protected int getDialogWidth() {
        return super.getDialogWidth();
    }

    /**
     * A non-tablet device counts as compact; this choice drives the close-icon choice and the
     * window sizing in onStart.
     */
    protected boolean isCompact() {
        return !DeviceUtils.isTablet();
    }

    public void setCallback(DualActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv1:
            case R.id.close_iv2:
                // A registered callback takes over closing; without one the fragment dismisses
                // itself.
                if (callback != null) {
                    callback.onPrimaryAction();
                } else {
                    dismiss();
                }
                break;
            case R.id.key_setting_item_view: {
                Object tag = view.getTag();
                if (tag != null) {
                    KeyFuncs.KeyFunc keyFunc = (KeyFuncs.KeyFunc) tag;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.key_setting_dialog_view, null);
                    keyNameView = dialogView.findViewById(R.id.key_name);
                    // keyNameView is kept in a field so the key listener can update the displayed
                    // keys while recording.
                    keyNameView.setText(keyFunc.getKeysName(1));

                    // The edit works on a new KeyFunc with a copied Func and a new key list, so
                    // the original binding stays unchanged until the user confirms.
                    KeyFuncs.KeyFunc changeKeyFunc = new KeyFuncs.KeyFunc();
                    changeKeyFunc.setFunc(new KeyFuncs.Func(keyFunc.getFunc().getFuncId(), keyFunc.getFunc().getFuncName()));
                    ArrayList<KeyFuncs.Key> keys = new ArrayList<KeyFuncs.Key>(keyFunc.getKey());
                    changeKeyFunc.setKey(keys);

                    builder.setTitle(String.format(getString(R.string.key_setting1), keyFunc.getFunc().getFuncName()))
                            .setMessage(R.string.press_key)
                            .setView(dialogView)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // keyNameView is cleared on dismiss, so the update only runs
                                    // while the dialog it belongs to is still open.
                                    if (keyNameView != null) {
                                        KeyManager.getInstance().updateKeyFunc(changeKeyFunc);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Resets the shared recording state and KeyManager's
                                    // pressed-key set whether the dialog closed by confirm or by
                                    // cancel.
                                    KeyManager.getInstance().clearPressedKeys();
                                    recording = false;
                                    pairReady = false;
                                    keyNameView = null;
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    KeyManager keyManager = KeyManager.getInstance();

                                    // Back from a non-pointer source is not consumed, so the
                                    // dialog handles it by default instead of recording it as a
                                    // binding.
                                    if (((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != InputDevice.SOURCE_CLASS_POINTER) && keyCode == KeyEvent.KEYCODE_BACK) {
                                        return false;
                                    }

                                    // Keys that KeyManager does not handle are passed on
                                    // unrecorded.
                                    if (!keyManager.canHandleKey(keyCode, event)) {
                                        return false;
                                    }

                                    boolean existed = false;
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        // The first key-down of a new chord drops the old keys, so
                                        // a fresh press replaces the previous binding instead of
                                        // adding to it.
                                        if (!recording) {
                                            keyManager.clearPressedKeys();
                                            keys.clear();
                                            recording = true;
                                        }

                                        // Every accepted key-down is tracked as held, even after
                                        // pairReady, so the release count in ACTION_UP stays
                                        // balanced.
                                        keyManager.pressKey(keyCode);

                                        if (!pairReady) {
                                            // A key that KeyManager cannot look up or does not
                                            // accept as valid is consumed without being recorded.
                                            KeyFuncs.Key key = keyManager.getKey(keyCode);
                                            if (key != null && keyManager.isValidKey(keyCode)) {
                                                // Repeated key-down events for a key already in the
                                                // list, such as auto-repeat while it is held, are
                                                // skipped.
                                                for (KeyFuncs.Key tmp : keys) {
                                                    if (tmp.getKeyCode() == keyCode) {
                                                        existed = true;
                                                        break;
                                                    }
                                                }

                                                if (!existed) {
                                                    keys.add(new KeyFuncs.Key(key.getKeyCode(), key.getKeyName()));
                                                    // For example, pressing A then B gives keys [A],
                                                    // then [A, B], and pairReady becomes true; a third
                                                    // key C pressed while both are still held is not
                                                    // added.
                                                    if (keys.size() == 2) {
                                                        pairReady = true;
                                                    }

                                                    // The key list is sorted before display, so the
                                                    // order shown does not depend on which key was
                                                    // pressed first.
                                                    changeKeyFunc.sortKey();
                                                    keyNameView.setText(changeKeyFunc.getKeysName(1));
                                                }
                                            } else {
                                                return true;
                                            }
                                        }
                                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                        keyManager.releaseKey(keyCode);
                                        // When the last held key is released, the chord ends, and
                                        // the next key-down starts a new recording.
                                        if (keyManager.getPressedKeys().size() == 0) {
                                            recording = false;
                                            pairReady = false;
                                        }
                                    }

                                    return true;
                                }
                            })
                            .create()
                            .show();
                }

                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);

        // The window style and the arrow animation are applied only when the fragment is shown as
        // a dialog with a window.
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), view);
            if (getDialog().getWindow() != null) {
                if (getDialog().getWindow().getAttributes() != null) {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationArrow;
                }
            }
        }

        // readArguments runs first, then bindViews, which must come before setClickListeners and
        // setupList because both use the views it finds.
        readArguments();
        bindViews(view);
        setClickListeners();
        setupList();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        if (isCompact()) {
            getDialog().getWindow().setLayout(AppState.brushSize, AppState.canvasWidth);
        } else {
            // On tablets the window drops background dimming and is sized to the dialog width with
            // wrapped height, once the list has been loaded.
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0f;
            window.setAttributes(attributes);

            if (keyFuncs != null) {
                window.setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
