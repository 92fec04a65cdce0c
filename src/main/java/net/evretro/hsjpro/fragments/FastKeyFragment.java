/*
 * Shows a dialog where the user binds hardware key combinations to functions, grouped into four
 * selectable groups loaded from KeyManager. loadKeyItems fills fastKeyItems and selects the first
 * group. The adapter lists that group's functions, and the row at the group's current position
 * becomes currentFunc. onKey records the keys pressed from the first ACTION_DOWN until the
 * ACTION_UP that empties KeyManager's pressed set, then validates, stores and saves the
 * combination. Arrow keys move between rows and groups, and DEL clears a binding. Pen-button
 * presses are turned into synthetic key events that follow the same onKey path, and device
 * callbacks refresh the connected-device label and row key names.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import UiUtils.DensityUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.InputDeviceModel;
import net.evretro.paintlib.enums.FastKeyType;
import net.evretro.paintlib.manager.KeyManager;
import net.evretro.paintlib.model.FastKeyItemModel;
import net.evretro.paintlib.model.KeyFuncs;

import session.UserSession;
import net.evretro.hsjpro.common.ColorPaletteManager;

import device.AudioFileUtil;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import keyboard.KeyBoardValueListener;

import listener.CloseListener;

import codec.StringDecoder;

/**
 * 快捷键界面.
 */
public class FastKeyFragment extends BaseDialogFragment implements View.OnClickListener, AudioFileUtil.DeviceListener, DialogInterface.OnKeyListener {
    /**
     * 是否已开始记录按键.
     */
    public boolean keySequenceStarted = false;

    /**
     * 按键数量是否已达上限.
     */
    public boolean keyCountReached = false;

    public RecyclerView recyclerView;
    public KeyItemAdapter keyAdapter;
    public RRelativeLayout titleBgView;
    /**
     * Groups returned by KeyManager. selectedItem is always one of these elements, the four tab
     * views pick them by fixed index 0 to 3 in onClick, and left/right navigation finds the
     * current group with indexOf.
     */
    public ArrayList<FastKeyItemModel> fastKeyItems;
    public TextView tvProductName, tvReset;
    public ImageView closeButtonOne, closeButtonTwo;
    public View bgDraw, bgTool, bgFilter, bgLayer;
    public ImageView ivDraw, ivTool, ivFilter, ivLayer;
    public TextView tvDraw, tvTool, tvFilter, tvLayer;
    /**
     * Its sequence listener forwards pen-button presses to sendKeyEvents, and onKey stamps its
     * last-set time whenever a key is added to a binding.
     */
    public CheckPenBtnClickFrameLayout penBtnLayout;
    public CloseListener closeListener;

    /**
     * 当前选中的快捷键.
     */
    public FastKeyItemModel selectedItem = null;

    /**
     * 选中颜色.
     */
    public int selectedColor = Color.BLACK;

    /**
     * 正常颜色.
     */
    public int normalColor = Color.BLACK;

    /**
     * 业务逻辑层的keyManager.
     */
    public KeyManager keyManager;

    /**
     * 硬件管理器.
     */
    public AudioFileUtil deviceManager;

    /**
     * 使用到的输入设备.
     */
    public InputDeviceModel inputDevice;

    /**
     * 当前快捷键.
     */
    public KeyFuncs.KeyFunc currentFunc = null;

    /**
     * 上次设置快捷键的时间.
     */
    public long lastKeyTime = 0;

    /**
     * 关闭回调.
     */
    public void setOnCloseListener(CloseListener closeListener) {
        // When a listener is set, both close buttons call it instead of dismissing the dialog
        // themselves.
        this.closeListener = closeListener;
    }

    @Override
    public boolean isFullScreenDialog() {
        return true;
    }

