/*
 * Shows a course's introduction (name, level, learner count, praise and collect counts, author
 * card and rich-text body) and handles the collect, praise, share and follow actions on it.
 * initView finds the views and initListeners attaches handlers to them. initData or bindCourse
 * then push the shared courseModel into the views through refreshCourseInfo, which does nothing
 * until both the views and a model exist, so either order ends with a filled screen. Collect
 * toggles go through the NetPresenter, whose onSuccess and onError callbacks pick the request by
 * its code, while praise goes through PraiseUtil. RichText renders the body into contentView, and
 * a text watcher resizes its image spans to the padded content width.
 */
package net.evretro.hsjpro.fragments;

import helpers.CourseLevelFormatter;

import net.evretro.hsjpro.utils.NumberFormatter;

import net.evretro.hsjpro.managers.DeepLinkHandler;

import net.evretro.hsjpro.launch.LoginGuard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import cn.zenvano.painttools.utils.ToastHelper;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.request.RequestOptions;
import com.zzhoujay.richtext.RichText;

import java.lang.reflect.Field;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.user.HHUser;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.course.CourseCollectParam;
import net.evretro.hsjpro.net.param.course.CourseUnCollectParam;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.views.AtTextView;
import net.evretro.paintlib.views.GlideTransform;

import display.DpConverter;

import com.zzhoujay.richtext.drawable.DrawableWrapper;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

import com.zzhoujay.richtext.spans.ClickableImageSpan;

import codec.StringDecoder;

import guard.PraiseUtil;

import config.ShareUrls;
import session.UserSession;


import config.AppConfig;
import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import events.CourseCollectEvent;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

/**
 * Acts as its own click listener for the action views and as the RequestCallback of its presenter,
 * so collect results come back to onSuccess and onError here.
 */
public class CourseIntroFragment extends BaseFragment implements View.OnClickListener, RequestCallback<ResultBase> {

  /**
   * Null until bindCourse runs. The update methods check for null, but toggleCollect,
   * togglePraise, followAuthor, bindAuthor and adjustLayoutPadding read it directly, so they need
   * a bound model.
   */
  public CourseModel courseModel;

  public NestedScrollView scrollView;
  public View courseInfoLayout;
  public TextView courseNameView, courseTypeView, learnersView, durationView, videoView;

  public LinearLayout collectView, likeView, shareView;

  public ImageView avatarView;
  public ImageView praiseIcon;
  public TextView zanView;
  public ImageView collectIcon;
  public TextView collectCountView, creatorNameView, creatorIntroView;
  public Button followButton;
  public AtTextView contentView;
  public View focusBgView;
  public LinearLayout giftLikeLayout;

  /**
   * Screen width minus both side paddings, set in adjustLayoutPadding; for example, a 1080 px
   * screen with 60 px padding on each side gives 960.
   */
  public int contentWidth;
  /**
   * Created in initView with this fragment as callback, and cancelled in onDestroy so pending
   * collect requests stop reporting back.
   */
  public NetPresenter presenter;
  /**
   * Set by bindCourse; when true the side padding stays at 20dp even on large screens.
   */
  public boolean isEmbedded;

