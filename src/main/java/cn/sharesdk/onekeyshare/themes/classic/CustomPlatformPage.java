/*
 * Bottom share panel in two horizontal rows: platforms and first-row custom logos on top, the
 * remaining custom logos below. onCreate builds both rows and wires one click listener to both.
 * Every click stores a deferred action in beforeFinish and calls finish(). onFinish then plays the
 * slide-out animation and runs that action when it ends, so custom-logo listeners and sharing
 * start only after the panel is gone. Whether a platform click shares at all depends on the flag
 * set through setCanShareProgressAndListner.
 */
package cn.sharesdk.onekeyshare.themes.classic;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnOneKeyItemLogoClickListner;
import cn.sharesdk.onekeyshare.OnekeySharePage;
import cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;

public class CustomPlatformPage extends OnekeySharePage {

	protected static final long MIN_CLICK_INTERVAL = 1000;  // minimum interval between two item clicks, in ms

	private CustomTheme impl;
	/**
	 * finished lets onFinish tell its first call, which animates, from the call made after the
	 * animation ends; canShareProgress defaults to false, so platform clicks never share unless
	 * the setter turned it on.
	 */
	private boolean finished,canShareProgress;
	/**
	 * Action to run once the hide animation ends; null means a plain close with no pending click.
	 */
	private Runnable beforeFinish;
	private Animation animShow, animHide;
	private View llPanel;
	private RecyclerView rc1,rc2;
	private TextView tv_tips;
	private View view_divider;
	private long lastClickTime = 0;

	public CustomPlatformPage(OnekeyShareThemeImpl impl, boolean isPic) {
		super(impl);
		// The theme must be a CustomTheme, because the non-silent path in showEditPage calls
		// impl.showEditPage.
		this.impl = ResHelper.forceCast(impl);
        this.mIsPic = isPic;
	}

	private void initAnims() {
		// Slides the panel up from one own-height below its place (Y delta 1 to 0) over 300 ms;
		// animHide is the exact reverse.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);

		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}

	/**
	 * When false, onCreate hides the first row, the tips text and the divider, leaving only the
	 * custom-logo row.
	 */
	private boolean mIsPic = false;
	/**
	 * Custom logos that are not shown in the first row.
	 */
	protected ArrayList<Object> collectCustomCells() {
		ArrayList<Object> platforms = new ArrayList<>();

		ArrayList<CustomerLogo> customerLogos = getCustomerLogos();
		// A null or empty logo list yields an empty list; the logos keep their original order.
		if (customerLogos != null && customerLogos.size() > 0) {
			for (CustomerLogo logo : customerLogos) {
				if(!logo.firstRow){
					platforms.add(logo);
				}
			}
		}
		return platforms;
	}

	/**
	 * Visible platforms followed by the custom logos marked for the first row.
	 */
	protected ArrayList<Object> collectFlatformsCells() {
		ArrayList<Object> platforms = new ArrayList<>();

		Platform[] churrs = ShareSDK.getPlatformList();
		// A null platform list is treated as no platforms, so only custom logos can appear.
		if (churrs == null) {
			churrs = new Platform[0];
		}
		HashMap<String, String> hiddenPlatforms = getHiddenPlatforms();
		if (hiddenPlatforms == null) {
			hiddenPlatforms = new HashMap<String, String>();
		}

		for (Platform cur : churrs) {
			// Only the key of the hidden map is checked; its values are ignored.
			if (hiddenPlatforms.containsKey(cur.getName())) {
				continue;
			}
			platforms.add(cur);
		}

		ArrayList<CustomerLogo> customerLogos = getCustomerLogos();
		if (customerLogos != null && customerLogos.size() > 0) {
			for (CustomerLogo logo : customerLogos) {
				if(logo.firstRow){
					// the chat logo is placed at the front of the row
					if(logo.label.equals("\u804a\u5929")){
						platforms.add(0, logo);
					}else {
						platforms.add(logo);
					}
				}
			}
		}

		return platforms;
	}