    @Override
    public void onDeviceChanged(InputDeviceModel inputDeviceModel) {
        // A null model or an empty product name is ignored, so the label keeps its previous state.
        // Otherwise the label is shown, and inputDevice is read again so rows can switch to
        // device-specific key names.
        if (inputDeviceModel != null) {
            final String productName = deviceManager.getProductName(inputDeviceModel);
            if (!TextUtils.isEmpty(productName)) {
                tvProductName.setText(String.format(ResourceStrings.getString(R.string.device_connected), productName));
                tvProductName.setVisibility(View.VISIBLE);
                inputDevice = AudioFileUtil.getInstance().getConnectedDevice(getContext());
                keyAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public int getDialogHeight() {
        // Returns 0 when nothing is selected. Otherwise the height is sized to the largest group
        // rather than the current one, so the window does not resize when groups change, and it is
        // capped at 90% of the screen. Example: a 48px row dimen and 12 functions give 576, which
        // stays under 900 on a 1000px screen; 25 functions give 1200, which is capped to 900.
        if (selectedItem == null || selectedItem.getKeyFuncs() == null) {
            return 0;
        }
        int h = ResourceStrings.getDimen(R.dimen.item_left_setting_dialog_height) * getMaxFuncCount();
        int d = UserSession.screenHeight * 9 / 10;
        int s =  Math.min(h, d);
        return s;
    }

    @Override
    public int getDialogWidth() {
        // Width is the smaller of the 400dp dimen and 75% of the screen width. Example: on a
        // 1000px-wide screen, 750 is compared with the dimen, and the cast truncates any fraction.
        return (int)Math.min(ResourceStrings.getDimen(R.dimen.dp_400), UserSession.screenWidth*0.75f);
    }

    /**
     * Reads getSelectedItem on every bind and count, so assigning selectedItem and calling
     * notifyDataSetChanged is enough to show another group.
     */
    public class KeyItemAdapter extends RecyclerView.Adapter<KeyItemViewHolder> {
        public Context context;
        public Drawable selectedFuncBg = null, selectedKeyBg = null;
        public Drawable normalBg = null;

        public KeyItemAdapter(Context context) {
            this.context = context;
            // Backgrounds are built once from the theme attribute. The selected function name gets
            // a filled rounded shape, the selected key name gets a 1dp outline, and every other
            // cell gets a transparent square shape.
            selectedFuncBg = DrawableFactory.createRoundDrawable(DensityUtil.dp2px( 4), ThemeAttrResolver.resolveAttribute(context,R.attr.quxian_bg_color).data);
            selectedKeyBg = DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(4), Color.TRANSPARENT, DensityUtil.dp2px(1), ThemeAttrResolver.resolveAttribute(context,R.attr.quxian_bg_color).data);
            normalBg = DrawableFactory.createRoundDrawable(DensityUtil.dp2px(0),Color.TRANSPARENT);
        }

        @NonNull
        @Override
        public KeyItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.key_setting_item, parent, false);
            return new KeyItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyItemViewHolder holder, int position) {
            // position indexes the selected group's list directly, and getItemCount bounds it to
            // that list's size.
            KeyFuncs.KeyFunc key = getSelectedItem().getKeyFuncs().get(position);

            if (key != null) {
                // The two opacity functions get alternative labels whenever the palette's opacity
                // mode is nonzero. Mode 0 keeps the model's own name.
                if (key.getFunc().getFuncId() == KeyManager.KeyFuncID.INCREASE_BRUSH_OPACITY) {
                    if (ColorPaletteManager.getInstance().getOpacityMode() == 0) {
                        holder.funcName.setText(key.getFunc().getFuncName());
                    } else {
                        holder.funcName.setText(ResourceStrings.getString(R.string.increase_brush_flow));
                    }
                } else if (key.getFunc().getFuncId() == KeyManager.KeyFuncID.DECREASE_BRUSH_OPACITY) {
                    if (ColorPaletteManager.getInstance().getOpacityMode() == 0) {
                        holder.funcName.setText(key.getFunc().getFuncName());
                    } else {
                        holder.funcName.setText(ResourceStrings.getString(R.string.decrease_brush_flow));
                    }
                } else {
                    holder.funcName.setText(key.getFunc().getFuncName());
                }
                // The default key label comes from getKeysName(0). For a connected device with
                // vendor id 1155 whose product name contains the decoded marker string, a
                // non-empty name from the device manager replaces it.
                String keysName = key.getKeysName(0);
                if (getInputDevice() != null && getInputDevice().getVendorID() == 1155 &&
                        getInputDevice().getProductName() != null && getInputDevice().getProductName().contains(StringDecoder.decode("JhoEHwFPMA=="))) {
                    String thirdPartyDefName = getDeviceManager().getDeviceKeyName(key.getKey());
                    if (!TextUtils.isEmpty(thirdPartyDefName)) {
                        keysName = thirdPartyDefName;
                    }
                }
                holder.keyName.setText(keysName);
            } else {
                holder.funcName.setText("");
                holder.keyName.setText("");
            }

            // Both branches set a background because recycled holders would otherwise keep a stale
            // highlight.
            if (getSelectedItem().getCurPostion() == position) {
                holder.funcName.setBackground(selectedFuncBg);

                holder.keyName.setBackground(selectedKeyBg);
            } else {
                holder.funcName.setBackground(normalBg);

                holder.keyName.setBackground(normalBg);
            }

            // onClick reads these back: the plain tag holds the KeyFunc, and the id-keyed tag
            // holds the row position.
            holder.itemView.setTag(key);
            holder.itemView.setTag(R.id.key_setting_item_view, position);
        }

        @Override
        public int getItemCount() {
            // Shows zero rows when no group is selected or the group has no function list.
            if (getSelectedItem() != null && getSelectedItem().getKeyFuncs() != null) {
                return getSelectedItem().getKeyFuncs().size();
            }
            return 0;
        }
    }

