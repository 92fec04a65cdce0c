/*
 * Feeds a RecyclerView with either course cards or market product cards. The type is fixed by the
 * viewType given to the constructor, and every position reports it. Callers supply the lists
 * through setters, which do not refresh the view, and getItemCount caps how many entries show.
 * Binding works out the cover size from UserSession.screenWidth, the column count and gaps that
 * depend on orientation, then fills text, badges and images. It stores the bound model as the
 * itemView tag, which onClick reads to open a course or, after a login check, a product web page.
 */
package net.evretro.hsjpro.adapter;

import net.evretro.hsjpro.utils.NumberFormatter;

import net.evretro.hsjpro.launch.LoginGuard;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.net.bean.ProductBean;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.views.GlideTransform;

import device.DeviceHelper;

import codec.StringDecoder;

import common.CircleCoverTransform;
import session.UserSession;

import helpers.CourseLevelFormatter;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class MainItemAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    public Activity activity;
    public ArrayList<CourseModel> courses;
    public ArrayList<ProductBean> products;
    /**
     * Used in the cover width formula in onBindViewHolder, so it must be at least 1.
     */
    public int columnCount = 2;
    public int viewType = FoundAdapter.TYPE_COURSE;
    public RequestOptions coverOptions = new RequestOptions().error(R.drawable
            .ic_img_load_error).transform(new CircleCoverTransform(5));
    public RequestOptions headOptions = new RequestOptions().error(R.drawable
            .small_default_head).transform(new GlideTransform());
    /**
     * Shared by every holder; each new holder adds its text views to it for theme colouring.
     */
    public ColorfulTheme.ColorfulBuilder themeHelper;
    public Drawable itemBackground;


    /**
     * Fixes the card type for the adapter's whole life, since getItemViewType returns this value
     * for every position.
     */
    public MainItemAdapter(Activity activity, int columnCount, int viewType) {
        this.activity = activity;
        this.columnCount = columnCount;
        this.viewType = viewType;
        if (themeHelper == null) {
            themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
        }
        itemBackground = DrawableFactory.createRoundRect(DensityUtils.dp2px(5),
                ThemeAttrResolver.resolveAttr(activity, R.attr.found_market_item_bg_color).data);
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the change to show.
     */
    public void setCourses(ArrayList<CourseModel> courses) {
        this.courses = courses;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setProducts(ArrayList<ProductBean> products) {
        this.products = products;
    }

    /**
     * Courses are capped at 4 on a landscape tablet, 6 on a landscape phone and 4 in portrait;
     * products are capped at 12. For example, 10 courses in portrait show 4 cards, and a null list
     * shows none.
     */
    @Override
    public int getItemCount() {
        if (viewType == FoundAdapter.TYPE_COURSE) {
            if (courses == null)
                return 0;
            else {
                if (OrientationChecker.isLandscape()) {
                    if (DeviceHelper.isTablet(activity)) {
                        if (courses.size() > 4)
                            return 4;
                    } else {
                        if (courses.size() > 6)
                            return 6;
                    }
                } else {
                    if (courses.size() > 4)
                        return 4;
                }
                return courses.size();
            }
        } else {
            if (products == null)
                return 0;
            else {
                if (products.size() > 12)
                    return 12;
                return products.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // In portrait the side gap is 0 and the item gap is 12dp. In landscape a tablet uses 16dp
        // and 24dp, and a phone uses 12dp for both.
        int startGap = 0; //和屏幕边距
        int itemGap = DensityUtils.dp2px(12); //item之间间距
        if (OrientationChecker.isLandscape()) {
            if (DeviceHelper.isTablet(activity)) {
                startGap = DensityUtils.dp2px(16);
                itemGap = DensityUtils.dp2px(24);
            } else {
                startGap = DensityUtils.dp2px(12);
                itemGap = DensityUtils.dp2px(12);
            }
        }
        if (viewType == FoundAdapter.TYPE_COURSE) {
            CourseViewHolder viewHolder = (CourseViewHolder) holder;
            CourseModel course = courses.get(position);
            try {
                // The size change to the layout params sits inside this try, so if the load
                // throws, the cover keeps its previous height.
                GlideUtil.getActivityManager(activity).load(course.getCoverUrl()).apply(coverOptions).into(viewHolder.coverImage);
                ViewGroup.LayoutParams params = viewHolder.coverImage.getLayoutParams();
                int padding = startGap * 2;
                // columnCount + 1 item gaps cover the spaces between columns and the two outer
                // sides. At 1080px wide, two columns and 36px gaps in portrait: gap 108, padding
                // 0, width (1080 - 108) / 2 = 486, height 486 × 9 / 16 = 273px.
                int gap = itemGap * (columnCount + 2 - 1);
                int itemWidth = (UserSession.screenWidth - gap - padding) / columnCount;
                params.height = (int) ((float) itemWidth * (9f / 16f));
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            viewHolder.nameText.setText(course.getName());
            viewHolder.typeCountText.setText(String.format(ResourceStrings.getString(R.string.type_and_count),
                   CourseLevelFormatter.format(course.getCourseLevel()), NumberFormatter.formatCount(course.getLearnedCount())));
            // Pay type 2 shows only the VIP badge and 1 shows only the free badge. Any other value
            // hides both; the tuwen badge is hidden only for type 1.
            viewHolder.vipFreeText.setVisibility(course.getPayType() == 2 ? View.VISIBLE : View.GONE);
            viewHolder.freeText.setVisibility(course.getPayType() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.tuwenText.setVisibility(course.getType() == 1 ? View.GONE : View.VISIBLE);
            viewHolder.itemView.setTag(course);
        } else {
            ProductBean product = products.get(position);
            MarketViewHolder viewHolder = (MarketViewHolder) holder;
            try {
                // A cover URL that contains the decoded marker is loaded as a GIF; any other URL
                // loads as a normal image.
                if (product.getCoverUrl().contains(StringDecoder.decode("DxoM"))) {
                    GlideUtil.getActivityManager(activity).asGif().load(product.getCoverUrl()).apply(coverOptions).into(viewHolder.coverImage);
                } else
                    GlideUtil.getActivityManager(activity).load(product.getCoverUrl()).apply(coverOptions).into(viewHolder.coverImage);

                int padding = startGap * 2;
                int gap = itemGap * (columnCount + 2 - 1);
                // Same width formula as for courses, but the cover is square, so this one value
                // sets the height of both the image and its background.
                int size = (UserSession.screenWidth - gap - padding) / columnCount;
                viewHolder.coverBackground.getLayoutParams().height = viewHolder.coverImage.getLayoutParams().height = size;
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // Charge method 3 shows the VIP-free text in the theme accent colour, and 2 shows the
            // free text. Any other value shows a price in the fixed red colour.
            if (product.getChargeMethod() == 3) {
                viewHolder.priceText.setText(ResourceStrings.getString(R.string.course_vip_free));
                viewHolder.priceText.setTextColor(ThemeAttrResolver.resolveAttr(activity, R.attr.colorAccent).data);
            } else if (product.getChargeMethod() == 2) {
                viewHolder.priceText.setText(ResourceStrings.getString(R.string.free));
                viewHolder.priceText.setTextColor(ResourceStrings.getColor(R.color._EB5454));
            } else {
                // Equal bounds show one value after the decoded prefix. Otherwise the prefix, min,
                // the decoded separator and max are joined; min 5 and max 5 give the prefix plus
                // 5.
                if (product.getMinPrice() == product.getMaxPrice())
                    viewHolder.priceText.setText(StringDecoder.decode("qtY=") + product.getMinPrice());
                else
                    viewHolder.priceText.setText(StringDecoder.decode("qtY=") + product.getMinPrice() + StringDecoder.decode("RQ==") + product.getMaxPrice());
                viewHolder.priceText.setTextColor(ResourceStrings.getColor(R.color._EB5454));
            }
            viewHolder.nameText.setText(product.getTitle());
            // With no user, the head image falls back to the default head and the nickname is
            // cleared, so a recycled holder does not keep the previous product's author.
            if (product.getUser() != null) {
                try {
                    GlideUtil.getActivityManager(activity).load(product.getUser().getAvatar()).apply(headOptions).into(viewHolder.headImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                viewHolder.nickText.setText(product.getUser().getRealName());
            } else {
                try {
                    GlideUtil.getActivityManager(activity).load((String) null).apply(headOptions).into(viewHolder.headImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                viewHolder.nickText.setText("");
            }
            viewHolder.itemView.setTag(product);
            // itemBackground is rebuilt here only when it is null.
            if (itemBackground == null) {
                itemBackground = DrawableFactory.createRoundRect(DensityUtils.dp2px(5),
                        ThemeAttrResolver.resolveAttr(activity, R.attr.found_market_item_bg_color).data);
            }
            // Each bind gives the cover background a new 5dp rounded rectangle in the theme's
            // market item colour.
            viewHolder.coverBackground.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(5),
                    ThemeAttrResolver.resolveAttr(activity, R.attr.found_market_item_bg_color).data));
        }
    }

    /**
     * 监听点击事件
     * @param v 当前视图
     */
    @Override
    public void onClick(View v) {
        // Both holder types register their itemView here, and the tag's type decides the action; a
        // view without a tag is ignored.
        if (v.getId() == R.id.layout_course_list && v.getTag() != null) {
            if (v.getTag() instanceof CourseModel) {
                CourseModel model = (CourseModel) v.getTag();
                navigation.CourseNavigator.openCourse(activity, model.getId(), true);
            } else if (v.getTag() instanceof ProductBean) {
                ProductBean model = (ProductBean) v.getTag();
                // When requireLogin returns true, the click ends without opening the product page.
                if (LoginGuard.requireLogin(activity)) {
                    return;
                }
                // The page URL is the configured product URL with the product id appended, opened
                // with an empty title.
                WebViewActivity.startWithOptions(activity, "", core.UrlConfig.getProductUrl() + model.getId(), false);
            }
        }
    }

    /**
     * 加载视图
     * @param parent parent view
     * @param viewType type
     * @return 视图容器
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This viewType equals the adapter field, because getItemViewType always returns that
        // field.
        if (viewType == FoundAdapter.TYPE_COURSE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_course_list, parent, false);
            CourseViewHolder viewHolder = new CourseViewHolder(view);
            return  viewHolder;
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_market_list, parent, false);
            MarketViewHolder viewHolder = new MarketViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * The holder is an inner class so it can reach the adapter's activity and themeHelper, and
     * pass the adapter itself as the click listener.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;

        public TextView nameText;

        public TextView typeCountText;

        public TextView choicenessText;

        public TextView vipFreeText;

        public TextView freeText;

        public TextView tuwenText;


        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            typeCountText = itemView.findViewById(R.id.tv_type_count);
            choicenessText = itemView.findViewById(R.id.tv_choiceness);
            vipFreeText = itemView.findViewById(R.id.tv_vip_free);
            freeText = itemView.findViewById(R.id.tv_free);
            tuwenText = itemView.findViewById(R.id.tv_tuwen);

            // These fixed sp sizes replace whatever sizes the inflated layout sets.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            typeCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            // Every badge gets a 2.67dp rounded background; the tuwen badge uses the same colour
            // as the free badge.
            choicenessText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(2.67f), ResourceStrings.getColor(R.color._FFB94C)));
            vipFreeText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(2.67f), ResourceStrings.getColor(R.color.vip_free)));
            freeText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));
            tuwenText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));

            itemView.setOnClickListener(MainItemAdapter.this);

            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
            }

            // Each holder adds its name and type/count views to the shared helper under the
            // attributes that supply their text colours.
            themeHelper.addTextColor(R.attr.name_text_color, nameText)
                    .addTextColor(R.attr.course_normal_text_color, typeCountText);
        }
    }

    /**
     * Unlike the course holder, this one also keeps the cover background view, so binding can size
     * it together with the image.
     */
    public class MarketViewHolder extends RecyclerView.ViewHolder {
        public View coverBackground;
        public ImageView coverImage;
        public TextView priceText;
        public TextView nameText;
        public ImageView headImage;
        public TextView nickText;


        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);
            coverBackground = itemView.findViewById(R.id.bg_cover);
            coverImage = itemView.findViewById(R.id.iv_cover);
            priceText = itemView.findViewById(R.id.tv_price);
            nameText = itemView.findViewById(R.id.tv_name);
            headImage = itemView.findViewById(R.id.iv_head);
            nickText = itemView.findViewById(R.id.tv_nick);

            // The price and name use 13sp and the nickname 11sp, replacing the layout's sizes.
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nickText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            itemView.setOnClickListener(MainItemAdapter.this);

            if (themeHelper == null) {
                themeHelper = new ColorfulTheme.ColorfulBuilder(activity);
            }
            // The nickname uses the sub-title colour attribute, while the title uses the same name
            // colour as course cards.
            themeHelper.addTextColor(R.attr.name_text_color, nameText)
                    .addTextColor(R.attr.sub_title_text_color, nickText);

        }
    }
}
