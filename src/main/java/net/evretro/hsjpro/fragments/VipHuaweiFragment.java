/*
 * Shows a list of membership benefits for the logged-in user, with a button that requests
 * membership. The rows depend on which AppConfig build flag is set. initView fills items through
 * buildItems, and initData reads the model passed by newInstance and attaches MyAdapter, which
 * wraps items between a header row and a footer row. Tapping a row's click view opens a web page
 * or a course page, chosen by flag and row type. The buy button sends buyVip; on success
 * fetchProfile reloads the profile, extracts the membership model, hides the button and refreshes
 * the list, while the buying flag blocks repeat requests until these calls finish.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import net.evretro.hsjpro.utils.JsonUtils;
import UiUtils.ResourceStrings;
import net.evretro.hsjpro.theme.ThemeResolver;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CourseDetailActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.VipHuaweiItem;
import net.evretro.hsjpro.model.VipHuaweiModel;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.user.HHUser;

import display.DpConverter;

import codec.StringDecoder;

import net.evretro.hsjpro.launch.LoginGuard;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.api.LoginApi;

import config.AppConfig;
import device.OrientationChecker;
import config.VipLinks;

import service.DeviceVipService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员权益
 */
public class VipHuaweiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Membership state shown in every row's time column. It is first read from the arguments in
     * initData, later replaced by fetchProfile, and may stay null when neither supplies one.
     */
    public VipHuaweiModel model;
    /**
     * Benefit rows filled by buildItems. The adapter reaches them at adapter position minus one,
     * because position 0 is the header.
     */
    public ArrayList<VipHuaweiItem> items = new ArrayList<>();
    public MyAdapter adapter;
    public RecyclerView recyclerView;
    public View buyView;
    /**
     * True from the moment a buy request is sent until it fails or the follow-up profile load
     * ends; onClick refuses new requests while it is set.
     */
    public boolean buying;
    /**
     * Widest measured name in pixels among rows that pass isTypeVisible. It is -1 until the first
     * item row binds and measures the names, and nothing here resets it afterwards.
     */
    public int maxTextWidth = -1;

    /**
     * Packs the model into the fragment arguments under a coded key. initData decodes the same
     * literal, so the two strings must stay identical or the model is silently lost.
     */
    public static VipHuaweiFragment newInstance(VipHuaweiModel model) {
        VipHuaweiFragment fragment = new VipHuaweiFragment();
        Bundle args = new Bundle();
        args.putParcelable(StringDecoder.decode("PhoaOAcOFhUZJRwOFR4="), model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_vip_huawei, container, false);
    }

    @Override
    public void initListeners() {
        // buyView is assigned in initView, so initView must run before this method or the call
        // throws a NullPointerException.
        buyView.setOnClickListener(this);
    }

    @Override
    public void initView(View contentView) {
        // Starts each new view with no request pending, so a fresh view never inherits a blocked
        // buy button.
        buying = false;
        buyView = contentView.findViewById(R.id.textView_buy);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Side padding is 20dp on phones and 30dp when OrientationChecker.isTablet() is true; top
        // and bottom stay 0.
        int padding = DensityUtil.dp(20f);
        if (OrientationChecker.isTablet()) {
            padding = DensityUtil.dp(30f);
        }
        recyclerView.setPadding(padding, 0, padding, 0);
        // Items are built here so the list is complete before initData attaches the adapter that
        // reads it.
        buildItems();
    }

    @Override
    public void initData() {
        // getArguments() is null when the fragment was not made through newInstance; model then
        // stays null and the buy button stays visible.
        if (getArguments() != null) {
            model = getArguments().getParcelable(StringDecoder.decode("PhoaOAcOFhUZJRwOFR4="));
        }

        // Hides the buy button when the model has a non-empty get time or is marked expired;
        // fetchProfile repeats this same test after a reload.
        if (model != null &&
                (!TextUtils.isEmpty(model.getGetTime()) || model.isExpire())) {
            buyView.setVisibility(View.GONE);
        }
        // The adapter reads items, model and maxTextWidth straight from the fragment, so nothing
        // is passed to it.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears items, then refills them for the first flag that matches in this chain's order. Each
     * branch numbers its rows 1, 2, 3 and upward, and those type numbers are what isTypeVisible
     * and the row click handler switch on. If no flag is set the list stays empty and only the
     * header and footer appear.
     */
    public final void buildItems() {
        items.clear();
        if (AppConfig.isHuawei) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_pdf));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_pic));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_gif));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_anim));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(5);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_cloud));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(6);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_course));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(7);
            item.setName(ResourceStrings.getString(R.string.vip_huawei_des_cover));
            items.add(item);
        } else if (AppConfig.isOppo) {

            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_oppo_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_oppo_des_course2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_oppo_des_brush));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_oppo_des_material));
            items.add(item);
        } else if (AppConfig.isLenovo) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_course2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_brush1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_brush2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(5);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_material1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(6);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_material2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(7);
            item.setName(ResourceStrings.getString(R.string.vip_lenovo_des_material3));
            items.add(item);
        } else if (AppConfig.isUgee) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_ugee_des_brush));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_ugee_des_material));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_ugee_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_ugee_des_course2));
            items.add(item);
        } else if (AppConfig.isXiaomi) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_xiaomi_des_brush));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_xiaomi_des_brush_2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_xiaomi_des_material));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_xiaomi_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(5);
            item.setName(ResourceStrings.getString(R.string.vip_xiaomi_des_course2));
            items.add(item);
        } else if (AppConfig.isXppen || AppConfig.isHanvon) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_xppen_des_brush));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_xppen_des_brush_2));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            if (AppConfig.isXppen) {
                item.setName(ResourceStrings.getString(R.string.vip_xppen_des_material));
            } else {
                item.setName(ResourceStrings.getString(R.string.vip_xppen_des_material_hanvon));
            }
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_xppen_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(5);
            item.setName(ResourceStrings.getString(R.string.vip_xppen_des_course2));
            items.add(item);
        } else if (AppConfig.isDahuajia) {
            VipHuaweiItem item = new VipHuaweiItem();
            item.setType(1);
            item.setName(ResourceStrings.getString(R.string.vip_dahuajia_des_brush));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(2);
            item.setName(ResourceStrings.getString(R.string.vip_dahujia_des_material));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(3);
            item.setName(ResourceStrings.getString(R.string.vip_dahuajia_des_course1));
            items.add(item);

            item = new VipHuaweiItem();
            item.setType(4);
            item.setName(ResourceStrings.getString(R.string.vip_dahuajia_des_course2));
            items.add(item);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Maps adapter positions to view types: 0 is the header, items.size() + 1 is the footer,
         * and everything between is an item row. With 7 items, position 0 is the header, 1 to 7
         * are rows and 8 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == items.size() + 1) {
                return 2;
            } else {
                return 1;
            }
        }

        // title row + items + bottom row
        @Override
        public int getItemCount() {
            // An empty items list still yields 2, so the header and footer always show.
            return items == null ? 0 : items.size() + 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type picks the layout; item rows use item_vip_huawei on tablets and
            // item_vip_huawei_phone otherwise.
            if (viewType == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vip_huawei_title, parent, false);
                return new TitleViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vip_huawei_bottom, parent, false);
                return new BottomViewHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(OrientationChecker.isTablet() ? R.layout.item_vip_huawei : R.layout.item_vip_huawei_phone, parent, false);
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int originPos) {
            if (holder instanceof ItemViewHolder) {
                // Shifts past the header row, so adapter position 1 binds items.get(0) and
                // position items.size() binds the last item.
                int position = originPos - 1;
                final VipHuaweiItem item = items.get(position);
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Row text color comes from a theme attribute: the _hw one when isHuawei is set,
                // the _oppo one for every other flag.
                int itemColorAttr = R.attr.vip_item_color_hw;
                if (!AppConfig.isHuawei) {
                    itemColorAttr = R.attr.vip_item_color_oppo;
                }
                int itemColor = ThemeResolver.resolveAttribute(getActivityTheme(), itemColorAttr).data;
                itemHolder.titleView.setTextColor(itemColor);
                itemHolder.timeView.setTextColor(itemColor);

                // measure all names once to align the click views
                if (!items.isEmpty() && items.get(0).nameLength == 0) {
                    // The first item's nameLength acts as the measured marker, so all names are
                    // measured on the first item bind only. If that first name measures 0 pixels
                    // wide, the loop runs again on later binds. Widths are truncated to int, and
                    // only types accepted by isTypeVisible can raise maxTextWidth, so rows without
                    // a click view don't widen the column.
                    TextPaint textPaint = itemHolder.titleView.getPaint();
                    for (int i = 0; i < items.size(); i++) {
                        float width = textPaint.measureText(items.get(i).getName());
                        items.get(i).nameLength = (int) width;
                        if (isTypeVisible(items.get(i).getType()) && maxTextWidth < width) {
                            maxTextWidth = (int) width;
                        }
                    }
                }

                itemHolder.titleView.setText(item.getName());
                itemHolder.timeView.setText(VipLinks.formatExpireTime(model));
                // Even adapter positions get the theme background and odd ones stay transparent.
                // With the header at 0, rows at positions 2, 4 and 6 are shaded and 1, 3, 5 and 7
                // are not.
                if (originPos % 2 == 0) {
                    int bgColorAttr = R.attr.vip_item_bg_color;
                    itemHolder.itemView.setBackgroundColor(ThemeResolver.resolveAttribute(getActivityTheme(), bgColorAttr).data);
                } else {
                    itemHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Only the last item row shows the divider. With 7 items that is adapter position
                // 7, the row just above the footer.
                itemHolder.lineView.setVisibility(originPos == items.size() ? View.VISIBLE : View.GONE);

                if (AppConfig.isHuawei) {
                    // The click view shows only for types that isTypeVisible accepts, and only
                    // while VipLinks.isPurchaseEnabled() returns true.
                    itemHolder.clickView.setVisibility(isTypeVisible(item.getType())
                            && VipLinks.isPurchaseEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    itemHolder.clickView.setVisibility(isTypeVisible(item.getType())
                            && VipLinks.isPurchaseEnabled() ? View.VISIBLE : View.GONE);
                }
                // On tablets, each click view is pushed right by the gap between its own name and
                // the widest visible name, plus 20dp, so all click views line up in one column.
                // For example, with the widest name at 200px and this name at 150px, the margin is
                // 50px plus 20dp in pixels. A row whose name measured 0 keeps its layout margin.
                if (OrientationChecker.isTablet() && item.nameLength > 0) {
                    RelativeLayout.LayoutParams itemClickLayoutParams = (RelativeLayout.LayoutParams) itemHolder.clickView.getLayoutParams();
                    itemClickLayoutParams.leftMargin = maxTextWidth - item.nameLength + DpConverter.toPx(20f);
                }

                // Holders are recycled, so the type is stored in the tag and read back at click
                // time. Both the tag and the listener are replaced on every bind, so a reused
                // holder never acts on an old row.
                itemHolder.clickView.setTag(item.getType());
                itemHolder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = (int) itemHolder.clickView.getTag();
                        // The target depends on the flag and the row type. Some types open a page
                        // through WebViewActivity; others start CourseDetailActivity with a number
                        // under a coded extra key. Types with no branch, such as 1 to 4 under
                        // isHuawei, do nothing when clicked.
                        if (AppConfig.isHuawei) {
                            if (type == 5) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.CLOUD_PAGE, true);
                            } else if (type == 6) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), 125);
                                startActivity(intent);
                            }
                        } else if (AppConfig.isOppo) {
                            if (type == 1 || type == 2) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                // Row 1 passes 110 and row 2 passes 123 under the same extra key.
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), type == 1 ? 110 : 123);
                                startActivity(intent);
                            } else if (type == 3) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.OPPO_PAGE_3, true);
                            } else if (type == 4) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.OPPO_PAGE_4, true);
                            }
                        } else if (AppConfig.isLenovo) {
                            if (type == 1 || type == 2) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="),
                                        type == 1 ? 110 : 123);
                                startActivity(intent);
                            } else if (type == 3 || type == 4) {
                                // Rows 3 and 4 open different pages through the same call; the URL
                                // is chosen first.
                                String url = type == 3 ? VipLinks.LENOVO_PAGE_3 : VipLinks.LENOVO_PAGE_4;
                                WebViewActivity.startWithOptions(getContext(), "", url, true);
                            } else if (type == 5 || type == 6 || type == 7) {
                                // Rows 5, 6 and 7 all open the same page.
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.LENOVO_PAGE_5_7, true);
                            }
                        } else if (AppConfig.isUgee) {
                            if (type == 1) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.UGEE_PAGE_1, true);
                            } else if (type == 2) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.UGEE_PAGE_2, true);
                            } else if (type == 3 || type == 4) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                // Course rows here take their number from VipLinks constants
                                // rather than literals; row 3 and row 4 each get their own.
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), type == 3 ? VipLinks.UGEE_COURSE_3 : VipLinks.UGEE_COURSE_4);
                                startActivity(intent);
                            }
                        } else if (AppConfig.isXiaomi) {
                            if (type == 1 || type == 2) {
                                String url = type == 1 ? VipLinks.XIAOMI_PAGE_1 : VipLinks.XIAOMI_PAGE_2;
                                WebViewActivity.startWithOptions(getContext(), "", url, true);
                            } else if (type == 3) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.XIAOMI_PAGE_3, true);
                            } else if (type == 4 || type == 5) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                // Rows 4 and 5 start CourseDetailActivity, with the extra taken
                                // from the XIAOMI_PAGE_4 or XIAOMI_PAGE_5 constant.
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), type == 4 ? VipLinks.XIAOMI_PAGE_4 : VipLinks.XIAOMI_PAGE_5);
                                startActivity(intent);
                            }
                        } else if (AppConfig.isXppen || AppConfig.isHanvon) {
                            if (type == 1 || type == 2) {
                                String url = type == 1 ? VipLinks.XPPEN_PAGE_1 : VipLinks.XPPEN_PAGE_2;
                                WebViewActivity.startWithOptions(getContext(), "", url, true);
                            } else if (type == 3) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.XPPEN_PAGE_3, true);
                            } else if (type == 4 || type == 5) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), type == 4 ? VipLinks.XPPEN_PAGE_4 : VipLinks.XPPEN_PAGE_5);
                                startActivity(intent);
                            }
                        } else if (AppConfig.isDahuajia) {
                            if (type == 1) {
                                // This branch sends rows 1 to 4 to the same targets as the isUgee
                                // branch above.
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.UGEE_PAGE_1, true);
                            } else if (type == 2) {
                                WebViewActivity.startWithOptions(getContext(), "", VipLinks.UGEE_PAGE_2, true);
                            } else if (type == 3 || type == 4) {
                                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                intent.putExtra(StringDecoder.decode("CxwfAgEKKBQ="), type == 3 ? VipLinks.UGEE_COURSE_3 : VipLinks.UGEE_COURSE_4);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else if (holder instanceof BottomViewHolder) {
                BottomViewHolder bottomHolder = (BottomViewHolder) holder;
            } else if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;

                // Header colors come from a separate pair of theme attributes: the _hw pair when
                // isHuawei is set, the _oppo pair for every other flag.
                int titleBgColorAttr = R.attr.vip_item_title_bg_color_hw;
                int titleColorAttr = R.attr.vip_item_title_color_hw;
                if (!AppConfig.isHuawei) {
                    titleBgColorAttr = R.attr.vip_item_title_bg_color_oppo;
                    titleColorAttr = R.attr.vip_item_title_color_oppo;
                }
                int titleBgColor = ThemeResolver.resolveAttribute(getActivityTheme(), titleBgColorAttr).data;
                int titleColor = ThemeResolver.resolveAttribute(getActivityTheme(), titleColorAttr).data;

                RRelativeLayout relativeLayout = titleHolder.rootView;
                // The header root is an RRelativeLayout, so its background is set through its
                // helper's normal-state color instead of setBackgroundColor.
                relativeLayout.getHelper().setBackgroundColorNormal(titleBgColor);
                titleHolder.titleView.setTextColor(titleColor);
                titleHolder.timeView.setTextColor(titleColor);
            }
        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public BottomViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
            }
        }

        /**
         * Caches the four views of a benefit row, which onBindViewHolder colors, fills, shows or
         * hides and repositions.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView clickView;
            public View lineView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                clickView = itemView.findViewById(R.id.tv_click);
                lineView = itemView.findViewById(R.id.line);
            }
        }

        /**
         * Caches the header's root layout and two text views, which are recolored from theme
         * attributes on each bind.
         */
        public class TitleViewHolder extends RecyclerView.ViewHolder {
            public RRelativeLayout rootView;
            public TextView titleView;
            public TextView timeView;

            public TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.rootView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Decides which row types get a click view and count toward maxTextWidth. Under isHuawei only
     * types 5 and 6 pass, under isOppo types 1 to 4, and under any other flag types 1 to 7, which
     * covers every type those branches of buildItems create.
     */
    public final boolean isTypeVisible(int type) {
        if (AppConfig.isHuawei) {
            if (type == 5) {
                return true;
            } else return type == 6;
        } else if (AppConfig.isOppo) {
            if (type == 1) {
                return true;
            } else if (type == 2) {
                return true;
            } else if (type == 3) {
                return true;
            } else return type == 4;
        } else {
            return type >= 1 && type <= 7;
        }
    }

    public final void fetchProfile() {
        // Loads the profile by sending the login user's id twice and 0. It reads
        // AppState.loginUser at call time, so a logged-in user must exist before this runs.
        RetrofitClient.getInstance().createApi(LoginApi.class)
                .getPerson(AppState.loginUser.getId(), AppState.loginUser.getId(), 0)
                .enqueue(new Callback<LoginUser>() {
                    @Override
                    public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                        BaseUser loginUser = response.body();
                        if (loginUser != null) {
                            // Merges the fresh profile entries and head box into the shared login
                            // user before scanning them, so other screens reading AppState see the
                            // update too.
                            AppState.loginUser.combineProfile(loginUser.getProfile());
                            AppState.loginUser.setHeadBox(loginUser.getHeadBox());
                            ArrayList<HHUser.UserPrivateItem> profiles = AppState.loginUser.getProfile();
                            if (profiles != null) {
                                // 获取会员信息
                                for (int i = 0; i < profiles.size(); i++) {
                                    // Each flag has its own profile type code: isUgee and
                                    // isDahuajia both match 57, and isXppen and isHanvon share 62.
                                    // Only the first matching entry is used, because the loop
                                    // breaks after it.
                                    if ((profiles.get(i).getType() == 43 && AppConfig.isHuawei)
                                            || (profiles.get(i).getType() == 48 && AppConfig.isOppo)
                                            || (profiles.get(i).getType() == 53 && AppConfig.isLenovo)
                                            || (profiles.get(i).getType() == 57 && AppConfig.isUgee)
                                            || (profiles.get(i).getType() == 61 && AppConfig.isXiaomi)
                                            || (profiles.get(i).getType() == 62 && (AppConfig.isXppen || AppConfig.isHanvon))
                                            || (profiles.get(i).getType() == 57 && AppConfig.isDahuajia)) {
                                        // The entry's value is parsed as JSON into a new model,
                                        // which replaces the one from the arguments. The refresh
                                        // below makes every row redraw its time column from
                                        // VipLinks.formatExpireTime(model).
                                        model = JsonUtils.fromJson(VipHuaweiModel.class, profiles.get(i).getVal());
                                        if (model != null &&
                                                (!TextUtils.isEmpty(model.getGetTime()) || model.isExpire())) {
                                            buyView.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                        // Cleared on every response, even one with no body or no matching entry,
                        // so the buy button works again once the reload ends.
                        buying = false;
                    }

                    @Override
                    public void onFailure(Call<LoginUser> call, Throwable t) {
                        // A failed reload shows a coded prefix followed by the throwable's
                        // message, then frees the buy button.
                        ToastHelper.showNormal(StringDecoder.decode("j+fClvrYhc/RjvLFmPzYhP/mjdfbmMbKjszx") + t.getMessage());
                        buying = false;
                    }
                });
    }

    public final void showGetError(Throwable t) {
        // Network failures of the buy request show the resource failure text followed by the
        // throwable's message.
        ToastHelper.showNormal(ResourceStrings.getString(R.string.vip_huawei_get_fail) + t.getMessage());
    }

    /**
     * Treats a body with status 1 as success. Any other status, or a missing body, clears buying
     * and shows the failure text followed by the server message; a null body adds no message. On
     * success buying stays true until fetchProfile finishes, so the button can't start a second
     * request during the reload.
     */
    public final void onBuyResponse(Response<ResultBase> response) {
        ResultBase base = response.body();
        if (base == null || base.getStatus() != 1) {
            buying = false;
            String msg = base == null ? "" : base.getMsg();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.vip_huawei_get_fail) + msg);
        } else {
            // fetchProfile only enqueues its call, so the success toast appears before the profile
            // reload completes.
            fetchProfile();
            ToastHelper.showNormal(ResourceStrings.getString(R.string.vip_huawei_get_success));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textView_buy) {
            // A tap while a request or reload is pending shows a coded toast and sends nothing.
            if (buying) {
                ToastHelper.showNormal(StringDecoder.decode("jt7Jle7HiNL2jfz8XlxB"));
                return;
            }

            // Stops here when requireLogin returns true, before any flag lookup or network call.
            if (LoginGuard.requireLogin(getActivity())) {
                return;
            }

            // Maps the active flag to the vipType sent to the server. isUgee and isDahuajia both
            // send 4, and isXppen and isHanvon both send 6. With no flag set it stays -1 and no
            // request is made.
            int vipType = -1;
            if (AppConfig.isHuawei) {
                vipType = 1;
            } else if (AppConfig.isOppo) {
                vipType = 2;
            } else if (AppConfig.isLenovo) {
                vipType = 3;
            } else if (AppConfig.isUgee) {
                vipType = 4;
            } else if (AppConfig.isXiaomi) {
                vipType = 5;
            } else if (AppConfig.isXppen || AppConfig.isHanvon) {
                vipType = 6;
            } else if (AppConfig.isDahuajia) {
                vipType = 4;
            }

            if (vipType > 0) {
                // Set before enqueue, so a second tap during the network call hits the buying
                // guard above.
                buying = true;
                RetrofitClient.getInstance().createApi(DeviceVipService.class)
                        .buyVip(AppState.loginUser.getId(), vipType)
                        .enqueue(new Callback<ResultBase>() {
                            @Override
                            public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                                onBuyResponse(response);
                            }

                            @Override
                            public void onFailure(Call<ResultBase> call, Throwable t) {
                                // A failed buy request frees the button at once and shows the
                                // error; no profile reload follows.
                                buying = false;
                                showGetError(t);
                            }
                        });
            }
        }
    }

    /**
     * Nothing is redone here, because row and header colors are resolved from getActivityTheme()
     * each time a row binds.
     */
    @Override
    public void onThemeChanged(Resources.Theme theme, int themeId) {
    }
}