    public class KeyItemViewHolder extends RecyclerView.ViewHolder {
        public TextView funcName;
        public TextView keyName;

        public KeyItemViewHolder(@NonNull View itemView) {
            super(itemView);

            funcName = itemView.findViewById(R.id.func_name);
            keyName = itemView.findViewById(R.id.key_name);
            // Row clicks go to the fragment's onClick, which only handles them under the
            // key_setting_item_view id. The item layout's root must carry that id for row
            // selection to work.
            itemView.setOnClickListener(FastKeyFragment.this);
        }
    }

    /**
     * Returns the size of the largest function list across all groups, skipping null lists, or 0
     * when nothing is loaded. Example: list sizes 5, null, 12 and 8 give 12.
     */
    public final int getMaxFuncCount() {
        int maxFuncCount = 0;

        if (fastKeyItems != null) {
            for (int i = 0; i < fastKeyItems.size(); i++) {
                ArrayList<KeyFuncs.KeyFunc> funcs = fastKeyItems.get(i).getKeyFuncs();

                if (funcs != null) {
                    if (funcs.size() > maxFuncCount) {
                        maxFuncCount = funcs.size();
                    }
                }
            }
        }

        return maxFuncCount;
    }

    /**
     * 模拟一次按键的按下与抬起.
     */
    public final void sendKeyEvents(boolean shift, boolean ctrl, boolean alt) {
        // The three flags are mapped to one keycode. A down and then an up are run through onKey
        // with no dialog, so a pen-button press is recorded exactly like a real key. The up must
        // come second because the binding is only committed once the pressed set is empty.
        int keyCode = KeyBoardValueListener.getKeyCode(shift, ctrl, alt);

        onKey(null, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        onKey(null, keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    // View初始化
    public final void initViews(View view) {
        // These singletons and theme colors are used by bindListeners, loadKeyItems and onKey, so
        // this must run first, as it does in onCreateView.
        keyManager = KeyManager.getInstance();
        deviceManager = AudioFileUtil.getInstance();
        // The accent color marks the selected group tab; the tint color is used for the other
        // tabs.
        selectedColor = ThemeAttrResolver.resolveAttribute(getContext(),R.attr.colorAccent).data;
        normalColor = ThemeAttrResolver.resolveAttribute(getContext(),R.attr.paint_setting_item_iv_tint_color).data;
        penBtnLayout = view.findViewById(R.id.aaaframelayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        titleBgView = (RRelativeLayout) view.findViewById(R.id.title_bg_view);
        tvProductName = (TextView) view.findViewById(R.id.product_name);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);

        closeButtonOne = view.findViewById(R.id.close_iv1);
        closeButtonTwo = view.findViewById(R.id.close_iv2);

        bgDraw = view.findViewById(R.id.bg_draw);
        bgTool = view.findViewById(R.id.bg_tool);
        bgFilter = view.findViewById(R.id.bg_filter);
        bgLayer = view.findViewById(R.id.bg_layer);

        ivDraw = view.findViewById(R.id.iv_draw);
        ivTool = view.findViewById(R.id.iv_tool);
        ivFilter = view.findViewById(R.id.iv_filter);
        ivLayer = view.findViewById(R.id.iv_layer);

        tvDraw = view.findViewById(R.id.tv_draw);
        tvTool = view.findViewById(R.id.tv_tool);
        tvFilter = view.findViewById(R.id.tv_filter);
        tvLayer = view.findViewById(R.id.tv_layer);

        // 判断手机横屏展示问题
        if (isPhoneLayout()) {
            // Phone layouts show the first close button. Tablet layouts show the second one and
            // make the root view transparent.
            closeButtonOne.setVisibility(View.VISIBLE);
            closeButtonTwo.setVisibility(View.GONE);
        } else {
            closeButtonOne.setVisibility(View.GONE);
            closeButtonTwo.setVisibility(View.VISIBLE);
            // 背景设为透明
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        // The top bar color also depends on the tablet check, so it is applied after the layout
        // choice.
        applyTopBarColor();

        // 让对话框窗口获取焦点
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                Window window = dialog.getWindow();
                if (window == null) {
                    return;
                }
                View decorView = window.getDecorView();
                if (decorView == null) {
                    return;
                }
                decorView.requestFocus();
            }
        });
    }

    // 事件监听
    public final void bindListeners() {
        // The close buttons, the four group tabs and reset all share this fragment's onClick,
        // which tells them apart by view id.
        closeButtonOne.setOnClickListener(this);
        closeButtonTwo.setOnClickListener(this);

        bgDraw.setOnClickListener(this);
        bgTool.setOnClickListener(this);
        bgFilter.setOnClickListener(this);
        bgLayer.setOnClickListener(this);

        tvReset.setOnClickListener(this);

        penBtnLayout.setListener(new KeyBoardValueListener.SequenceListener() {
            @Override
            public void onPrimaryButton(boolean first, boolean second) {
                // The two booleans become shift and ctrl. The primary button adds alt; the
                // secondary does not.
                sendKeyEvents(first, second, true);
            }

            @Override
            public void onSecondaryButton(boolean first, boolean second) {
                sendKeyEvents(first, second, false);
            }
        });

        // The key listener is only attached when a dialog exists. Without one, onKey runs only
        // through sendKeyEvents.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    // 读取数据
    public final void loadKeyItems() {
        // Also re-run after a reset. It selects the first group again and builds a fresh adapter.
        // A null or empty result only shows an error toast, and nothing else is set up.
        fastKeyItems = KeyManager.getInstance().getFastKeyConfig().getAllKeyFunc();

        if (fastKeyItems != null && fastKeyItems.size() > 0) {
            selectedItem = fastKeyItems.get(0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            keyAdapter = new KeyItemAdapter(getContext());
            recyclerView.setAdapter(keyAdapter);
            updateFastKeyUi();

            // The listener is set before the monitor is registered, so changes reach
            // onDeviceChanged and onDeviceUpdated. onDestroy unregisters the monitor.
            deviceManager.setDeviceListener(this);
            deviceManager.registerDeviceMonitor(getActivity(), new Handler());
            refreshDeviceName(false);
            inputDevice = AudioFileUtil.getInstance().getConnectedDevice(getContext());

        } else {
            ToastHelper.show(R.string.load_data_error);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The steps run in a fixed order: window style and animation first, then views before
        // listeners, since listeners need the view fields, and then data, which needs the recycler
        // view and the device manager.
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);

        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), view);
            if (getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationArrow;
            }
        }

        //设置对话框属性
        initDialogStyle();

        initViews(view);

        bindListeners();

        loadKeyItems();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the device monitor started in loadKeyItems.
        deviceManager.unregisterDeviceMonitor(getActivity());
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Nothing is recorded until a row has been chosen. Returning false leaves the key to the
        // dialog's default handling.
        if (currentFunc == null) {
            return false;
        }

        // 判断事件是否来自指针类设备
        boolean isPenDownEvent = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
        // A back key from a non-pointer source is passed on, so the dialog's default back handling
        // applies, while a back from a pointer-class source falls through to recording. Arrow and
        // DEL downs are handled here and also return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPenDownEvent ||
                (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) || (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL)) {

            // 处理方向键
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Arrows move the selection. DEL empties the current function's keys and saves at
                // once.
                handleArrowKey(keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // 清空当前快捷键
                currentFunc.setKey(new ArrayList<>());
                KeyManager.getInstance().saveFastKeys();
                keyAdapter.notifyDataSetChanged();
            }

            return false;
        }

