/*
 * Wraps the pen engine's tool-picker panel, which it holds only as a plain Object and reaches
 * entirely through reflection by class and method name. A constructor first asks PenEngineManager
 * whether the engine is available and, if so, builds the engine picker with a Context. Every
 * public method then checks that instance, looks up the matching engine method by name and
 * parameter types, invokes it, and logs any failure instead of throwing. The pen methods translate
 * the wrapper's brush numbers, PenType and SizeLevel values into the engine's PenInternal enums
 * first. The one-argument setPen variants fill in default colour, opacity and size from mContext
 * resources and delegate to the four-argument forms.
 */
package com.vivo.penengine.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.vivo.penengine.entity.PenInternal;

import net.evretro.hsjpro.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A panel for choosing and switching pen brushes
 */
public class VivoToolPickerImpl {

    private static final String TAG = "VivoToolPickerImpl";

    /**
     * Engine picker instance; it stays null when the engine is unavailable or construction failed,
     * and each public method returns early with a log in that case.
     */
    private Object mVivoToolPicker;

    /**
     * Set only together with a successfully built picker; read only by the one-argument pen
     * methods to resolve colour resources.
     */
    private Context mContext;

    public VivoToolPickerImpl(Activity activity) {
        EngineLog.d(TAG, "invoke construct");
        // When the engine is unavailable, both fields stay null and every later call becomes a
        // logged no-op.
        if (PenEngineManager.isEngineAvailable(activity)) {
            try {
                Class<?> clazz = Class.forName("com.vivo.penengine.view.VivoToolPicker");
                // Finds the engine's public constructor taking a single Context and creates the
                // picker with the activity.
                mVivoToolPicker = clazz
                    .getConstructor(Context.class)
                    .newInstance(activity);
                // Assigned after newInstance returns, so an exception leaves mContext null along
                // with the picker.
                mContext = activity;
            }catch (Exception e){
                EngineLog.e(TAG, "init tool picker error", e);
            }
        } else {
            EngineLog.e(TAG, "init error: engine is not available");
        }
    }

    public VivoToolPickerImpl(Context context) {
        EngineLog.d(TAG, "invoke construct");
        // Same setup as the Activity constructor; an Activity argument selects that overload
        // instead.
        if (PenEngineManager.isEngineAvailable(context)) {
            try {
                Class<?> clazz = Class.forName("com.vivo.penengine.view.VivoToolPicker");
                mVivoToolPicker = clazz
                    .getConstructor(Context.class)
                    .newInstance(context);
                mContext = context;
            }catch (Exception e){
                EngineLog.e(TAG, "init tool picker error", e);
            }
        } else {
            EngineLog.e(TAG, "init error: engine is not available");
        }
    }

    /**
     * Matches the wrapper's enum by identity to the engine constant of the same name; a null or
     * unlisted value gives null.
     */
    private PenInternal.PenType convertToPenType(PenType pen) {
        if (pen == PenType.FOUNTAIN_PEN) {
            return PenInternal.PenType.FOUNTAIN_PEN;
        } else if (pen == PenType.PENCIL) {
            return PenInternal.PenType.PENCIL;
        } else if (pen == PenType.MARK_PEN) {
            return PenInternal.PenType.MARK_PEN;
        } else if (pen == PenType.WATERCOLOR_PEN) {
            return PenInternal.PenType.WATERCOLOR_PEN;
        } else if (pen == PenType.LASSO) {
            return PenInternal.PenType.LASSO;
        } else if (pen == PenType.POINT_ERASE) {
            return PenInternal.PenType.POINT_ERASE;
        } else if (pen == PenType.STROKE_ERASE) {
            return PenInternal.PenType.STROKE_ERASE;
        }
        return null;
    }

    // Maps the numeric brush type to the engine's internal pen type; unknown values give null
    private PenInternal.PenType convertToPenType(int type) {
        if (type == 2) {
            return PenInternal.PenType.FOUNTAIN_PEN;
        } else if (type == 1) {
            return PenInternal.PenType.PENCIL;
        } else if (type == 3) {
            return PenInternal.PenType.MARK_PEN;
        } else if (type == 4) {
            return PenInternal.PenType.WATERCOLOR_PEN;
        } else if (type == 5) {
            return PenInternal.PenType.LASSO;
        } else if (type == 6) {
            return PenInternal.PenType.POINT_ERASE;
        } else if (type == 7) {
            return PenInternal.PenType.STROKE_ERASE;
        }
        return null;
    }

