/*
 * Shows a membership screen that lists membership benefits in a grid of cards and opens the
 * payment screen when the renew button is tapped. newInstance packs the pay source, the for-result
 * flag and the hide-title flag into the arguments, which initData reads back before it builds the
 * benefit list and attaches ItemAdapter. The span count depends on the screen mode, and
 * SpacingItemDecoration uses the same count to space the columns. On a configuration change,
 * updateLayoutSizes and updateLayoutManager run again: they resize the buy button and reset the
 * columns without rebuilding the list. initView must run before initData, because both methods use
 * the views that initView looks up.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import core.BrandConfig;
import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import config.AppConfig;
import device.OrientationChecker;
import helpers.ScreenModeHelper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.MemberPayActivity;
import net.evretro.hsjpro.managers.CantScrollGridManager;
import net.evretro.hsjpro.model.VipItem;

public class VipCenterFragment extends BaseFragment implements View.OnClickListener {
    // 赠送会员，续费会员按钮
    public View giftVipButton, renewButton;
    public TextView buyButton;
    public RecyclerView recyclerView;
    /**
     * Backing list for ItemAdapter; filled only by buildItems, which clears it first, so a second
     * call replaces the entries instead of appending duplicates.
     */
    public ArrayList<VipItem> items = new ArrayList<>();
    public TextView memberTitle;
    /**
     * Passed unchanged to MemberPayActivity when the renew button is tapped; it defaults to 0 when
     * no arguments were set.
     */
    public int payFrom = 0;
    /**
     * When true, the renew click starts payment with startForResult and a request code, so the
     * hosting activity can receive a result; otherwise it uses a plain start.
     */
    public boolean forResult = false;
    public ItemAdapter adapter;
    public View bgView;
    // 是否隐藏顶部标题
    public boolean hideTitle = false;
    /**
     * Kept so updateLayoutManager can remove the previous decoration before adding a new one.
     */
    public SpacingItemDecoration spacingDecoration;

    /**
     * Static accessor that ItemAdapter uses to reach the list; it returns a raw ArrayList, so
     * callers must cast each element to VipItem.
     */
    public static ArrayList getItems(VipCenterFragment fragment) {
        return fragment.items;
    }

    /**
     * The three decoded keys used here must match the ones initData reads, or the values fall back
     * to their defaults (0, false, false).
     */
    public static VipCenterFragment newInstance(int payFrom, boolean forResult, boolean hideTitle) {
        VipCenterFragment fragment = new VipCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("CgYYCRsBBiAfAR0e"), payFrom);
        bundle.putBoolean(StringDecoder.decode("DhwYIhccFBwE"), forResult);
        bundle.putBoolean(StringDecoder.decode("GxsFBzoaAAcVAScLEg=="), hideTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        giftVipButton = view.findViewById(R.id.zengsong_huiyuan);
        renewButton = view.findViewById(R.id.xufei_huiyuan);
        buyButton = view.findViewById(R.id.textView_buy);
        recyclerView = view.findViewById(R.id.recyclerview);
        memberTitle = view.findViewById(R.id.member_title);
        bgView = view.findViewById(R.id.bg_view);
        // Runs here rather than only on config changes, so the first layout already has the
        // padding and button width for the current screen mode.
        updateLayoutSizes();
    }

    @Override
    public void initListeners() {
        giftVipButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int color) {

    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // Both steps are repeated on rotation or resize; the items themselves are not rebuilt.
        updateLayoutSizes();
        updateLayoutManager();
    }

    /**
     * Precondition: bgView and buyButton must already be assigned by initView.
     */
    public final void updateLayoutSizes() {
        // 区分不同屏幕的尺寸
        int paddingSide = DensityUtil.dp(20f);
        // On a normal screen the button fills the width minus two 30dp margins; for example, with
        // a 1080 screen width and dp(30f) returning 90, the width is 1080 - 180 = 900.
        int rightBtnWidth = UserSession.screenWidth - DensityUtil.dp(30f) * 2;
        if (ScreenModeHelper.isLargeScreen()) {
            paddingSide = DensityUtil.dp(30f);
            rightBtnWidth = DensityUtil.dp(320f);
        }
        // 设置按钮的位置和尺寸
        bgView.setPadding(paddingSide, 0, paddingSide, 0);
        // Writes the width straight into the existing layout params, so the layout XML must give
        // buyButton layout params.
        buyButton.getLayoutParams().width = rightBtnWidth;
    }

    @Override
    public void initData() {
        // The button text depends on whether the logged-in user already has a VIP id above 0.
        if (AppState.loginUser.getVipId() > 0) {
            buyButton.setText(StringDecoder.decode("j8jHmMbWhczqjeLy"));
        } else {
            buyButton.setText(StringDecoder.decode("jc/qmfL1hczqjeLy"));
        }
        // Without arguments (not created through newInstance), the field values stay as they are,
        // which by default is 0 / false / false.
        if (getArguments() != null) {
            payFrom = getArguments().getInt(StringDecoder.decode("CgYYCRsBBiAfAR0e"), 0);
            forResult = getArguments().getBoolean(StringDecoder.decode("DhwYIhccFBwE"), false);
            hideTitle = getArguments().getBoolean(StringDecoder.decode("GxsFBzoaAAcVAScLEg=="), false);
        }
        memberTitle.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        // The list must be filled before the adapter is attached so the first getItemCount sees
        // every item.
        buildItems();
        adapter = new ItemAdapter();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because updateLayoutManager calls
        // adapter.notifyDataSetChanged.
        updateLayoutManager();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_vip_center, container, false);
    }

    /**
     * The set of cards depends on AppConfig.isFreeVersion: the full version gets 13 cards, and the
     * free version gets 6 (cloud desk, animation, layer group, PDF, brush, quality). The order in
     * which items are added is the display order.
     */
    public final void buildItems() {
        items.clear();
        boolean isFreeVersion = AppConfig.isFreeVersion;
        if (!isFreeVersion) {
            VipItem template = new VipItem();
            template.setTitle(StringDecoder.decode("jM/wleP3htzkjfvdltrOh+3Pj8fKlu//hPX9gMfTl+bH"));
            template.setContent(ResourceStrings.getString(R.string.cloud_intro));
            template.setDrawableId(R.drawable.ic_vip_template_free);
            items.add(template);
        }
        // 课程
        if (!isFreeVersion) {
            VipItem course = new VipItem();
            course.setTitle(StringDecoder.decode("jM/wleP3h+Xpj9vhlffiicTJj+/h"));
            course.setContent(ResourceStrings.getString(R.string.course_member_intro));
            course.setDrawableId(R.drawable.member_course);
            items.add(course);
        }
        // 云桌面
        VipItem cloudDesk = new VipItem();
        String cloudDeskHead = ResourceStrings.getString(R.string.cloud_desk_vip_intro1);
        String cloudDeskPushFreeSpace = ResourceStrings.getString(R.string.cloud_desk_vip_intro2);
        String cloudDeskSeeFreeSpace = ResourceStrings.getString(R.string.cloud_desk_vip_intro3);
        SpannableStringBuilder cloudDeskBuilder = new SpannableStringBuilder(cloudDeskHead + cloudDeskPushFreeSpace + cloudDeskSeeFreeSpace);
        // Only the middle string is colored with the accent color. For example, a 5-character head
        // and a 3-character middle part give a span over characters 5 to 8.
        cloudDeskBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), cloudDeskHead.length(), cloudDeskHead.length() + cloudDeskPushFreeSpace.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Uses cloud_desk_bbk when isBbk() is false and cloud_desk when it is true.
        cloudDesk.setTitle(ResourceStrings.getString(!BrandConfig.instance.isBbk() ? R.string.cloud_desk_bbk : R.string.cloud_desk));
        cloudDesk.setContent(cloudDeskBuilder);
        cloudDesk.setDrawableId(R.mipmap.ic_vip_cloud_desk);
        items.add(cloudDesk);
        // 专业动画
        VipItem anim = new VipItem();
        anim.setTitle(ResourceStrings.getString(R.string.professional_anim));
        anim.setContent(ResourceStrings.getString(R.string.professional_anim_content));
        anim.setDrawableId(R.drawable.ic_vip_anim);
        items.add(anim);
        // 闪图广告
        if (!isFreeVersion) {
            VipItem getCoin = new VipItem();
            getCoin.setTitle(ResourceStrings.getString(R.string.flash_ad));
            getCoin.setContent(ResourceStrings.getString(R.string.flash_ad_content));
            getCoin.setDrawableId(R.drawable.ic_vip_ad);
            items.add(getCoin);
        } else {
            // 专属图层组
            VipItem opacityIntro = new VipItem();
            opacityIntro.setTitle(ResourceStrings.getString(R.string.vip_layer_group_title));
            opacityIntro.setContent(ResourceStrings.getString(R.string.vip_layer_group_content));
            opacityIntro.setDrawableId(R.drawable.ic_vip_layer_group);
            items.add(opacityIntro);
        }
        // PDF
        VipItem pdf = new VipItem();
        pdf.setTitle(StringDecoder.decode("jdzWlfXVMTQ2jtPWlc7g"));
        pdf.setContent(ResourceStrings.getString(R.string.pdf_intro));
        pdf.setDrawableId(R.drawable.member_pdf);
        items.add(pdf);
        // 自定义笔刷
        VipItem selfDefineBrush = new VipItem();
        selfDefineBrush.setTitle(StringDecoder.decode("gdjyl8jIiffajd3wlMvmhtzkjfvd"));
        selfDefineBrush.setContent(ResourceStrings.getString(R.string.zidingyiwenli));
        selfDefineBrush.setDrawableId(R.drawable.self_define_brush);
        items.add(selfDefineBrush);
        VipItem quality = new VipItem();
        quality.setTitle(StringDecoder.decode("jMjklenRhvn3jfvxlcnVifnCjf7L"));
        quality.setContent(ResourceStrings.getString(R.string.pic_intro));
        quality.setDrawableId(R.drawable.member_pic);
        items.add(quality);
        if (!isFreeVersion) {
            VipItem sca = new VipItem();
            sca.setTitle(StringDecoder.decode("jcPgmMbah9D3gNzs"));
            sca.setContent(ResourceStrings.getString(R.string.zunguibiaoshi));
            sca.setDrawableId(R.drawable.ic_vip);
            items.add(sca);
            // 封面
            VipItem cover = new VipItem();
            cover.setTitle(StringDecoder.decode("jfz7lcrshc3sjeDrmPXFhN7qjMrjlcLuiO3S"));
            cover.setContent(ResourceStrings.getString(R.string.cover_intro));
            cover.setDrawableId(R.drawable.member_cover);
            items.add(cover);
            // 定时发布
            VipItem dingshi = new VipItem();
            dingshi.setTitle(StringDecoder.decode("jd3wluXZhP/hjcvp"));
            dingshi.setContent(ResourceStrings.getString(R.string.dingshifabu));
            dingshi.setDrawableId(R.drawable.ic_dingshi);
            items.add(dingshi);
            // 自定义水印
            VipItem sy = new VipItem();
            sy.setTitle(StringDecoder.decode("gPTAldz1hcn5jM72leHuh8DEjf7a"));
            sy.setContent(ResourceStrings.getString(R.string.zidingyishuiyin));
            sy.setDrawableId(R.drawable.member_sy);
            items.add(sy);
            // The only card that sets a sub-content, so it is the one card that ItemAdapter draws
            // with a highlighted tail.
            VipItem pic = new VipItem();
            pic.setTitle(StringDecoder.decode("jdfwlc7PhOvOj/rtlv39hPXV"));
            pic.setContent(ResourceStrings.getString(R.string.multi_pic_intro));
            pic.setSubContent(ResourceStrings.getString(R.string.multi_pic_year));
            pic.setDrawableId(R.drawable.member_dt);
            items.add(pic);
        }
    }

    public final void updateLayoutManager() {
        int spanCount;
        // Columns: in adaptive layout a tablet gets 2 on a large screen and 1 otherwise, while a
        // non-tablet gets 3 if foldable and 2 otherwise. Outside adaptive layout there is always 1
        // column.
        if (OrientationChecker.isAdaptiveLayout()) {
            if (ScreenModeHelper.isTablet(getActivity())) {
                if (ScreenModeHelper.isLargeScreen()) {
                    spanCount = 2;
                } else {
                    spanCount = 1;
                }
            } else {
                if (ScreenModeHelper.isFoldable()) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
            }
        } else {
            spanCount = 1;
        }
        // The first call creates the manager, and later calls only change its span count, so the
        // scroll settings are applied once.
        if (recyclerView.getLayoutManager() == null) {
            CantScrollGridManager layoutManager = new CantScrollGridManager(spanCount, OrientationHelper.VERTICAL);
            layoutManager.setVerticalScrollEnabled(true);
            layoutManager.setHorizontalScrollEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
        // RecyclerView adds up the offsets of every decoration, so without this removal each
        // config change would add more column spacing.
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new SpacingItemDecoration(spanCount);
        recyclerView.addItemDecoration(spacingDecoration);
        // Rebinds the cards so the new span count and decoration take effect. adapter must be
        // non-null, which holds only after initData has run.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the renew button's id leads to a payment screen. The user id, nick and payFrom are
        // passed along from AppState.loginUser.
        if (id == R.id.xufei_huiyuan) {
            // 续费会员
            if (forResult) {
                MemberPayActivity.startForResult(getActivity(), AppState.loginUser.getId(), AppState.loginUser.getNick(), payFrom, 652);
            } else {
                MemberPayActivity.start(getContext(), AppState.loginUser.getId(), AppState.loginUser.getNick(), payFrom);
            }
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Position indexes straight into the fragment's items list, so the list and
            // getItemCount must stay in sync.
            VipItem item = (VipItem) getItems(VipCenterFragment.this).get(position);
            holder.titleView.setText(item.getTitle());
            holder.icon.setImageDrawable(getResources().getDrawable(item.getDrawableId()));
            // 如果有附加的内容，就需要高亮显示
            if (TextUtils.isEmpty(item.getSubContent())) {
                holder.introView.setText(item.getContent());
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(item.getContent() + item.getSubContent());
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), item.getContent().length(), item.getContent().length() + item.getSubContent().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.introView.setText(builder);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vip_center, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return getItems(VipCenterFragment.this).size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView titleView, introView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_pic);
                titleView = itemView.findViewById(R.id.tv_title);
                introView = itemView.findViewById(R.id.tv_intro);
                // In adaptive layout, each card gets a minimum height of 104dp so that cards in
                // the same row line up better.
                if (OrientationChecker.isAdaptiveLayout()) {
                    itemView.setMinimumHeight(DensityUtil.dp(104f));
                }
            }
        }
    }

    /**
     * Sets the horizontal gaps between columns of the grid.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The default of 2 is always replaced by the constructor argument.
         */
        public int spanCount = 2, spacing = DensityUtil.dp(8f);

        public SpacingItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (spanCount > 1) {
                final int position = parent.getChildAdapterPosition(view);
                // With 3 spans, position 0 gets right spacing only, position 1 gets spacing on
                // both sides, and position 2 (where 3 % 3 == 0) gets left spacing only. With 2
                // spans, position 0 gets right spacing and position 1 gets left spacing.
                if (position % spanCount == 0) {
                    outRect.left = 0;
                    outRect.right = spacing;
                } else if ((position + 1) % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = 0;
                } else {
                    outRect.left = outRect.right = spacing;
                }
            } else {
                // A single column gets no horizontal offsets, so the cards fill the full width.
                outRect.left = outRect.right = 0;
            }
        }
    }
}