        // Keys that KeyManager rejects are not consumed.
        if (!keyManager.isValidKeyEvent(keyCode, event)) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On the first down of a sequence, the manager's pressed set and the function's key
            // list are cleared, creating the list if it is null. The new combination then replaces
            // the old one instead of being appended to it.
            if (!keySequenceStarted) {
                // 第一个事件处理
                keyManager.clearPressedKeys();
                keySequenceStarted = true;

                if (currentFunc.getKey() == null) {
                    currentFunc.setKey(new ArrayList<>());
                }

                currentFunc.getKey().clear();
            }

            // Once the stored count reaches getMaxKeyCount, later downs in the same sequence are
            // still tracked as pressed but are not stored. Example: with a maximum of 3, pressing
            // Ctrl, Shift, A and then B stores only the first three.
            if (!keyCountReached) {
                KeyFuncs.Key key = keyManager.findKey(keyCode);

                if (key != null && keyManager.canAddKey(keyCode)) {
                    boolean contained = false;

                    // 避免重复添加同一个按键
                    for (KeyFuncs.Key k : currentFunc.getKey()) {
                        if (k.getKeyCode() == keyCode) {
                            contained = true;
                            break;
                        }
                    }

                    if (!contained) {
                        penBtnLayout.setLastSetFastKeyTime(System.currentTimeMillis());
                        // A new Key is built from the manager's entry, and sortKey keeps the list
                        // ordered regardless of the order in which keys were pressed.
                        currentFunc.getKey().add(new KeyFuncs.Key(key.getKeyCode(), key.getKeyName()));

                        if (currentFunc.getKey().size() == keyManager.getMaxKeyCount()) {
                            keyCountReached = true;
                        }

                        currentFunc.sortKey();
                    }
                }

                keyAdapter.notifyDataSetChanged();
            }

