/*
 * A dialog fragment for turning a background paper texture on or off, picking one from a
 * four-column grid, and tuning five percentage properties of it with seek bars or a numeric
 * keypad. onCreateView builds the views, then initPaperState reads the paper and background color
 * from the arguments, selects the paper and fills the seek bars. Each change to the selection or
 * to a property is written into currentPaper and reported to the FragmentListener as a
 * PaperSelectEvent. The isUpdating flag silences those reports while applyPaperSettings rewrites
 * the bars. In popup mode the content sits inside a bubble shadow wrapper, and the dialog window
 * is placed flush with the right screen edge and centred vertically.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.PaperAdapter;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.paintlib.model.BackgroundPaper;

import events.BackgroundColorEvent;
import events.PaperSelectEvent;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.ColorPaletteManager;

import keyboard.NumberInputListener;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SelectPaintViewBgPaperFragment2 extends BaseDialogFragment {
    /**
     * Argument key for the serialized BackgroundPaper that initPaperState reads.
     */
    public static final String ARG_PAPER_KEY = StringDecoder.decode("Bx8OLwIOERUC");

    public boolean unusedFlag = false;
    /**
     * -1 means no real paper has been remembered yet. Only indices above 0 are stored, so turning
     * the switch back on restores the last real paper, or the first non-empty one if none was
     * remembered.
     */
    public int selectedPaperIndex = -1;
    public int backgroundColor;
    public BackgroundPaper currentPaper;
    /**
     * True only inside applyPaperSettings, so the bar listener ignores the progress changes it
     * makes itself.
     */
    public boolean isUpdating;
    /**
     * Read in initViews, onCreateView and onStart, so setPopupConfig must run before the view is
     * created.
     */
    public boolean isPopup;
    public int popupWidth;
    public FragmentListener fragmentListener;

    public View closeView;
    public View colorView;
    public SwitchCompat paperSwitch;
    public View paperLayout;
    public RecyclerView paperRecyclerView;
    public PaperAdapter paperAdapter;
    public BrushSeekbarView lightSeekBar;
    public BrushSeekbarView paperAlphaSeekBar;
    public BrushSeekbarView shadowSeekBar;
    public BrushSeekbarView depositionSeekBar;
    public BrushSeekbarView scaleSeekBar;

    public interface FragmentListener {
        void onDetachFragment();

        void onAttachFragment(SelectPaintViewBgPaperFragment2 fragment);

        void onColorPickerRequest();

        void onPaperVisibilityChanged(boolean visible, boolean fromUser);

        void onPaperSelected(PaperSelectEvent event);
    }

    private void onPaperColorClick(View v) {
        if (fragmentListener != null) {
            fragmentListener.onColorPickerRequest();
        }
    }

    /**
     * The close view does not dismiss anything here; it only passes this fragment to the
     * listener's onAttachFragment.
     */
    private void onCloseClick(View view) {
        if (fragmentListener != null) {
            fragmentListener.onAttachFragment(this);
        }
    }

    /**
     * Opens a numeric keypad seeded with the bar's current value, range, default, decimal count,
     * scale factor and setting type. Its callbacks write typed values back into the same bar.
     */
    private void showNumberKeyboard(BrushSeekbarView v, View anchor) {
        final NumberKeyBoardNew nkb = new NumberKeyBoardNew();

        nkb.setValueChangeListener(new NumberInputListener() {

            @Override
            public void onTextChange(String text) {
                v.setValueStr(text);

            }

            @Override
            public void onDoubleChange(double valueNum) {
                // Once a number is committed, the value text goes back to the sub-text color that
                // onShow replaced with the highlight color.
                TextView valueTv = v.getValueTv();
                if (valueTv != null) {
                    TypedValue att = ThemeAttrResolver.resolve(SelectPaintViewBgPaperFragment2.this.mContext, R.attr.paint_setting_item_sub_text_color);
                    valueTv.setTextColor(att.data);
                }

                // Converts the double to a float through its string form; for example 0.25 becomes
                // "0.25" and then 0.25f.
                float progress = Float.parseFloat(valueNum + "");

                v.setProgressFromBrushValue(progress);
            }

            @Override
            public void onFloatChange(float floatChange) {
                v.setValueStr(floatChange);

            }

            @Override
            public void onFloatChangeNotify(float floatChange, boolean send) {

                // When send is false, the WithoutListener variant moves the bar instead of
                // setProgressFromBrushValue.
                if (send) {
                    v.setProgressFromBrushValue(floatChange);
                } else {
                    v.setProgressFromBrushValueWithoutListener(floatChange);
                }
            }

            @Override
            public void onShow() {
                TextView valueTv = v.getValueTv();
                if (valueTv != null) {
                    TypedValue att = ThemeAttrResolver.resolve(SelectPaintViewBgPaperFragment2.this.mContext, R.attr.brush_seekbar_value_text_select_color);
                    valueTv.setTextColor(att.data);
                }
            }
        });
        nkb.showInFragment(getChildFragmentManager(), v.getProgressValue(), v.getMinValue(), v.getMaxValue(), v.getDefaultValue(), v.getDecimalCount(), v.getToBrushValueTimes(), v.getSettingType(), anchor);
    }

    /**
     * Stores the paper and remembers its index only when it is above 0. The empty paper therefore
     * leaves selectedPaperIndex unchanged. It then highlights the paper in the grid, refills the
     * bars from it and notifies the listener.
     */
    public final void selectPaper(BackgroundPaper paper) {
        currentPaper = paper;
        if (paper.index > 0) {
            selectedPaperIndex = paper.index;
        }
        paperAdapter.selectPaper(paper);
        applyPaperSettings(currentPaper);
        notifyPaperChanged(currentPaper);
    }

    /**
     * Runs when a tapped grid item carries no BackgroundPaper tag; it does nothing.
     */
    public final void onPaperCleared() {
    }

    /**
     * Adds no papers beyond the built-in list; loadPapers appends these after the built-in ones.
     */
    public final Collection<? extends BackgroundPaper> getExtraPapers() {
        return new ArrayList<>();
    }

    public final void initPaperList(View rootView) {
        paperRecyclerView = rootView.findViewById(R.id.rv_paper);
        paperRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        paperAdapter = new PaperAdapter(getContext(), R.layout.item_paper_paint);
        paperAdapter.setAllowDeselect(false);
        // loadPapers needs paperAdapter to exist, so the adapter is created first and attached to
        // the RecyclerView afterwards.
        loadPapers();
        paperRecyclerView.setAdapter(paperAdapter);
    }

    public final void loadPapers() {
        List<BackgroundPaper> papers = new ArrayList<>();
        // The empty paper is left out of the grid; the switch's off state stands for it instead.
        papers.addAll(BackgroundPaper.getAllPaperWithOutEmptyPaper());
        papers.addAll(getExtraPapers());
        paperAdapter.setPapers(papers);
        paperAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view carries its paper as its tag, and a null tag leads to
                // onPaperCleared.
                BackgroundPaper paper = (BackgroundPaper) v.getTag();
                if (paper != null) {
                    selectPaper(paper);
                } else {
                    onPaperCleared();
                }
            }
        });
    }

    /**
     * Only looks the bars up; their ranges and listeners are set later by setupSeekBar through
     * applyPaperSettings.
     */
    public final void initSeekBars(View rootView) {
        paperAlphaSeekBar = rootView.findViewById(R.id.seek_bar_paper_alpha);
        scaleSeekBar = rootView.findViewById(R.id.seek_bar_scale);
        lightSeekBar = rootView.findViewById(R.id.seek_bar_light);
        shadowSeekBar = rootView.findViewById(R.id.seek_bar_shadow);
        depositionSeekBar = rootView.findViewById(R.id.seek_bar_deposition);
    }

    /**
     * Hook that runs after initViews and before initPaperState.
     */
    public void onViewsReady() {
        // Override if needed
    }

    public void initViews(View rootView) {
        closeView = rootView.findViewById(R.id.close_iv);
        colorView = rootView.findViewById(R.id.v_color);
        View paperColorView = rootView.findViewById(R.id.paper_bg_color_view);
        paperSwitch = rootView.findViewById(R.id.paper_switch);
        paperLayout = rootView.findViewById(R.id.ll_paper);

        paperColorView.setOnClickListener(v -> onPaperColorClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));

        // The paper list must exist before initPaperState calls paperAdapter.selectPaper.
        initPaperList(rootView);
        initSeekBars(rootView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume click to prevent bleeding
            }
        });

        // Popup mode retitles the panel and hides both background color rows, leaving only the
        // texture settings.
        if (isPopup) {
            TextView titleTv = rootView.findViewById(R.id.tv_title);
            titleTv.setText(R.string.paper_tex);
            rootView.findViewById(R.id.paper_bg_color_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.paper_bg_view).setVisibility(View.GONE);
        }
    }

    public boolean hasPaper() {
        return currentPaper != null && !currentPaper.isNone();
    }

    public final void notifyPaperChanged(BackgroundPaper paper) {
        if (fragmentListener != null) {
            fragmentListener.onPaperSelected(new PaperSelectEvent(paper));
        }
    }

    public final void updateColorView() {
        // Fills the swatch with backgroundColor as a drawable with a 4dp corner radius.
        colorView.setBackground(DrawableFactory.createRoundedDrawable(DensityUtil.dpToPx(4.0F), backgroundColor));
    }

    /**
     * Does nothing before the view exists; otherwise it expects the root's layout params to be
     * MarginLayoutParams.
     */
    public final void updateWidth() {
        if (getView() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        layoutParams.width = popupWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_canvas_bg_paper_2, container, false);
    }

    /**
     * Defaults come from the built-in paper with the same index, so each bar keeps the stock value
     * as its default while showing this paper's current value.
     */
    public final void applyPaperSettings(BackgroundPaper paper) {
        isUpdating = true;
        BackgroundPaper defaultPaper = BackgroundPaper.getPaperByIndex(paper.index);

        setupSeekBar(R.string.paper_alpha, paper.paperAlphaPercent, defaultPaper.paperAlphaPercent, paperAlphaSeekBar);
        setupSeekBar(R.string.paper_light, paper.paperLightPercent, defaultPaper.paperLightPercent, lightSeekBar);
        setupSeekBar(R.string.paper_shadow, paper.paperShadowPercent, defaultPaper.paperShadowPercent, shadowSeekBar);
        setupSeekBar(R.string.paper_deposition, paper.paperDepositionPercent, defaultPaper.paperDepositionPercent, depositionSeekBar);
        setupSeekBar(R.string.paper_scale, paper.paperScalePercent, defaultPaper.paperScalePercent, scaleSeekBar);

        isUpdating = false;
    }

    /**
     * Must be called before onCreateView, because isPopup decides the layout built there.
     */
    public void setPopupConfig(boolean isPopup, int width) {
        this.isPopup = isPopup;
        this.popupWidth = width;
    }

    /**
     * Depends on initViews having created paperAdapter, paperSwitch, colorView and paperLayout.
     * With no arguments, backgroundColor keeps its field value 0; with arguments but no color
     * entry, it falls back to Color.BLACK.
     */
    public void initPaperState() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPaper = (BackgroundPaper) bundle.getSerializable(ARG_PAPER_KEY);
            if (currentPaper != null && currentPaper.index > 0) {
                selectedPaperIndex = currentPaper.index;
            }
            backgroundColor = bundle.getInt(StringDecoder.decode("Bx8OLxEADR8C"), Color.BLACK);
        }

        updateColorView();

        // currentPaper may be null when no arguments were given; the empty paper is used then.
        if (currentPaper == null) {
            currentPaper = BackgroundPaper.getEmptyPaper();
        }
        paperAdapter.selectPaper(currentPaper);
        applyPaperSettings(currentPaper);

        // The switch is checked before its listener is attached, so this initial setChecked does
        // not run the user path that selects a paper.
        final boolean hasPaper = hasPaper();
        paperSwitch.setChecked(hasPaper);
        paperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPaperVisible(isChecked, true);
            }
        });

        // With fromUser false, this only shows or hides the layout and informs the listener;
        // currentPaper is kept.
        setPaperVisible(hasPaper, false);
    }

    /**
     * Every bar runs from 0 to 1 as a percent setting with step 0.01. A current value of -1 shows
     * the bar at 0 and disables it.
     */
    public final void setupSeekBar(@StringRes int labelResId, float currentValue, float defaultValue, BrushSeekbarView seekBar) {
        int textColor = ThemeAttrResolver.resolve(mContext, R.attr.paint_setting_item_sub_text_color).data;
        seekBar.getSettingNameTv().setTextColor(textColor);
        seekBar.getNameCornerIv().setVisibility(View.GONE);
        BrushSeekbarView.SeekbarListener listener = new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onStartTrackListener(BrushSeekbarView brushSeekbarView) {

            }

            @Override
            public void onStopTrackListener(BrushSeekbarView brushSeekbarView, float progressValue) {

            }

            @Override
            public void onValueChangeListener(BrushSeekbarView brushSeekbarView, float progressValue) {
                // Skips the programmatic changes made during applyPaperSettings, and any change
                // when no paper is set.
                if (currentPaper == null || isUpdating) return;
                // The listener is rebuilt for each bar but dispatches on the bar's view id, so
                // each bar maps to its own setter.
                switch (brushSeekbarView.getId()) {
                    case R.id.seek_bar_paper_alpha:
                        currentPaper.setPaperAlphaPercent(progressValue);
                        break;
                    case R.id.seek_bar_scale:
                        currentPaper.setPaperScalePercent(progressValue);
                        break;
                    case R.id.seek_bar_light:
                        currentPaper.setPaperLightPercent(progressValue);
                        break;
                    case R.id.seek_bar_shadow:
                        currentPaper.setPaperShadowPercent(progressValue);
                        break;
                    case R.id.seek_bar_deposition:
                        currentPaper.setPaperDepositionPercent(progressValue);
                        break;
                    default:
                        break;
                }
                // Reports every accepted change, including ids that match no case and so change
                // nothing.
                notifyPaperChanged(currentPaper);
            }

            @Override
            public void onRequestGetPreview(boolean isToSmooth) {

            }
        };
        String tipStr = ResourceStrings.getString(labelResId);
        seekBar.setupInfo("", tipStr, 0.0F, 1.0F, defaultValue, 0, BrushSeekbarView.SettingType.SettingType_Persent, 0.01F, listener);
        seekBar.setProgressFromBrushValue(currentValue == -1.0F ? 0.0F : currentValue);
        seekBar.setClickListner((v, rootView) -> showNumberKeyboard(v, rootView));
        seekBar.setEnable(currentValue != -1.0F);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = createContentView(layoutInflater, container);
        // setFitsSystemWindows is applied only when the root is a ViewGroup.
        if (rootView instanceof ViewGroup) {
            rootView.setFitsSystemWindows(false);
        }
        initViews(rootView);
        onViewsReady();
        // The order matters: views first, then the subclass hook, then the state that fills those
        // views.
        initPaperState();

        if (isPopup) {
            ShadowLayout parent = (ShadowLayout) layoutInflater.inflate(R.layout.layout_popwindow_wrapper, null);
            // The bubble's visible side follows handedness: left for left-handed users, right
            // otherwise.
            if (ColorPaletteManager.getInstance().isLeftHanded()) {
                parent.setRightShow(false);
                parent.setLeftShow(true);
            } else {
                parent.setRightShow(true);
                parent.setLeftShow(false);
            }
            BubbleRelativeLayout bubbleRelativeLayout = parent.findViewById(R.id.bubbleView);
            // In popup mode the wrapper is returned, so getView() and updateWidth act on the
            // wrapper rather than the inflated content.
            bubbleRelativeLayout.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return parent;
        }
        return rootView;
    }

    /**
     * Runs on the main thread for each posted BackgroundColorEvent and repaints the swatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundColorChange(BackgroundColorEvent event) {
        backgroundColor = event.color;
        updateColorView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is repositioned only for popup dialogs that have a window.
        if (!isPopup || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Turns off dimming, measures x and y from the top-left corner, and removes the window
        // background.
        windowParams.dimAmount = 0f;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        window.setBackgroundDrawable(null);

        if (getView() != null) {
            // Measures with an exact width and a height capped at a large bound, to get the
            // content height before sizing the window.
            getView().measure(
                    View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(99999999, View.MeasureSpec.AT_MOST)
            );

            // Example: screen 1080x1920, popupWidth 400 and measured height 600 give x = 680 and y
            // = (1920 - 600) / 2 = 660.
            windowParams.x = UserSession.screenWidth - popupWidth;
            windowParams.y = (UserSession.screenHeight - getView().getMeasuredHeight()) / 2;
            windowParams.width = popupWidth;
            windowParams.height = getView().getMeasuredHeight();
            window.setAttributes(windowParams);
        }
        updateWidth();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the listener each time the fragment stops.
        if (fragmentListener != null) {
            fragmentListener.onDetachFragment();
        }
    }

    public final void setPaperVisible(boolean visible, boolean fromUser) {
        paperLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (fragmentListener != null) {
            fragmentListener.onPaperVisibilityChanged(visible, fromUser);
        }

        // Only user toggles change the selection. Turning on picks the remembered index, or the
        // first non-empty paper if it is -1. Turning off picks the empty paper, and selectPaper
        // then notifies the listener.
        if (fromUser) {
            BackgroundPaper paper;
            if (visible) {
                if (selectedPaperIndex == -1) {
                    paper = BackgroundPaper.getFirstNoneEmptyPaper();
                } else {
                    paper = BackgroundPaper.getPaperByIndex(selectedPaperIndex);
                }
            } else {
                paper = BackgroundPaper.getEmptyPaper();
            }
            selectPaper(paper);
        }
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }
}