	public void onCreate() {
		HashMap<String, Object> shareParamsMap = getShareParamsMap();
		if (shareParamsMap != null) {
			// The theme is applied only when the value is an Integer; any other type is silently
			// ignored.
			if (shareParamsMap.containsKey("activityThemeId")) {
				Object themeIdObj = shareParamsMap.get("activityThemeId");
				if (themeIdObj != null && themeIdObj instanceof Integer) {
					int themeId = (Integer) themeIdObj;
					activity.setTheme(themeId);
				}
			}

			if (shareParamsMap.containsKey("activityFullScreen")) {
				Object activityFullScreenObj = shareParamsMap.get("activityFullScreen");
				if (activityFullScreenObj != null && activityFullScreenObj instanceof Boolean) {
					boolean fullScreen = (Boolean) activityFullScreenObj;
					// Only an explicit false changes anything; true or a missing key leaves the
					// window flags as they are.
					if (!fullScreen) {
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
		}
		// Semi-transparent black behind the panel, so the screen underneath stays visible.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0x4C000000));

		initAnims();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View vPlatformPage = inflater.inflate(R.layout.custom_platform_page, null);
		activity.setContentView(vPlatformPage);

		// A click on the root view closes the activity directly, without setting a pending action.
		vPlatformPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});

		llPanel = vPlatformPage.findViewById(R.id.llPanel);
		llPanel.setAnimation(animShow);
		view_divider=vPlatformPage.findViewById(R.id.view_divider);
		rc1=vPlatformPage.findViewById(R.id.rc1);
		rc2=vPlatformPage.findViewById(R.id.rc2);
		rc1.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
		rc2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
		tv_tips=vPlatformPage.findViewById(R.id.tv_tips);

		// One listener serves both rows. It dispatches on the tag that
		// CustomPlatformPageAdapter.onBindViewHolder puts on each item.
		View.OnClickListener onClickListener=new View.OnClickListener() {
			public void onClick(View view) {
				long currTime = System.currentTimeMillis();
				// ignore repeated clicks
				if (currTime - lastClickTime < MIN_CLICK_INTERVAL) {
					return;
				}
				lastClickTime = currTime;

				if (view.getTag() instanceof CustomerLogo) {
					CustomerLogo logo = ResHelper.forceCast(view.getTag());
					performCustomLogoClick(view, logo);
				} else {
					// Any tag that is not a CustomerLogo is taken to be a Platform.
					final Platform platform = ResHelper.forceCast(view.getTag());
					showEditPage(platform);
				}
			}
		};

		ArrayList<Object> data = collectFlatformsCells();
		// Type 0 selects the adapter's normal item layout rather than the compact one.
		CustomPlatformPageAdapter customPlatformPageAdapter=new CustomPlatformPageAdapter(activity,data,onClickListener,0);
		customPlatformPageAdapter.setHasStableIds(true);
		rc1.setAdapter(customPlatformPageAdapter);

		// rc1 is still filled even when hidden, so the adapter exists in either mode.
		if(!mIsPic){
			tv_tips.setVisibility(View.GONE);
			rc1.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
		}

		ArrayList<Object> data2 = collectCustomCells();
		CustomPlatformPageAdapter customPlatformPage2Adapter=new CustomPlatformPageAdapter(activity,data2,onClickListener,0);
		customPlatformPage2Adapter.setHasStableIds(true);
		rc2.setAdapter(customPlatformPage2Adapter);

	}

	public boolean onFinish() {
		// When the animation end calls finish() again, this branch clears the flag and returns
		// false so the close can go ahead. It also leaves the flag reset for a later close.
		if (finished) {
			finished = false;
			return false;
		}

		animHide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// With no pending click, a plain close is logged. Otherwise the action runs
				// exactly once and is cleared so it cannot fire again.
				if (beforeFinish == null) {
					ShareSDK.logDemoEvent(2, null);
				} else {
					beforeFinish.run();
					beforeFinish = null;
				}

				finished = true;
				finish();
			}
		});
		// Drops the still-attached show animation so the hide animation replaces it.
		llPanel.clearAnimation();
		llPanel.setAnimation(animHide);
		llPanel.setVisibility(View.GONE);
		return true;
	}

	/** Runs the custom logo's listener once the page has closed. */
	public final void performCustomLogoClick(final View target, final CustomerLogo logo) {
		// The listener gets the clicked item view, but only after the panel has finished sliding
		// out.
		beforeFinish = new Runnable() {
			public void run() {
				logo.listener.onClick(target);
			}
		};
		finish();
	}
	/**
	 * Told setCanShare(false) when a platform is clicked while sharing is disabled; may stay null.
	 */
	private OnOneKeyItemLogoClickListner itemLogoClickListner;

	/**
	 * Must be called before a platform click takes effect, because the flag and listener are read
	 * only when the deferred action runs.
	 */
	public void  setCanShareProgressAndListner(boolean b, OnOneKeyItemLogoClickListner listner) {
		canShareProgress=b;
		itemLogoClickListner=listner;
	}

	public final void showEditPage(final Platform platform) {
		beforeFinish = new Runnable() {
			public void run() {
				// With sharing disabled, the click only closes the page and notifies the listener
				// if there is one.
				if(!canShareProgress){
					if(itemLogoClickListner!=null){
						itemLogoClickListner.setCanShare(false);
					}
					return;
				}

				// Silent mode, custom platforms and client-side sharing skip the edit page and
				// share at once.
				if (isSilent() || platform instanceof CustomPlatform || isUseClientToShare(platform)) {
					shareSilently(platform);
				} else {
					final Platform.ShareParams shareParams = formateShareData(platform);
					// If formateShareData returns null, the page closes and nothing is shared.
					if (shareParams != null) {
						ShareSDK.logDemoEvent(3, null);
						// The customize callback receives the same params object just before the
						// edit page is shown with it.
						if (getCustomizeCallback() != null) {
							getCustomizeCallback().onShare(platform, shareParams);
						}

						impl.showEditPage(activity, platform, shareParams);
					}
				}
			}
		};
		finish();
	}

}