    /**
     * Maps each wrapper size level to the engine level of the same name; null gives null.
     */
    private PenInternal.SizeLevel convertToSizeLevel(SizeLevel level) {
        if (level == SizeLevel.LEVEL_0) {
            return PenInternal.SizeLevel.LEVEL_0;
        } else if (level == SizeLevel.LEVEL_1) {
            return PenInternal.SizeLevel.LEVEL_1;
        } else if (level == SizeLevel.LEVEL_2) {
            return PenInternal.SizeLevel.LEVEL_2;
        } else if (level == SizeLevel.LEVEL_3) {
            return PenInternal.SizeLevel.LEVEL_3;
        } else if (level == SizeLevel.LEVEL_4) {
            return PenInternal.SizeLevel.LEVEL_4;
        }
        return null;
    }

    /**
     * Add to a ViewGroup
     *
     * @param container Container of the ToolPicker
     */
    public void addToViewGroup(ViewGroup container) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke addToViewGroup: picker is null");
            return;
        }

        // getMethod finds only a public method with exactly a ViewGroup parameter; a missing
        // method or an exception inside it is caught and logged.
        try {
            mVivoToolPicker
                .getClass()
                .getMethod("addToViewGroup", ViewGroup.class)
                .invoke(mVivoToolPicker, container);
        } catch (Exception e) {
            EngineLog.e(TAG, "addToViewGroup error", e);
        }
    }

    /**
     * Bind a canvas view
     *
     * @param view The canvas view to bind
     */
    public void bindCanvasView(VivoCanvasViewImpl view) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke bindCanvasView: picker is null");
            return;
        }

        EngineLog.d(TAG, "invoke bindCanvasView");

        try {
            // The engine's canvas class is loaded by name because getMethod needs the exact
            // parameter type to find the overload.
            Class<?> clazz = Class.forName("com.vivo.penengine.view.VivoCanvasView");
            // Passes the engine view held by the wrapper rather than the wrapper itself; a null
            // view throws inside the try and is only logged.
            mVivoToolPicker
                .getClass()
                .getMethod("bindCanvasView", clazz)
                .invoke(mVivoToolPicker, view.getVivoCanvasView());
        } catch (Exception e) {
            EngineLog.e(TAG, "bindCanvasView error", e);
        }
    }

    /**
     * Disable the specified brushes.
     *
     * @param pens brush type
     */
    public void disablePens(Set<PenType> pens) {
        // A null or empty set returns at once, before the picker check, so nothing is logged for
        // it.
        if (pens == null || pens.size() == 0) {
            return;
        }

        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke disablePens: picker is null");
            return;
        }

        boolean classExist = false;
        try {
            // Confirms the engine's nested PenType class can be loaded; if not, the method stops
            // with a log instead of failing at the conversion below.
            Class.forName("com.vivo.penengine.entity.PenInternal$PenType");
            classExist = true;
        } catch (Exception e) {
            EngineLog.e(TAG, "disablePens error: class not exists", e);
        }

        if (!classExist) {
            return;
        }

        Set<PenInternal.PenType> penTypes = new HashSet<>();
        // Each wrapper value is converted one by one; the HashSet collapses duplicates that map to
        // the same engine type.
        for (PenType pen : pens) {
            penTypes.add(convertToPenType(pen));
        }

        EngineLog.d(TAG, "invoke disablePens");

        try {
            mVivoToolPicker
                .getClass()
                .getMethod("disablePens", Set.class)
                .invoke(mVivoToolPicker, penTypes);
        } catch (Exception e) {
            EngineLog.e(TAG, "disablePens error", e);
        }
    }

    /**
     * Gets the location of the brush on the screen
     * @param type brush type
     * @return the coordinates of the brush on the screen
     */
    public int[] getPenLocationOnScreen(int type) {
        // Returns null in every failure case: no picker, engine class not loadable, or a
        // reflection error.
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke getPenLocationOnScreen: picker is null");
            return null;
        }

        boolean classExist = false;
        Class<?> penType = null;
        try {
            // The loaded class is kept as well, because it is the exact parameter type getMethod
            // needs below.
            penType = Class.forName("com.vivo.penengine.entity.PenInternal$PenType");
            classExist = true;
        } catch (Exception e) {
            EngineLog.e(TAG, "getPenLocationOnScreen error: class not exists", e);
        }

        if (!classExist) {
            return null;
        }

        EngineLog.d(TAG, "invoke getPenLocationOnScreen: type=" + type);

        // Numeric type, e.g. 2 gives FOUNTAIN_PEN and 5 gives LASSO; a number outside 1 to 7 gives
        // null, which is passed on as is.
        PenInternal.PenType penInternal = convertToPenType(type);

        try {
            // The engine's return value is cast to int[] without a check; a different return type
            // ends in the catch and yields null.
            return (int[]) mVivoToolPicker
                .getClass()
                .getMethod("getPenLocationOnScreen", penType)
                .invoke(mVivoToolPicker, penInternal);
        } catch (Exception e) {
            EngineLog.e(TAG, "getPenLocationOnScreen error", e);
        }

        return null;
    }

    /**
     * Hides the ToolPicker
     */
    public void hide() {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke hide: picker is null");
            return;
        }

        EngineLog.d(TAG, "invoke hide");

        try {
            mVivoToolPicker
                .getClass()
                .getMethod("hide")
                .invoke(mVivoToolPicker);
        } catch (Exception e) {
            EngineLog.e(TAG, "hide error", e);
        }
    }

    /**
     * Is the ToolPicker showing
     *
     * @return Whether it is showing
     */
    public boolean isShowing() {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke isShowing: picker is null");
            return false;
        }

        EngineLog.d(TAG, "invoke isShowing");

        try {
            // invoke returns an Object, so the cast unboxes a Boolean; any failure falls through
            // to false.
            return (boolean) mVivoToolPicker
                .getClass()
                .getMethod("isShowing")
                .invoke(mVivoToolPicker);
        } catch (Exception e) {
            EngineLog.e(TAG, "isShowing error", e);
        }

        return false;
    }

    /**
     * When you're done with the picker, call to free up resources
     */
    public void onDestroy() {
        // Forwards to the engine's onDestroy; the wrapper keeps its reference afterwards, so later
        // calls still reach the engine object.
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke onDestroy: picker is null");
            return;
        }

        EngineLog.d(TAG, "invoke onDestroy");

        try {
            mVivoToolPicker
                .getClass()
                .getMethod("onDestroy")
                .invoke(mVivoToolPicker);
        } catch (Exception e) {
            EngineLog.e(TAG, "onDestroy error", e);
        }
    }

    /**
     * Resumes the ToolPicker
     */
    public void onResume() {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke onResume: picker is null");
            return;
        }

        EngineLog.d(TAG, "invoke onResume");

        try {
            // Forwards to the engine's onResume with no arguments; failures are only logged.
            mVivoToolPicker
                .getClass()
                .getMethod("onResume")
                .invoke(mVivoToolPicker);
        } catch (Exception e) {
            EngineLog.e(TAG, "onResume error", e);
        }
    }

    /**
     * Select a brush (default color)
     *
     * @param type brush type
     */
    public void setPen(int type) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke setPen: picker is null");
            return;
        }

        // The context is needed here because defaults are resolved through getColor on colour
        // resources.
        Context context = mContext;
        if (context == null) {
            EngineLog.e(TAG, "setPen context is null");
            return;
        }

        // Every known type uses opacity 100; types 3 and 4 take red and blue at LEVEL_1, and all
        // other listed types take black at LEVEL_0. A number not in 1 to 8 selects nothing and
        // returns silently.
        if (type == 2) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 1) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 3) {
            setPen(type, 100,context.getColor(R.color.common_color_red), SizeLevel.LEVEL_1);
        } else if (type == 4) {
            setPen(type, 100,context.getColor(R.color.common_color_blue), SizeLevel.LEVEL_1);
        } else if (type == 5) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 6) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 7) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 8) {
            setPen(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        }
    }

    /**
     * Select a brush with animation (default color)
     *
     * @param type brush type
     */
    public void setPenWithAnimator(int type) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke setPenWithAnimator: picker is null");
            return;
        }

        Context context = mContext;
        if (context == null) {
            EngineLog.e(TAG, "setPenWithAnimator context is null");
            return;
        }

        // Uses the same defaults table as setPen(int), but delegates to the animated four-argument
        // variant.
        if (type == 2) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 1) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 3) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_red), SizeLevel.LEVEL_1);
        } else if (type == 4) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_blue), SizeLevel.LEVEL_1);
        } else if (type == 5) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 6) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 7) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        } else if (type == 8) {
            setPenWithAnimator(type, 100,context.getColor(R.color.common_color_black), SizeLevel.LEVEL_0);
        }
    }

    /**
     * Select a brush (custom)
     *
     * @param type    brush type
     * @param opacity brush opacity
     * @param color   brush color
     * @param size    brush size
     */
    public void setPen(int type, int opacity, int color, SizeLevel size) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke setPen: picker is null");
            return;
        }

        // Both nested engine enums must load, because the engine's setPen is looked up by these
        // exact parameter types.
        boolean classExist = false;
        Class<?> penType = null;
        Class<?> sizeLevel = null;
        try {
            penType = Class.forName("com.vivo.penengine.entity.PenInternal$PenType");
            sizeLevel = Class.forName("com.vivo.penengine.entity.PenInternal$SizeLevel");
            classExist = true;
        } catch (Exception e) {
            EngineLog.e(TAG, "setPen error: class not exists", e);
        }

        if (!classExist) {
            return;
        }

        // size must not be null here, since its ordinal is read for the log before any conversion.
        EngineLog.d(TAG, "invoke setPen: type=" + type +
            ", alpha=" + opacity + ", color=" + color + ", size level=" + size.ordinal());

        // Unknown numbers convert to null, e.g. 9 gives a null pen type that is still passed to
        // the engine.
        PenInternal.PenType penInternal = convertToPenType(type);

        PenInternal.SizeLevel sizeInternal = convertToSizeLevel(size);

        try {
            // Arguments are passed as given: opacity goes to the engine unchanged, and color is
            // the packed int colour.
            mVivoToolPicker
                .getClass()
                .getMethod("setPen", penType, int.class, int.class, sizeLevel)
                .invoke(mVivoToolPicker, penInternal, opacity, color, sizeInternal);
        } catch (Exception e) {
            EngineLog.e(TAG, "setPen error", e);
        }
    }

    /**
     * Same checks, conversions and lookup as the four-argument setPen, but calls the engine's
     * setPenWithAnimator and converts opacity first.
     */
    public void setPenWithAnimator(int type, int opacity, int color, SizeLevel size) {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke setPenWithAnimator: picker is null");
            return;
        }

        boolean classExist = false;
        Class<?> penType = null;
        Class<?> sizeLevel = null;
        try {
            penType = Class.forName("com.vivo.penengine.entity.PenInternal$PenType");
            sizeLevel = Class.forName("com.vivo.penengine.entity.PenInternal$SizeLevel");
            classExist = true;
        } catch (Exception e) {
            EngineLog.e(TAG, "setPenWithAnimator error: class not exists", e);
        }

        if (!classExist) {
            return;
        }

        // As in setPen, size must not be null because its ordinal is logged here.
        EngineLog.d(TAG, "invoke setPenWithAnimator: type=" + type +
                ", alpha=" + opacity + ", color=" + color + ", size level=" + size.ordinal());

        PenInternal.PenType penInternal = convertToPenType(type);

        PenInternal.SizeLevel sizeInternal = convertToSizeLevel(size);

        // Example: opacity 50 gives 50 * 255 = 12750, divided by 100.0F gives 127.5, and the int
        // cast truncates it to 127; 100 gives 255.
        try {
            // opacity is scaled from percent to a 0-255 alpha value
            mVivoToolPicker
                    .getClass()
                    .getMethod("setPenWithAnimator", penType, int.class, int.class, sizeLevel)
                    .invoke(mVivoToolPicker, penInternal, (int) (opacity * 255 / 100.0F), color, sizeInternal);
        } catch (Exception e) {
            EngineLog.e(TAG, "setPenWithAnimator error", e);
        }
    }

    /**
     * Shows the ToolPicker
     */
    public void show() {
        if (mVivoToolPicker == null) {
            EngineLog.e(TAG, "failed to invoke show: picker is null");
            return;
        }

        EngineLog.d(TAG, "invoke show");

        try {
            // Forwards to the engine's show with no arguments; whether the panel becomes visible
            // is only observable through isShowing.
            mVivoToolPicker
                .getClass()
                .getMethod("show")
                .invoke(mVivoToolPicker);
        } catch (Exception e) {
            EngineLog.e(TAG, "show error", e);
        }
    }
}
