/*
 * Shows the detail of one template in a dialog fragment and lets the user import it or open its
 * appraisals. onCreateView builds the views, registers clicks and reads the template id from the
 * arguments; a positive id makes the NetPresenter request the detail, which comes back through
 * onSuccess or onError on this same object. On success the model is kept in templateDetail and
 * showTemplateDetail fills in the title, cover, allow/deny usage text, the import button label and
 * a horizontal comment list. Button clicks dismiss the dialog and pass the model or its root id to
 * an OnTemplateActionListener, while onStart sizes the window: a fixed size on tablets, or full
 * width pinned to the bottom on phones.
 */
package net.evretro.hsjpro.dialog;

import UiUtils.ResourceStrings;
import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.model.Comment;
import net.evretro.hsjpro.model.result.TemplateDetailResult;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.template.GetTemplateDetailParam;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.views.GlideTransform;

import device.DeviceHelper;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import config.AppConfig;
import net.evretro.hsjpro.utils.NumberFormatter;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import callback.RequestCallback;

import anim.FadeInAnimator;
import anim.FadeInAnimator.AnimationListener;

/**
 * Acts as the click listener for its own views and as the presenter's RequestCallback. The view
 * fields are only assigned in initViews, and the presenter whose callbacks use them is created
 * there too.
 */
public class TemplateDetailDialog extends BaseDialogFragment implements View.OnClickListener, RequestCallback<TemplateDetailResult> {
    public NetPresenter presenter;
    public View rootView;
    public RRelativeLayout bgView;
    public ImageView coverImage;
    public TextView nameText;
    public RTextView downloadButton;
    public TextView descText;
    public View userAppraiseHead;
    public View allowForbidLayout;
    public View allowLayout;
    public View denyLayout;
    public TextView allowDescText;
    public TextView forbidDescText;
    public TextView userAppraisesText;
    public TextView userAppraisesAllText;
    public RecyclerView commentRecyclerView;
    public CommentAdapter commentAdapter;
    public View loadingView;
    public ImageView closeButton;

    /**
     * Read from the arguments with -1 as the default, and left at 0 when there is no arguments
     * bundle; any value of 0 or below means no request is sent. onSuccess copies it onto the
     * loaded model.
     */
    public int templateId;
    /**
     * Null until a successful load with data. The download and appraisals branches of onClick
     * dereference it.
     */
    public TemplateDetailResult.TemplateDetailModel templateDetail;

    /**
     * May stay null; onClick then neither dismisses nor forwards on the import and appraisals
     * buttons.
     */
    public OnTemplateActionListener actionListener;

    @Override
    public void onError(IParam param, ApiException e) {
        loadingView.setVisibility(View.GONE);
        String errorInfo = ResourceStrings.getString(R.string.load_fail)+(TextUtils.isEmpty(e.getDisplayMessage())?
                "": StringDecoder.decode("h8/m")+e.getDisplayMessage());
        ToastHelper.showNormal(errorInfo);
        dismiss();
    }

    public void setActionListener(OnTemplateActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getDialogHeight() {
        // onStart calls this only on tablets, and the value returned is UserSession.screenHeight
        // itself.
        int res = (UserSession.screenHeight*4)/5;
        if (OrientationChecker.isTablet()){
            res = Math.min(UserSession.screenHeight-DensityUtils.dpToPx(40),DensityUtils.dpToPx(600));
        }
        return UserSession.screenHeight;
    }

    @Override
    public int getDialogWidth() {
        // The value returned is UserSession.screenWidth; onStart uses it as the window width on
        // both tablets and phones.
        int res = UserSession.screenWidth;
        if (OrientationChecker.isTablet()){
            res = Math.min(UserSession.screenWidth-DensityUtils.dpToPx(40),DensityUtils.dpToPx(600));
        }
        return UserSession.screenWidth;
    }

    /**
     * Must run after initViews, which assigns all four views. Tapping rootView reaches onClick and
     * dismisses.
     */
    public final void bindClickListeners() {
        downloadButton.setOnClickListener(this);
        userAppraisesAllText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public final boolean canShowComments() {
        // Driven by the global AppConfig.hideComments flag. showTemplateDetail checks it last, so
        // it overrides the appraise-head visibility set earlier.
        return !AppConfig.hideComments;
    }

    public final void readTemplateId() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The argument key is decoded at runtime, and -1 is returned when the key is absent.
            templateId = bundle.getInt(StringDecoder.decode("HBYHAB4OFRU5DA=="), -1);
        }
        // Example: a missing key gives -1 and a missing bundle leaves 0. Both only show a toast
        // with no request, so the loading view stays and the dialog stays open.
        if (templateId <= 0) {
            ToastHelper.showNormalResource(R.string.template_id_error);
        } else {
            fetchTemplateDetail();
        }
    }