            // Every accepted down enters the pressed set, including keys that were not stored.
            keyManager.addPressedKey(keyCode);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // The binding is committed only when the last held key is released. Example: hold
            // Ctrl, press Z, release Z, and the set is {Ctrl}, so nothing happens; releasing Ctrl
            // empties the set and commits Ctrl+Z.
            keyManager.removePressedKey(keyCode);

            if (keyManager.getPressedKeys().size() == 0) {
                // A rejected combination is cleared with a toast. An accepted one is stored
                // through updateKeyFunc, and the list refreshes only when that returns true. In
                // both cases the keys are saved and both flags are reset for the next sequence.
                if (keyManager.isKeyAvailable(currentFunc)) {
                    if (keyManager.updateKeyFunc(currentFunc)) {
                        keyAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.show(R.string.please_reset_fastkey);
                    currentFunc.getKey().clear();
                    keyAdapter.notifyDataSetChanged();
                }

                // 重置状态，当前通通设定完成
                KeyManager.getInstance().saveFastKeys();
                keySequenceStarted = false;
                keyCountReached = false;
            }
        }

        // Recorded events are consumed so the dialog does not act on them.
        return true;
    }

    /**
     * 刷新设备显示
     *
     * @param isUpdate 是否是更新设备
     */
    public final void refreshDeviceName(boolean isUpdate) {
        // The label shows the product name reported by the device info, or is hidden when that
        // name is empty.
        AudioFileUtil.DeviceInfo info = deviceManager.getDeviceInfo(getActivity());

        if (!TextUtils.isEmpty(info.productName)) {
            tvProductName.setText(String.format(ResourceStrings.getString(R.string.device_connected), info.productName));
            tvProductName.setVisibility(View.VISIBLE);
        } else {
            tvProductName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Phone layouts fill the screen. Tablet layouts remove the dim and use getDialogWidth and
        // getDialogHeight, but skip sizing when nothing is selected, because the height would then
        // be 0.
        if (getDialog() != null) {
            if (isPhoneLayout()) {
                getDialog().getWindow().setLayout(UserSession.screenWidth, UserSession.screenHeight);
            } else {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.F;
                window.setAttributes(attributes);
                if (getSelectedItem() == null || getSelectedItem().getKeyFuncs() == null) {
                    return;
                }
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }

    }

    /**
     * 判断手机横屏、竖屏界面展示问题
     */
    public boolean isPhoneLayout() {
        // The inverse of the tablet check. It decides the close button, the transparent background
        // and the window size.
        return !OrientationChecker.isTabletLayout();
    }

    /**
     * 设置顶部栏颜色
     */
    public final void applyTopBarColor() {
        // Tablets use the content background color for the title bar; other layouts use the top
        // bar color.
        if (OrientationChecker.isTabletLayout()) {
            titleBgView.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(mContext, R.attr.main_content_bg_color).data);
        } else {
            titleBgView.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(mContext, R.attr.main_top_bar_bg_color).data);
        }
    }

    /**
     * Up and down move the row within the current group, and left and right move to the
     * neighbouring group by its index in fastKeyItems. Each stops at the ends. Example: with four
     * groups and the last one selected, RIGHT finds 3 < 3 false and does nothing.
     */
    public final void handleArrowKey(int keyCode) {
        FastKeyItemModel selectedItem = getSelectedItem();

        if (selectedItem == null) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            // The new row index is written back to the group, so each group remembers its own row
            // when groups change.
            int position = selectedItem.getCurPostion();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position > 0) {
                        selectedItem.setCurPostion(--position);
                        // Resetting the flag makes the next down start a fresh combination for the
                        // newly selected row.
                        keySequenceStarted = false;
                        currentFunc = getSelectedItem().getKeyFuncs().get(getSelectedItem().getCurPostion());
                        recyclerView.smoothScrollToPosition(getSelectedItem().getCurPostion());
                        keyAdapter.notifyDataSetChanged();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedItem.getKeyFuncs() != null && position < (selectedItem.getKeyFuncs().size() - 1)) {
                        selectedItem.setCurPostion(++position);
                        keySequenceStarted = false;
                        recyclerView.smoothScrollToPosition(getSelectedItem().getCurPostion());
                        keyAdapter.notifyDataSetChanged();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // updateFastKeyUi re-tints the tabs and restores the new group's remembered
                    // row as currentFunc.
                    int slidPosition = fastKeyItems.indexOf(selectedItem);
                    if (slidPosition > 0) {
                        this.selectedItem = fastKeyItems.get(--slidPosition);
                        updateFastKeyUi();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    int rightPosition = fastKeyItems.indexOf(selectedItem);
                    if (rightPosition < (fastKeyItems.size() - 1)) {
                        this.selectedItem = fastKeyItems.get(++rightPosition);
                        updateFastKeyUi();
                    }
                    break;
            }

            // currentFunc is read again from the group's current position whenever it is in range.
            // This covers the DOWN branch, which does not set currentFunc itself.
            if (getSelectedItem().getKeyFuncs() != null) {
                if (getSelectedItem().getCurPostion() >= 0 && getSelectedItem().getCurPostion() < getSelectedItem().getKeyFuncs().size()) {
                    currentFunc = getSelectedItem().getKeyFuncs().get(getSelectedItem().getCurPostion());
                }
            }
        }
    }

    @Override
    public void onDeviceUpdated() {
        // Same refresh as a device change, but driven by getDeviceInfo. inputDevice is read again
        // so device-specific key names are redrawn.
        refreshDeviceName(true);
        inputDevice = AudioFileUtil.getInstance().getConnectedDevice(getContext());
        keyAdapter.notifyDataSetChanged();
    }

    /**
     * 更新FastKey的状态.
     */
    public final void updateFastKeyUi() {
        // Any sequence in progress is abandoned when the group changes.
        keySequenceStarted = false;

        if (getSelectedItem() != null) {
            // Only the tab whose type matches the selected group gets selectedColor, on both its
            // icon and its text.
            ThemeAttrResolver.setImageTint(ivDraw,getSelectedItem().getFastKeyType() == FastKeyType.DRAW ?
                    selectedColor : normalColor);
            ThemeAttrResolver.setImageTint(ivTool,getSelectedItem().getFastKeyType() == FastKeyType.TOOL ?
                    selectedColor : normalColor);
            ThemeAttrResolver.setImageTint(ivFilter,getSelectedItem().getFastKeyType() == FastKeyType.FILTER ?
                    selectedColor : normalColor);
            ThemeAttrResolver.setImageTint(ivLayer,getSelectedItem().getFastKeyType() == FastKeyType.LAYER ?
                    selectedColor : normalColor);

            tvDraw.setTextColor(getSelectedItem().getFastKeyType() == FastKeyType.DRAW ?
                    selectedColor : normalColor);
            tvTool.setTextColor(getSelectedItem().getFastKeyType() == FastKeyType.TOOL ?
                    selectedColor : normalColor);
            tvFilter.setTextColor(getSelectedItem().getFastKeyType() == FastKeyType.FILTER ?
                    selectedColor : normalColor);
            tvLayer.setTextColor(getSelectedItem().getFastKeyType() == FastKeyType.LAYER ?
                    selectedColor : normalColor);

            // The scroll target falls back to row 0 when the remembered position is outside the
            // group's list.
            int pos = 0;
            if (getSelectedItem().getKeyFuncs() != null) {
                if (getSelectedItem().getCurPostion() >= 0 && getSelectedItem().getCurPostion() < getSelectedItem().getKeyFuncs().size()) {
                    pos = getSelectedItem().getCurPostion();
                    currentFunc = getSelectedItem().getKeyFuncs().get(pos);
                }
            }
            recyclerView.smoothScrollToPosition(pos);
            keyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Accessors used by the inner adapter.
     */
    private InputDeviceModel getInputDevice() {
        return inputDevice;
    }

    private AudioFileUtil getDeviceManager() {
        return deviceManager;
    }

    public FastKeyItemModel getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onClick(View v) {
        // The tabs use fixed indexes, so getAllKeyFunc must return at least four groups, in the
        // same order as the draw, tool, filter and layer tabs.
        switch (v.getId()) {
            case R.id.close_iv1:
            case R.id.close_iv2:
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    dismiss();
                }
                break;

            case R.id.bg_draw:
                selectedItem = fastKeyItems.get(0);
                updateFastKeyUi();
                break;

            case R.id.bg_tool:
                selectedItem = fastKeyItems.get(1);
                updateFastKeyUi();
                break;

            case R.id.bg_filter:
                selectedItem = fastKeyItems.get(2);
                updateFastKeyUi();
                break;

            case R.id.bg_layer:
                selectedItem = fastKeyItems.get(3);
                updateFastKeyUi();
                break;

            case R.id.tv_reset:
                //弹出提示窗口
                CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                builder.setMessage(R.string.reset_all_fastkey)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyManager.getInstance().resetAllFastKeys();
                                loadKeyItems();
                                ToastHelper.show(R.string.reset_successful);
                            }
                        })
                        .create().show();
                break;

            case R.id.key_setting_item_view:
                // The tapped row becomes the group's remembered position, and its KeyFunc from the
                // plain tag becomes currentFunc, so the next key sequence binds to it.
                int position = (int) v.getTag(R.id.key_setting_item_view);

                getSelectedItem().setCurPostion(position);
                keyAdapter.notifyDataSetChanged();

                currentFunc = (KeyFuncs.KeyFunc) v.getTag();
                break;

            default:
                break;
        }
    }
}
