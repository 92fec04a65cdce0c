/*
 * Shows a permission prompt about reading contacts inside a FakeActivity and reports what the user
 * chose. The constructor registers itself as the static instance and passes setResult a map that
 * holds two Runnable lists; a "res" flag is added to that map once OK is tapped. While the prompt
 * is up, callers queue more actions through addActions. onCreate applies the optional dialog
 * theme, then buildLayout assembles a title, divider, message and two buttons, and both buttons
 * route to onClick, which finishes the page. onDestroy clears the static instance, so isShowing
 * tells whether one is live.
 */
package cn.smssdk.contacts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsPermissionDialog extends FakeActivity implements OnClickListener {
	/**
	 * Set by enableDialogTheme and read only in onCreate, so it must be set before the page is
	 * created; nothing in this class resets it.
	 */
	private static boolean dialogThemeRequested;
	/**
	 * The most recently constructed dialog; non-null from construction until onDestroy, which
	 * isShowing and addActions depend on.
	 */
	private static ContactsPermissionDialog instance;
	private ArrayList<Runnable> okActions;
	private ArrayList<Runnable> cancelActions;
	private HashMap<String, Object> result;
	private TextView okButton;
	private TextView cancelButton;

	public ContactsPermissionDialog() {
		instance = this;
		okActions = new ArrayList<Runnable>();
		cancelActions = new ArrayList<Runnable>();
		result = new HashMap<String, Object>();
		// The lists go in by reference, so actions appended later through addActions are part of
		// the result.
		result.put("okActions", okActions);
		result.put("cancelActions", cancelActions);
		setResult(result);
	}

	/**
	 * One OS language value gives a label built from two char codes; every other value gives
	 * "Cancel".
	 */
	private String getCancelText() {
		String lan = DeviceHelper.getInstance(activity).getOSLanguage();
		if ("".equals(lan)) {
			char[] words = new char[] { 0x53d6, 0x6d88 };
			return String.valueOf(words);
		}
		return "Cancel";
	}

	/**
	 * Precondition: a dialog must currently exist, because both lists are reached through the
	 * static instance. Each call appends one entry to each list, so the two lists keep equal
	 * length.
	 */
	public static void addActions(Runnable ok, Runnable cancel) {
		instance.okActions.add(ok);
		instance.cancelActions.add(cancel);
	}

	public static boolean isShowing() {
		return instance != null;
	}

	/**
	 * Vertical stack of a 52dp title bar, a 2dp divider, a message area whose weight of 1 takes
	 * the leftover height, and a button row with 5dp padding.
	 */
	private LinearLayout buildLayout() {
		// 背景布局
		LinearLayout llBg = new LinearLayout(activity);
		llBg.setOrientation(LinearLayout.VERTICAL);
		llBg.setBackgroundColor(0xffffffff);

		// 权限标题
		TextView tvWarning = new TextView(activity);
		tvWarning.setBackgroundColor(0xff303537);
		int padding = ResHelper.dipToPx(activity, 26);
		tvWarning.setPadding(padding, 0, padding, 0);
		tvWarning.setTextColor(0xffcfcfcf);
		tvWarning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvWarning.setText(getWarningText());
		tvWarning.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lpWarning = new LayoutParams(
				LayoutParams.MATCH_PARENT, ResHelper.dipToPx(activity, 52));
		llBg.addView(tvWarning, lpWarning);

		// 分割线
		View line = new View(activity);
		line.setBackgroundColor(0xff1a1c1d);
		LayoutParams lpLine = new LayoutParams(
				LayoutParams.MATCH_PARENT, ResHelper.dipToPx(activity, 2));
		llBg.addView(line, lpLine);

		// 弹窗内容
		TextView tvMsg = new TextView(activity);
		padding = ResHelper.dipToPx(activity, 15);
		tvMsg.setPadding(padding, padding, padding, padding);
		tvMsg.setTextColor(0xff999999);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvMsg.setText(getMessageText());
		LayoutParams lpMsg = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpMsg.weight = 1.0f;
		llBg.addView(tvMsg, lpMsg);

		// 按钮们
		LinearLayout llButtons = new LinearLayout(activity);
		int containerPadding = ResHelper.dipToPx(activity, 5);
		llButtons.setPadding(containerPadding, containerPadding,
				containerPadding, containerPadding);
		LayoutParams lpConatiner = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llBg.addView(llButtons, lpConatiner);
		// 取消按钮
		cancelButton = new TextView(activity);
		cancelButton.setTextColor(0xffa2e08d);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		cancelButton.setText(getCancelText());
		cancelButton.setBackgroundDrawable(createCancelBackground());
		cancelButton.setGravity(Gravity.CENTER);
		int buttonHeight = ResHelper.dipToPx(activity, 48);
		// Both buttons get identical params with weight 1, so the horizontal row gives them equal
		// widths.
		LayoutParams lpButton = new LayoutParams(
				LayoutParams.MATCH_PARENT, buttonHeight);
		lpButton.weight = 1.0f;
		llButtons.addView(cancelButton, lpButton);
		cancelButton.setOnClickListener(this);

		// 空白View，使取消按钮和确定按钮有分隔
		View emptyView = new View(activity);
		// The spacer width reuses the 5dp container padding, so the gap between the buttons
		// matches the row's outer padding.
		LayoutParams lpEmpty = new LayoutParams(
				containerPadding, LayoutParams.MATCH_PARENT);
		llButtons.addView(emptyView, lpEmpty);
		// 确定按钮
		okButton = new TextView(activity);
		okButton.setTextColor(0xffffffff);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		okButton.setText(getOkText());
		okButton.setBackgroundDrawable(createOkBackground());
		okButton.setGravity(Gravity.CENTER);
		lpButton = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		lpButton.weight = 1.0f;
		llButtons.addView(okButton, lpButton);
		okButton.setOnClickListener(this);

		return llBg;
	}

	private String getWarningText() {
		String lan = DeviceHelper.getInstance(activity).getOSLanguage();
		if ("".equals(lan)) {
			char[] words = new char[] { 0x8b66, 0x544a };
			return String.valueOf(words);
		}
		return "Warning";
	}

	private String getMessageText() {
		String appName = DeviceHelper.getInstance(activity).getAppName();
		String msg = "";
		String lan = DeviceHelper.getInstance(activity).getOSLanguage();
		if ("".equals(lan)) {
			char[] words = new char[] {};
			msg += String.valueOf(words);
		} else {
			msg += "\"%s\" would like to access your contacts.";
		}
		// The app name replaces %s in the chosen template.
		msg = String.format(msg, appName);
		return msg;
	}

	private Drawable createCancelBackground() {
		// Paints an outline: first a 4dp-radius rounded rect in the accent colour, then a white
		// rect inset 2dp on each side with a 2dp radius over it. At a density of 2 this gives an
		// 8px outer radius and a 4px border.
		Shape shape = new Shape() {
			public void draw(Canvas canvas, Paint paint) {
				paint.setColor(0xffa2e08d);
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				int radius = ResHelper.dipToPx(activity, 4);
				canvas.drawRoundRect(rect, radius, radius, paint);

				paint.setColor(0xffffffff);
				int padding = ResHelper.dipToPx(activity, 2);
				rect = new RectF(padding, padding,
						getWidth() - padding, getHeight() - padding);
				radius = padding;
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
		};
		return new ShapeDrawable(shape);
	}

	private String getOkText() {
		String lan = DeviceHelper.getInstance(activity).getOSLanguage();
		if ("".equals(lan)) {
			char[] words = new char[] { 0x7ee7, 0x7eed };
			return String.valueOf(words);
		}
		return "";
	}

	private Drawable createOkBackground() {
		// A single solid rounded rect with the same colour and 4dp radius as the cancel border, so
		// the OK button appears filled.
		Shape shape = new Shape() {
			public void draw(Canvas canvas, Paint paint) {
				paint.setColor(0xffa2e08d);
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				int radius = ResHelper.dipToPx(activity, 4);
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
		};
		return new ShapeDrawable(shape);
	}

	/**
	 * Has to be called before a dialog's onCreate to take effect, and because it is static it also
	 * applies to every later dialog.
	 */
	public static void enableDialogTheme() {
		dialogThemeRequested = true;
	}

	/**
	 * Only the OK button writes "res" as true; Cancel leaves the key absent. Either button closes
	 * the page.
	 */
	public void onClick(View v) {
		if (v.equals(okButton)) {
			result.put("res", true);
		}
		finish();
	}

	public void onCreate() {
		// The theme is applied before setContentView, because Android only applies a theme to
		// views inflated after it is set.
		if (dialogThemeRequested) {
			// A positive id means the named style exists; otherwise the platform Theme_Dialog is
			// used instead.
			int resId = ResHelper.getStyleRes(activity, "smssdk_DialogStyle");
			if (resId > 0) {
				activity.setTheme(resId);
			} else {
				activity.setTheme(android.R.style.Theme_Dialog);
			}
		}

		activity.setContentView(buildLayout());
	}

	public void onDestroy() {
		// After this, isShowing returns false and addActions cannot be used until another dialog
		// is constructed.
		instance = null;
		super.onDestroy();
	}

}