  /**
   * The arguments bundle is empty; the course is supplied afterwards through bindCourse.
   */
  public static CourseIntroFragment newInstance() {

    Bundle args = new Bundle();

    CourseIntroFragment fragment = new CourseIntroFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onError(IParam param, ApiException result) {
    if (114005 == param.code()) {
      ToastHelper.showNormal(StringDecoder.decode("jufcmOXghNTBgMfPn87u") + (!TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : ""));
      return;
    }
    if (114006 == param.code()) {
      ToastHelper.showNormal(StringDecoder.decode("jfz8lsTnh+TGgOTlldbeicTVh8/r") + (!TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : ""));
    }

  }

  @Override
  public void initListeners() {
    // Needs the views found by initView, because these fields are null before that.
    collectView.setOnClickListener(this);
    likeView.setOnClickListener(this);
    shareView.setOnClickListener(this);
    focusBgView.setOnClickListener(this);
    avatarView.setOnClickListener(this);
    // Runs each time the text is replaced, including the RichText load and this watcher's own
    // setText further down.
    contentView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // findImageSpan
        ClickableImageSpan[] spans = s.getSpans(0, s.length(), ClickableImageSpan.class);
        if (spans != null) {
          for (ClickableImageSpan span : spans) {
            Drawable drawable = span.getDrawable();
            // This clears the Paint field of DrawableWrapper through reflection so the wrapper
            // draws no colour of its own. If the field lookup or cast fails, the exception is
            // swallowed and the span keeps its colour.
            if (drawable instanceof DrawableWrapper) {
              // 清除颜色
              try {
                Field colorF = DrawableWrapper.class.getDeclaredField(StringDecoder.decode("GBIDHgY="));
                colorF.setAccessible(true);
                Paint paint = (Paint) colorF.get(drawable);
                paint.setColor(Color.TRANSPARENT);
              } catch (Exception e) {
              }
              DrawableWrapper audioFormatChecker = (DrawableWrapper) drawable;
              // A span whose bounds already match the padded content width is treated as done and skipped.
              if (audioFormatChecker.getBounds().width() == contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight()) {
                continue;
              }
              Drawable des = audioFormatChecker.getWrappedDrawable();
              if (des != null) {
                // A wrapped image that has not reported a size (zero or negative intrinsic width
                // or height) keeps its current bounds.
                if (des.getIntrinsicWidth() > 0 && des.getIntrinsicHeight() > 0) {
                  des.setBounds(0, 0, des.getIntrinsicWidth(), des.getIntrinsicHeight());
                }
                // The outer wrapper spans the padded content width and the view's full height; for
                // example, a 1000 px wide view with 30 px padding on each side gets width 940.
                drawable.setBounds(0, 0,
                    contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight(), contentView.getHeight());
                // 刷新出
                ((DrawableWrapper) drawable).refresh();
              }

              // Setting the same editable again lays the text out with the new bounds. This fires
              // the watcher again, and the width check above then skips the spans already sized.
              contentView.setText(s);
            }
          }
        }
      }
    });
  }

  @Override
  public void initView(View view) {
    // Created before any request can be made, since toggleCollect depends on it.
    presenter = new NetPresenter(this);
    scrollView = view.findViewById(R.id.scroll_view);
    courseInfoLayout = view.findViewById(R.id.ll_course_info);
    courseNameView = view.findViewById(R.id.tv_course_name);
    courseTypeView = view.findViewById(R.id.tv_course_type);
    learnersView = view.findViewById(R.id.tv_course_learners);
    durationView = view.findViewById(R.id.tv_course_duration);
    videoView = view.findViewById(R.id.tv_course_video);

    collectView = view.findViewById(R.id.collect_view);
    likeView = view.findViewById(R.id.like_view);
    shareView = view.findViewById(R.id.share_view);

    avatarView = view.findViewById(R.id.iv_avatar);
    praiseIcon = view.findViewById(R.id.iv_praise);
    zanView = view.findViewById(R.id.tv_zan);
    collectIcon = view.findViewById(R.id.iv_collect);
    collectCountView = view.findViewById(R.id.tv_collect);
    creatorNameView = view.findViewById(R.id.tv_creator_name);
    creatorIntroView = view.findViewById(R.id.tv_creator_intro);
    focusBgView = view.findViewById(R.id.bg_focus);
    // The follow tap target starts hidden, so followAuthor is only reached once this view is
    // shown.
    focusBgView.setVisibility(View.GONE);
    followButton = view.findViewById(R.id.focus_auther_btn);

    contentView = view.findViewById(R.id.tv_content);
    giftLikeLayout = view.findViewById(R.id.bg_gift_like);

    // On screens that are not large, the row fills the width and the three actions share it
    // equally: weight sum 3, each weight 1, and the first action loses its left margin.
    if (!ScreenModeHelper.isLargeScreen()) {
      ViewGroup.LayoutParams lp = giftLikeLayout.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      giftLikeLayout.setWeightSum(3);

      LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) collectView.getLayoutParams();
      llp1.weight = 1;
      llp1.leftMargin = 0;
      LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) likeView.getLayoutParams();
      llp2.weight = 1;
      LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) shareView.getLayoutParams();
      llp3.weight = 1;
    }
  }

  @Override
  public void initData() {
    // A global config flag can hide the whole collect, praise and share row.
    if (AppConfig.hideGiftLike) {
      giftLikeLayout.setVisibility(View.GONE);
    }
    // Covers a model that was bound before the views existed, when the earlier refresh did
    // nothing.
    refreshCourseInfo();
  }

  public final void requestFollow(BaseUser baseUser, int isFollow) {

  }

  @Override
  public void onThemeChanged(Resources.Theme theme, int resid) {

  }

  /**
   * Picks uncollect or collect from the current flag. The model is not changed here;
   * updateCollectState runs only when onSuccess reports success.
   */
  public final void toggleCollect() {
    if (courseModel.isCollect()) {
      CourseUnCollectParam param = new CourseUnCollectParam(courseModel.getId());
      presenter.request(param);
    } else {
      CourseCollectParam param = new CourseCollectParam(courseModel.getId());
      presenter.request(param);
    }
  }

  public void followAuthor() {
    if (LoginGuard.requireLogin(getActivity())){
      return;
    }

    if (!checkLogin()) {
      return;
    }
    // isFollow below 1 or equal to 3 asks to follow (1); anything else asks to unfollow (0). For
    // example, 2 sends 0 and 3 sends 1.
    boolean needFollow = courseModel.getUser().getIsFollow() < 1 || courseModel.getUser().getIsFollow() == 3;
    requestFollow(courseModel.getUser(), needFollow ? 1 : 0);
  }

  public final boolean checkLogin() {
    return true;
  }

  @Override
  public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
    View rootView = inflater.inflate(R.layout.fragment_course_intro, container, false);
    return rootView;
  }

  @Override
  public void onClick(View v) {
    // Collect, praise and share each stop when LoginGuard.requireLogin returns true; the follow
    // tap leaves that check to followAuthor.
    switch (v.getId()) {
      case R.id.collect_view:
        if (!LoginGuard.requireLogin(getActivity())) {
          toggleCollect();
        }
        break;
      case R.id.like_view:
        if (LoginGuard.requireLogin(getActivity())){
          return;
        }
        togglePraise();
        break;
      case R.id.share_view:
        if (LoginGuard.requireLogin(getActivity())){
          return;
        }
        shareCourse();
        break;
      case R.id.bg_focus:
        followAuthor();
        break;
      default:
        break;
    }
  }

  @Override
  public void onSuccess(IParam param, ResultBase bean) {
    // 114005 is the collect success and 114006 the uncollect success. Each updates the local count
    // and icon and then posts a CourseCollectEvent with the new state so other screens can
    // follow.
    if (114005 == param.code()) {
      // The toast is shown before the state update and the event post.
      ToastHelper.showNormal(StringDecoder.decode("jufcmOXgh/jgjfn1n87u"));
      updateCollectState(true);
      EventBus.getDefault().post(new CourseCollectEvent(true, courseModel));
      return;
    }
    if (114006 == param.code()) {
      ToastHelper.showNormal(StringDecoder.decode("jfz8lsTnh+TGgOTllvr/hPrvh8/r"));
      updateCollectState(false);
      EventBus.getDefault().post(new CourseCollectEvent(false, courseModel));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling after super stops presenter callbacks from touching views of a destroyed
    // fragment.
    presenter.cancel();
  }

  public void scrollToTop() {
    if (scrollView != null) {
      scrollView.scrollTo(0, 0);
    }
  }

  public final void togglePraise() {
    // Captured before the request, because the success callback shows the inverse of this value as
    // the new state.
    boolean oldStatus = courseModel.isIsPraised();
    PraiseUtil.praise(courseModel, new PraiseUtil.PraiseCallback() {
      @Override
      public void onFailed(String msg) {
        ToastHelper.showWithType(msg, ToastHelper.ToastType.TOAST_TYPE_ERROR);
      }

      @Override
      public void onSuccess() {
        // The count moves by one in the direction chosen by isPraised() at callback time,
        // separately from the flag that updatePraiseState stores.
        if (courseModel.isPraised()) {
          courseModel.setPraiseCount(courseModel.getPraiseCount() - 1);
        } else {
          courseModel.setPraiseCount(courseModel.getPraiseCount() + 1);
        }
        updatePraiseState(!oldStatus);
      }
    });

  }

  /*点赞与否（动态数）*/
  public final void updatePraiseState(boolean isPraised) {
    // Stores the flag and redraws the count as it stands; unlike updateCollectState it never
    // changes the count itself.
    if (courseModel != null) {
      courseModel.setIsPraised(isPraised);
      zanView.setText(NumberFormatter.formatCount(courseModel.getPraiseCount()));
      if (isPraised) {
        ThemeAttrResolver.tintImage(praiseIcon, ResourceStrings.getColor(R.color._FF4F68));
      } else {
        ThemeAttrResolver.tintImage(praiseIcon, ResourceStrings.getColor(R.color.text_gray1));
      }
    }

  }

  public void loadRichText() {
    // A null or empty introduction leaves contentView unchanged, so earlier content stays on
    // screen.
    if (courseModel != null && contentView != null) {
      if (!TextUtils.isEmpty(courseModel.getRichTextIntroduce())) {
        RichText.from(courseModel.getRichTextIntroduce())
            .urlClick(new OnUrlClickListener() {
              @Override
              public boolean onUrlClick(String url) {
                // Links in the body are routed through DeepLinkHandler, and returning true marks
                // the click as handled.
                DeepLinkHandler.handleUrlString(getActivity(), url, "");
                return true;
              }
            })
            .into(contentView);
      }
    }
  }

  /*收藏与否（动态数）*/
  public final void updateCollectState(boolean isCollect) {
    // Steps the stored collect count by one in the direction of the new state, and a decrement is
    // clamped at zero. For example, 5 with collect gives 6, and 0 with uncollect gives 0 instead
    // of -1.
    if (courseModel != null) {
      courseModel.setIsCollect(isCollect);
      int likeCount = courseModel.getCollectCount();
      if (isCollect) {
        likeCount++;
      } else {
        likeCount--;
        likeCount = Math.max(likeCount, 0);
      }
      courseModel.setCollectCount(likeCount);
      if (isCollect) {
        ThemeAttrResolver.tintImage(collectIcon, ResourceStrings.getColor(R.color._FFA800));
      } else {
        ThemeAttrResolver.tintImage(collectIcon, ResourceStrings.getColor(R.color.text_gray1));
      }
      collectCountView.setText(NumberFormatter.formatCount(courseModel.getCollectCount()));
    }
  }

  /**
   * May be called before the views exist; the refresh then does nothing and initData repeats it
   * later.
   */
  public void bindCourse(CourseModel courseModel, boolean embed) {
    this.courseModel = courseModel;
    this.isEmbedded = embed;
    refreshCourseInfo();
  }

  /*修改数据*/
  public final void refreshCourseInfo() {
    // courseNameView stands in for all views having been found, since every view here is set in
    // the same initView pass.
    if (courseNameView != null && courseModel != null) {
      courseNameView.setText(courseModel.getName());
      courseTypeView.setText(CourseLevelFormatter.format(courseModel.getCourseLevel()));
      learnersView.setText(NumberFormatter.formatCount(courseModel.getLearnedCount()) + StringDecoder.decode("jMnQld/JhcnQ"));
      updatePraiseState(courseModel.isIsPraised());
      // updateCollectState steps the count, so it is offset first to keep the stored value.
      courseModel.setCollectCount(courseModel.getCollectCount() + (courseModel.isCollect() ? -1 : 1));
      updateCollectState(courseModel.isCollect());
      bindAuthor();
      adjustLayoutPadding();
    }
  }

  public void adjustLayoutPadding() {
    int paddingTopLarge = DensityUtil.dp2px(24);
    // For example, a non-embedded fragment on a large screen gets 40dp on each side and one on a
    // regular screen gets 20dp.
    int paddingLeft = isEmbedded ? DensityUtil.dp2px(20) : DensityUtil.dp2px(ScreenModeHelper.isLargeScreen() ? 40 : 20);
    int paddingTight = paddingLeft;
    // Video courses give the top gap to the scroll view itself; other courses give it to the info
    // block inside the scroll view.
    if (courseModel.isVideo()) {
      scrollView.setPadding(paddingLeft, paddingTopLarge, paddingTight, 0);
      courseInfoLayout.setPadding(0, 0, 0, 0);
    } else {
      scrollView.setPadding(paddingLeft, 0, paddingTight, 0);
      courseInfoLayout.setPadding(0, paddingTopLarge, 0, 0);
    }
    contentWidth = UserSession.screenWidth - (2 * paddingLeft);
    // The body is rendered again on each refresh, after the paddings are set.
    loadRichText();
  }

  public final void bindAuthor() {
    HHUser user = courseModel.getUser();
    // With no user, the author views keep whatever they showed before.
    if (user != null) {
      updateFollowButton(courseModel.getUser().getIsFollow());
      try {
        RequestOptions optionsArtwork = new RequestOptions()
            .fitCenter()
            .placeholder(R.drawable.small_default_head)
            .error(R.drawable.small_default_head);
        // The GlideTransform is applied on top of fitCenter, and the placeholder and error image
        // are both the default head.
        RequestOptions optionsGlideArtwork = optionsArtwork.transform(new GlideTransform());
        GlideUtil.getContextManager(getContext()).load(user.getAvatar()).apply(optionsGlideArtwork).into(avatarView);
      } catch (GlideUtil.GlideException e) {
        e.printStackTrace();
      }
      creatorNameView.setText(user.getNick());
      // An empty teacher description falls back to a fixed text.
      creatorIntroView.setText(TextUtils.isEmpty(user.getTeacherDesc()) ? StringDecoder.decode("jvz4l+bUhMj4") : user.getTeacherDesc());
    }

  }

  /*关注动态*/
  public final void updateFollowButton(int isFollow) {
    // Values 0 and 3 get the unfollowed look with colours from the current theme attributes. Any
    // other value gets the disabled colours, but only 1 and 2 set a text, so other values keep the
    // previous label.
    if (isFollow == 0 || isFollow == 3) {
      //未关注状态
      followButton.setText(StringDecoder.decode("Q1M=") + ResourceStrings.getString(R.string.my_follow));
      followButton.setBackground(DrawableFactory.createRoundRect(DpConverter.dp2px(12),
          ThemeAttrResolver.resolveAttr(getContext(), R.attr.top_bar_btn_bg).data));
      followButton.setTextColor(ThemeAttrResolver.resolveAttr(getContext(), R.attr.top_bar_btn_txt).data);
    } else {
      followButton.setBackground(DrawableFactory.createRoundRect(DpConverter.dp2px(12),
          getResources().getColor(R.color.disable_btn_bg)));
      followButton.setTextColor(getResources().getColor(R.color.disable_btn_txt));
      if (isFollow == 1) {
        followButton.setText(StringDecoder.decode("jcTYlffch8PY"));
      } else if (isFollow == 2) {
        followButton.setText(StringDecoder.decode("jMn4l+nXhPXDjsDC"));
      }
    }
  }

  /*分享*/
  public void shareCourse() {
    // Stops quietly when the fragment is detached; a missing model gets a toast instead.
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    if (courseModel == null) {
      ToastHelper.showNormal(StringDecoder.decode("gNzUl9rkid/WjvDvlfjPic3NjdfbmMbKjszx"));
      return;
    }

    OnekeyShare oks = new OnekeyShare();
    //关闭sso授权
    oks.disableSSOWhenAuthorize();
    String title = courseModel.getName();
    String artWorkDesc = courseModel.getDescription();
    // The share link is the configured prefix followed by the course id; for example, id 42
    // appends "42".
    String artWorkUrl = ShareUrls.shareUrlPrefix + courseModel.getId();
    // An empty or null description is replaced with a fixed text so the share card always has a
    // body.
    if (TextUtils.isEmpty(artWorkDesc)) {
      artWorkDesc = StringDecoder.decode("gM7Rlu/Rh/78jvzLl8n3huTLjvnqlcXIjszx");
    }
    // Adds a custom share entry that copies the link to the clipboard; the listener captures
    // activity and artWorkUrl from this call.
    oks.setCustomerLogo(ImageUtils.getBitmapFromRes(activity, R.mipmap.copy_link_url),
        StringDecoder.decode("jdfnlfrZiOPOjv3P"), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(StringDecoder.decode("Cx8DABAAAAIU"));
            ClipData cd = ClipData.newPlainText(StringDecoder.decode("CxwfAgEKJRUECRoG"), artWorkUrl);
            cm.setPrimaryClip(cd);
            ToastHelper.showWithType(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.TOAST_TYPE_INFO);
          }
        });
    // The course name serves as both title and site name, and the same link serves as title, page
    // and site URL.
    oks.setTitle(title);
    oks.setTitleUrl(artWorkUrl);
    oks.setText(artWorkDesc);
    oks.setImageUrl(ShareUrls.shareLogoUrl);
    oks.setUrl(artWorkUrl);
    oks.setSite(title);
    oks.setSiteUrl(artWorkUrl);

    // 启动分享界面
    oks.show(activity, true, true);
  }
}