    public final void fetchTemplateDetail() {
        // The response arrives later through onSuccess or onError on this fragment.
        GetTemplateDetailParam getTemplateDetailParam = new GetTemplateDetailParam(templateId);
        presenter.request(getTemplateDetailParam);
    }

    public final void initViews(View v) {
        // The presenter reports back to this fragment, and onDestroyView cancels it.
        presenter = new NetPresenter(this);
        rootView = v.findViewById(R.id.rootView);
        bgView = v.findViewById(R.id.bg_view);
        loadingView = v.findViewById(R.id.tv_loading);

        View itemViewHead = null;
        // The stub is inflated once with either the tablet or the phone head layout. Both layouts
        // must contain every id looked up on itemViewHead below.
        ViewStub viewStub = v.findViewById(R.id.head_viewStub);
        if (OrientationChecker.isTablet()) {
            viewStub.setLayoutResource(R.layout.layout_template_detail_head_pad);
            itemViewHead = viewStub.inflate();
        } else {
            viewStub.setLayoutResource(R.layout.layout_template_detail_head_phone);
            itemViewHead = viewStub.inflate();
        }

        FrameLayout bgPic = itemViewHead.findViewById(R.id.bg_pic);
        int color = ThemeAttrResolver.resolve(getContext(), R.attr.item_template_comment_stroke_color).data;
        // The cover frame background is built from dp values converted to pixels, a white fill and
        // the themed stroke colour.
        Drawable bgDrawable = DrawableFactory.createStrokeDrawable(DensityUtils.dpToPx(4), Color.WHITE,DensityUtils.dpToPx(0.67f), color);
        bgPic.setBackground(bgDrawable);
        coverImage = itemViewHead.findViewById(R.id.iv_pic);
        nameText = itemViewHead.findViewById(R.id.tv_name);
        descText = itemViewHead.findViewById(R.id.tv_desc);
        downloadButton = itemViewHead.findViewById(R.id.tv_download);

        allowForbidLayout = itemViewHead.findViewById(R.id.bg_allow_forbid);
        allowLayout = itemViewHead.findViewById(R.id.bg_allow);
        denyLayout = itemViewHead.findViewById(R.id.bg_deny);

        userAppraiseHead = v.findViewById(R.id.bg_user_appraise_head);
        commentRecyclerView = v.findViewById(R.id.recyclerView);
        // Horizontal and not reversed. TemplateItemDecoration adds 20dp to the right of each item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                OrientationHelper.HORIZONTAL, false);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.addItemDecoration(new TemplateItemDecoration());
        // Created here but attached to the RecyclerView only in showTemplateDetail, once there is
        // at least one comment.
        commentAdapter = new CommentAdapter();

        allowForbidLayout.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtils.dpToPx(4),
                ThemeAttrResolver.resolve(getContext(), R.attr.item_template_allow_deny_bg_color).data));
        allowDescText = itemViewHead.findViewById(R.id.tv_allow_dsc);
        forbidDescText = itemViewHead.findViewById(R.id.tv_forbid_dsc);

        closeButton = v.findViewById(R.id.iv_close);
        userAppraisesText = v.findViewById(R.id.tv_user_appraises);
        userAppraisesAllText = v.findViewById(R.id.tv_user_appraises_all);

        // Phones use 16dp side margins and 8dp for the close button. Tablets use 20dp and 18dp,
        // and also get a larger appraise title size.
        int padding = DensityUtils.dpToPx(16);
        int paddingClose = DensityUtils.dpToPx(8);
        if (OrientationChecker.isTablet()) {
            padding = DensityUtils.dpToPx(20);
            paddingClose = DensityUtils.dpToPx(18);
            userAppraisesText.setTextSize(15);
        }
        // These casts require each view's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams userAppraiseHeadPad = (RelativeLayout.LayoutParams) userAppraiseHead.getLayoutParams();
        userAppraiseHeadPad.leftMargin = padding;
        userAppraiseHeadPad.rightMargin = padding;
        RelativeLayout.LayoutParams userAppraiseRecyclerPad = (RelativeLayout.LayoutParams) commentRecyclerView.getLayoutParams();
        userAppraiseRecyclerPad.leftMargin = padding;
        userAppraiseRecyclerPad.rightMargin = padding;
        RelativeLayout.LayoutParams closeButtonPad = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonPad.rightMargin = paddingClose;
        RelativeLayout.LayoutParams bgPad = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        // On tablets the panel width is the smaller of 600dp and the chosen screen dimension minus
        // 40dp. Example at density 2 with a dimension of 1000px: min(1200, 1000-80) = 920px, with
        // 20dp margins on each side.
        int dialogWidth = DensityUtils.dpToPx(600);
        if (OrientationChecker.isTablet()){
            if (DeviceHelper.isPortrait(getContext())) {
                bgPad.width = Math.min(dialogWidth, UserSession.screenHeight - DensityUtils.dpToPx(40));
            } else {
                bgPad.width = Math.min(dialogWidth, UserSession.screenWidth - DensityUtils.dpToPx(40));
            }
            bgPad.leftMargin = DensityUtils.dpToPx(20);
            bgPad.rightMargin = DensityUtils.dpToPx(20);
        }else {
            // phone: square top corners off, panel pinned to the bottom
            closeButtonPad.topMargin = DensityUtils.dpToPx(6);
            bgView.getHelper().setCornerRadiusBottomLeft(0);
            bgView.getHelper().setCornerRadiusBottomRight(0);

            // The centring rule has to be removed before bottom alignment is added; otherwise the
            // two rules would both apply to the panel.
            bgPad.removeRule(RelativeLayout.CENTER_IN_PARENT);
            bgPad.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. The window background is made transparent
        // so only the panel's own shape shows.
        View v = inflater.inflate(R.layout.layout_template_detail, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The order matters: the views must exist before listeners are bound, and both must exist
        // before readTemplateId can start a request whose callbacks touch those views.
        initViews(v);
        bindClickListeners();
        readTemplateId();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is null only if initViews never ran.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void onSuccess(IParam param, TemplateDetailResult result) {
        // The loading view is hidden on every successful response, even one with another request
        // code or with no data.
        loadingView.setVisibility(View.GONE);
        // request code of the template detail call
        if (param.code() == 115004) {
            // A null result or null data leaves templateDetail unchanged and only shows a toast;
            // the dialog stays open.
            if (result != null && result.getData() != null) {
                templateDetail = result.getData();
                // Stamps the requested id onto the model, so the listener receives a model
                // carrying that id.
                templateDetail.setId(templateId);
                showTemplateDetail();
            } else {
                ToastHelper.showNormalResource(R.string.load_fail);
            }
        }
    }

    public final void showTemplateDetail() {
        // Fades bgView in over 150 units. When the animation ends it is made VISIBLE through the
        // static getBgView accessor.
        FadeInAnimator.getInstance().animateIn(bgView, new AnimationListener() {
            @Override
            public void onAnimationEnd() {
                getBgView(TemplateDetailDialog.this).setVisibility(View.VISIBLE);
            }
        },150);

        if (templateDetail != null) {
            // An empty title or description falls back to a resource string.
            nameText.setText(TextUtils.isEmpty(templateDetail.getTitle()) ?
                    ResourceStrings.getString(R.string.muban) : templateDetail.getTitle());
            descText.setText(TextUtils.isEmpty(templateDetail.getDescription()) ?
                    ResourceStrings.getString(R.string.use_this_template) : templateDetail.getDescription());
            // A GlideException is only printed, so the rest of the binding still runs without a
            // cover.
            try {
                GlideUtil.getContextManager(getContext())
                        .load(templateDetail.getCoverUrl())
                        .into(coverImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            // All three usage views are hidden first, so only the branches below can reveal them.
            allowForbidLayout.setVisibility(View.GONE);
            allowLayout.setVisibility(View.GONE);
            denyLayout.setVisibility(View.GONE);
            // A positive root id takes the allow/deny lists from the ext params. Otherwise the
            // default usage text is shown.
            if (templateDetail.getRootId() > 0) {
                TemplateDetailResult.ExtParam extParam = templateDetail.getExtParam();
                if (extParam != null && extParam.getUse() != null) {
                    ArrayList<String> allowList = extParam.getUse().getAllow();
                    ArrayList<String> denyList = extParam.getUse().getDeny();

                    boolean hasAllow = allowList != null && allowList.size() > 0;
                    boolean hasDeny = denyList != null && denyList.size() > 0;
                    // When both lists are null or empty, the whole usage block stays hidden even
                    // though the appraise head is shown.
                    if (hasAllow || hasDeny) {
                        if (hasAllow) {
                            StringBuffer allowSb = new StringBuffer();
                            for (int i = 0; i < allowList.size(); i++) {
                                allowSb.append(allowList.get(i));
                                if (i != allowList.size() - 1) {
                                    allowSb.append(StringDecoder.decode("Rw=="));
                                }
                            }
                            allowDescText.setText(StringDecoder.decode("h8/w") + allowSb.toString());
                        }
                        if (hasDeny) {
                            StringBuffer denySb = new StringBuffer();
                            for (int i = 0; i < denyList.size(); i++) {
                                denySb.append(denyList.get(i));
                                if (i != denyList.size() - 1) {
                                    denySb.append(StringDecoder.decode("Rw=="));
                                }
                            }
                            forbidDescText.setText(StringDecoder.decode("h8/w") + denySb.toString());
                        }
                        allowLayout.setVisibility(hasAllow ? View.VISIBLE : View.GONE);
                        denyLayout.setVisibility(hasDeny ? View.VISIBLE : View.GONE);
                        allowForbidLayout.setVisibility(View.VISIBLE);
                    }
                }
                // This visibility can be overridden by the comments check further down.
                userAppraiseHead.setVisibility(View.VISIBLE);
            } else {
                userAppraiseHead.setVisibility(View.GONE);
                showDefaultUsage();
            }

            // A chargeType of 1 picks the free-import label, worded by login state. Any other
            // value picks the VIP label, and the VIP-free wording needs both a login and a
            // vipLevel above 0.
            if (templateDetail.getChargeType() == 1) {
                if (AppState.loginUser.hasLogin()) {
                    downloadButton.setText(ResourceStrings.getString(R.string.template_has_login_free_import));
                } else {
                    downloadButton.setText(ResourceStrings.getString(R.string.template_no_login_free_import));
                }
            } else {
                if (AppState.loginUser.hasLogin() &&
                        AppState.loginUser.getVipLevel() > 0) {
                    downloadButton.setText(ResourceStrings.getString(R.string.template_has_vip_free));
                } else {
                    downloadButton.setText(ResourceStrings.getString(R.string.template_no_vip_free));
                }
            }

            if (!canShowComments()){
                userAppraiseHead.setVisibility(View.GONE);
                commentRecyclerView.setVisibility(View.GONE);
            }else {
                userAppraiseHead.setVisibility(View.VISIBLE);
                // The comment count is formatted by NumberFormatter, then substituted into the
                // appraise title format string.
                userAppraisesText.setText(
                        String.format(ResourceStrings.getString(R.string.template_users_appraise),
                                NumberFormatter.formatCount(templateDetail.getCommentsCount())));
                ArrayList<Comment> comments = templateDetail.getComments();
                // Attached only when at least one comment exists. The same adapter instance is
                // reused, and it holds the model's list by reference.
                if (comments != null && comments.size() > 0) {
                    commentAdapter.setComments(comments);
                    commentRecyclerView.setAdapter(commentAdapter);
                    commentRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    commentRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used when the root id is 0 or below. It fills both texts with default strings and shows all
     * three usage views.
     */
    public final void showDefaultUsage() {
        allowDescText.setText(ResourceStrings.getString(R.string.template_allow_default));
        forbidDescText.setText(ResourceStrings.getString(R.string.template_deny_default));
        allowLayout.setVisibility(View.VISIBLE);
        denyLayout.setVisibility(View.VISIBLE);
        allowForbidLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                HashMap<String, Object> paramMap = new HashMap<>();
                // Logs an analytics event whose property value is chosen by chargeType: 1 versus
                // any other value. The event is sent before the listener check, so it is logged
                // even when no listener is set.
                paramMap.put(StringDecoder.decode("HBYHAB4OFRUvAQcPHS0LDS8TBBoJGw=="),
                        StringDecoder.decode(templateDetail.getChargeType()==1? "jfbnmMbW":"jM/wleP3hPX9gMfT"));
                TalkingDataSDK.onEvent(getContext(), StringDecoder.decode("HBYHAB4OFRUvAQcPHS0LDS8TBBoJGw=="), 0, paramMap);
                if (actionListener != null) {
                    // Dismisses first, then hands the loaded model to the listener.
                    dismiss();
                    actionListener.onTemplateSelected(templateDetail);
                }
                break;
            case R.id.tv_user_appraises_all:
                // Forwarding happens only when both a listener exists and the root id is positive;
                // otherwise the click does nothing.
                if (actionListener != null && templateDetail.getRootId() > 0) {
                    dismiss();
                    actionListener.onAppraisesRequested(templateDetail.getRootId());
                }
                break;
            case R.id.iv_close:
            // The close icon and the outer root both just dismiss the dialog.
            case R.id.rootView:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                if (OrientationChecker.isTablet()) {
                    window.setLayout(getDialogWidth(), getDialogHeight());
                } else {
                    ViewGroup.LayoutParams layoutParam = rootView.getLayoutParams();
                    // The root may have no layout params yet. The fallback is match-parent width,
                    // and the height is then forced to wrap-content either way.
                    if (layoutParam == null) {
                        layoutParam = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                    layoutParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    rootView.setLayoutParams(layoutParam);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                    window.setLayout(getDialogWidth(),
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public interface OnTemplateActionListener {
        void onTemplateSelected(TemplateDetailResult.TemplateDetailModel template);

        void onAppraisesRequested(int rootId);
    }

    /**
     * Binds each Comment to an item view. The list is set by reference through setComments.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        public ArrayList<Comment> comments;
        /**
         * Avatars get the error placeholder plus GlideTransform; comment images get only the error
         * placeholder.
         */
        public RequestOptions avatarOptions = new RequestOptions()
                .error(R.drawable.ic_img_load_error)
                .transform(new GlideTransform());
        public RequestOptions imageOptions = new RequestOptions()
                .error(R.drawable.ic_img_load_error);
        public Drawable strokeBackground;

        CommentAdapter() {
            int color = ThemeAttrResolver.resolve(getContext(), R.attr.item_template_comment_stroke_color).data;
            // One stroke drawable is created per adapter, and every ViewHolder sets this same
            // instance as its background.
            strokeBackground = DrawableFactory.createStrokeDrawable(DensityUtils.dpToPx(5), Color.TRANSPARENT,DensityUtils.dpToPx(0.67f), color);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_template_comment, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null comment leaves the holder's views untouched. With a null user, the avatar and
            // nickname are not set.
            Comment cmt = comments.get(position);
            if (cmt != null) {
                BaseUser user = cmt.getUser();
                try{
                    GlideUtil.getContextManager(getContext()).load(cmt.getImgUrl()).apply(imageOptions).into(holder.coverImage);
                    if (user != null) {
                        GlideUtil.getContextManager(getContext()).load(user.getAvatar()).apply(avatarOptions).into(holder.avatarImage);
                    }
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                holder.ratingBar.setRating(cmt.getStar());
                holder.contentText.setText(cmt.getContent());
                if (user != null) {
                    holder.nickText.setText(user.getNick());
                }
            }
        }

        public void setComments(ArrayList<Comment> list) {
            comments = list;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items.
            return comments == null ? 0 : comments.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView coverImage;
            public ScaleRatingBar ratingBar;
            public TextView contentText;
            public ImageView avatarImage;
            public TextView nickText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setBackground(strokeBackground);
                coverImage = itemView.findViewById(R.id.iv_cover);
                ratingBar = itemView.findViewById(R.id.starView);
                contentText = itemView.findViewById(R.id.tv_desc);
                avatarImage = itemView.findViewById(R.id.iv_avatar);
                nickText = itemView.findViewById(R.id.tv_nick);
            }
        }
    }

    public class TemplateItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds 20dp to the right of every item, including the last.
            outRect.right = DensityUtils.dpToPx(20);
        }
    }

    /**
     * Static accessor used by the fade-in callback in showTemplateDetail to reach bgView.
     */
    public static RRelativeLayout getBgView(TemplateDetailDialog dialog) {
        return dialog.bgView;
    }
}
