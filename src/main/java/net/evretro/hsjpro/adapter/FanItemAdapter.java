/*
 * Shows a scrolling list of users for several screens, such as followers, mentions, likes, gift
 * senders and black or block lists, and lets the viewer follow, unfollow or remove list entries.
 * The chosen SHOWING_TYPE decides which list the rows read from, which icon the action button gets
 * when a row is created, and which labels and buttons each bound row shows. Callers must set the
 * context, showing type and data before rows are created, because the row holder reads the context
 * and type when it is built. Clicks reach one shared listener, which reads the tagged user back
 * from the clicked view.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.SHOWING_TYPE;
import net.evretro.hsjpro.model.GiftItem;
import net.evretro.hsjpro.model.result.GiftResult;
import net.evretro.hsjpro.model.result.GiftsTable;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.user.UserListResult;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.views.GlideTransform;

import net.evretro.hsjpro.launch.LoginGuard;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import member.VipBadge;
import member.LevelUtils;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import span.RemoteImageSpan;
import span.BitmapCenterSpan;

public class FanItemAdapter extends RecyclerView.Adapter<FanItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Chooses the data source: GIFT_LIST reads giftResult, and every other type reads userList.
     */
    public SHOWING_TYPE showingType = null;
    public UserListResult userList = null;
    public GiftResult giftResult = null;
    /**
     * Used for image loading, dialogs and theme lookups; onClick casts it to Activity, so it must
     * be an Activity when the action button is tapped.
     */
    public Context context = null;
    public boolean paused = false;
    public RequestOptions avatarOptions = null;

    public FanItemAdapter() {
        // The same default head picture serves as placeholder and error image, so a missing or
        // failed avatar still fills the slot.
        RequestOptions error = new RequestOptions().placeholder(R.drawable.small_default_head).error(R.drawable.small_default_head);
        error.fitCenter();
        this.avatarOptions = error.transform(new GlideTransform());
    }

    public static void requestUnblack(FanItemAdapter adapter, BaseUser user) {
        adapter.unblackUser(user);
    }

    public static Context getContextOf(FanItemAdapter adapter) {
        return adapter.context;
    }

    /**
     * Appends to the existing gift list, so giftResult and its list must already be set; the
     * adapter is not notified here, so the caller has to refresh the list afterwards.
     */
    public void addGifts(List<GiftItem> list) {
        this.giftResult.getGifts().addAll(list);
    }

    /**
     * Same rule as addGifts, for the user list.
     */
    public void addUsers(List<BaseUser> list) {
        this.userList.getUsers().addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fan, viewGroup, false);
        // The showing type is fixed into the holder here, so the action button icon follows the
        // type at creation time, not at bind time.
        return new ViewHolder(inflate, this.showingType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        int giftId;
        BaseUser user;
        // Gift rows carry the user inside a GiftItem together with the gift id; a null item leaves
        // user null, and the row is then not bound at all.
        if (this.showingType == SHOWING_TYPE.GIFT_LIST) {
            GiftItem item = this.giftResult.getGifts().get(i);
            if (item != null) {
                giftId = item.getGiftId();
                user = item.getUser();
            } else {
                user = null;
                giftId = 0;
            }
        } else {
            user = this.userList.getUsers().get(i);
            giftId = 0;
        }
        if (user != null) {
            try {
                GlideUtil.getContextManager(this.context).load(user.getAvatar()).apply(this.avatarOptions).into(holder.avatarView);
                // The level icon is not stored in the disk cache, and it falls back to the level 0
                // icon when loading fails.
                RequestOptions levelOptions = new RequestOptions().error(R.mipmap.ic_level_0)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter();
                GlideUtil.getContextManager(this.context).load(Integer.valueOf(LevelUtils.getLevelIconRes(user.getLevel()))).apply(levelOptions)
                        .into(holder.realLevelView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // Mention, like and gift rows hide the level icon, since they show other text in its
            // place.
            if (this.showingType == SHOWING_TYPE.AT || this.showingType == SHOWING_TYPE.LIKE_LIST || this.showingType == SHOWING_TYPE.GIFT_LIST) {
                holder.realLevelView.setVisibility(View.GONE);
            }
            String nick = user.getNick();
            holder.vipView.setText(nick);
            int vipId = user.getVipId();
            // Like and gift rows replace the plain nick with styled text that can wrap, so
            // single-line mode is turned off for them.
            if (this.showingType == SHOWING_TYPE.LIKE_LIST) {
                applyLikeHot(holder.vipView, nick, vipId);
                holder.vipView.setSingleLine(false);
            } else if (this.showingType == SHOWING_TYPE.GIFT_LIST) {
                applyGiftHot(holder.vipView, nick, giftId, vipId);
                holder.vipView.setSingleLine(false);
            } else {
                VipBadge.showVipIcon(holder.vipView, vipId);
            }
            // The follow button appears only for types that are not mention, MEM_FOCUS, gift or
            // like lists; in those four types it stays hidden.
            if (this.showingType != SHOWING_TYPE.AT && this.showingType != SHOWING_TYPE.MEM_FOCUS
                    && this.showingType != SHOWING_TYPE.GIFT_LIST && this.showingType != SHOWING_TYPE.LIKE_LIST) {
                holder.focusButton.setTag(R.id.button_focus, user);
                holder.focusButton.setOnClickListener(this);
                // The viewer never gets a follow button on their own row.
                if (AppState.loginUser.isSelf(user)) {
                    holder.focusButton.setVisibility(View.GONE);
                } else {
                    holder.focusButton.setVisibility(View.VISIBLE);
                    // Black, block and special lists use the fixed remove icon set in ViewHolder,
                    // so only the other types set a follow level; that cast needs the default
                    // drawable from DrawableFactory to be a LevelListDrawable.
                    if (this.showingType != SHOWING_TYPE.BLACK_LIST && this.showingType != SHOWING_TYPE.BLOCK_LIST
                            && this.showingType != SHOWING_TYPE.SPECIAL_LIST) {
                        // The follow drawable's level mirrors the follow state.
                        ((LevelListDrawable) holder.focusButton.getDrawable()).setLevel(user.getIsFollow());
                    }
                }
            } else {
                holder.focusButton.setVisibility(View.GONE);
                if (this.showingType != SHOWING_TYPE.GIFT_LIST && this.showingType != SHOWING_TYPE.LIKE_LIST) {
                    // For mention and MEM_FOCUS rows the whole row carries the user tag and gets
                    // the click listener.
                    holder.rootView.setTag(R.id.item_fan, user);
                    holder.rootView.setOnClickListener(this);
                }
            }
            holder.avatarView.setTag(R.id.dynamic_userIcon, user);
            holder.avatarView.setOnClickListener(this);
            // A positive certification value shows the badge, and only a value of exactly 1 puts
            // it in the selected state.
            if (user.getCertificationSig() > 0) {
                holder.vipBadge.setVisibility(View.VISIBLE);
                holder.vipBadge.setSelected(user.getCertificationSig() == 1);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the action button is handled; clicks on the avatar or row reach this method but
        // match no branch.
        if (view.getId() == R.id.button_focus) {
            // The action goes ahead only when requireLogin returns false.
            if (!LoginGuard.requireLogin((Activity) this.context)) {
                final BaseUser baseUser = (BaseUser) view.getTag(R.id.button_focus);
                if (this.showingType == SHOWING_TYPE.BLACK_LIST) {
                    new CommonDialog.Builder(this.context).setTitle(R.string.warning).setMessage(R.string.un_black_list_hint).setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FanItemAdapter.this.unblackUser(baseUser);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
                } else if (this.showingType == SHOWING_TYPE.BLOCK_LIST) {
                    // Block and special lists both confirm and then call unblockUser; only the
                    // black list uses unblackUser.
                    new CommonDialog.Builder(this.context).setTitle(R.string.warning).setMessage(R.string.un_block_list_hint).setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FanItemAdapter.this.unblockUser(baseUser);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
                } else if (this.showingType == SHOWING_TYPE.SPECIAL_LIST) {
                    new CommonDialog.Builder(this.context).setTitle(R.string.warning).setMessage(R.string.un_special_list_hint).setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FanItemAdapter.this.unblockUser(baseUser);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
                } else if (baseUser.getIsFollow() == 1 || baseUser.getIsFollow() == 2) {
                    changeFollow(baseUser, 0);
                } else {
                    changeFollow(baseUser, 1);
                }
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever rows are inserted or removed above.
        return (long) i;
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when the matching result or its list has not been set yet.
        if (this.showingType == SHOWING_TYPE.GIFT_LIST) {
            if (this.giftResult != null && this.giftResult.getGifts() != null) {
                return this.giftResult.getGifts().size();
            }
            return 0;
        }
        if (this.userList != null && this.userList.getUsers() != null) {
            return this.userList.getUsers().size();
        }
        return 0;
    }

    public void setGiftResult(GiftResult giftResult) {
        this.giftResult = giftResult;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUserList(UserListResult userListResult) {
        this.userList = userListResult;
    }

    public void setShowingType(SHOWING_TYPE showing_type) {
        this.showingType = showing_type;
    }

    /**
     * Inner class: it reads the adapter's context while being built, so setContext must come
     * before the first row is created.
     */
    public class ViewHolder extends WorkDetailViewHolder {
        public ImageView avatarView;
        public TextView levelView;
        public AppCompatImageView realLevelView;
        public View rootView;
        public View vipBadge;
        public TextView vipView;
        public AppCompatImageView focusButton;

        public ViewHolder(View view, SHOWING_TYPE showing_type) {
            super(view);
            this.rootView = view;
            this.avatarView = (ImageView) view.findViewById(R.id.dynamic_userIcon);
            this.vipBadge = view.findViewById(R.id.user_vip);
            this.levelView = (TextView) view.findViewById(R.id.tv_level);
            this.vipView = (TextView) view.findViewById(R.id.textView_name);
            this.focusButton = (AppCompatImageView) view.findViewById(R.id.button_focus);
            this.realLevelView = (AppCompatImageView) view.findViewById(R.id.member_real_level);
            // List types that remove entries get an accent-tinted remove icon, sized to its own
            // width and height; all other types get the default follow drawable.
            if (showing_type == SHOWING_TYPE.BLACK_LIST || showing_type == SHOWING_TYPE.BLOCK_LIST || showing_type == SHOWING_TYPE.SPECIAL_LIST) {
                TypedValue resolveAttr = ThemeAttrResolver.resolveAttr(FanItemAdapter.this.context, R.attr.colorAccent);
                Drawable tintedDrawable = ThemeAttrResolver.getTintedDrawable(FanItemAdapter.this.context, R.drawable.unblack, resolveAttr.data);
                tintedDrawable.setBounds(0, 0, tintedDrawable.getIntrinsicWidth(), tintedDrawable.getIntrinsicHeight());
                this.focusButton.setImageDrawable(tintedDrawable);
                return;
            }
            this.focusButton.setImageDrawable(DrawableFactory.createDefault(FanItemAdapter.this.context));
        }
    }

    public static void requestUnblock(FanItemAdapter adapter, BaseUser user) {
        adapter.unblockUser(user);
    }

    public final void changeFollow(BaseUser baseUser, int i) {
    }

    public final void unblackUser(BaseUser baseUser) {
    }

    public final void unblockUser(BaseUser baseUser) {
    }

    /**
     * Builds "nick, spaces, like text", where the like text is drawn in the hot-value style. With
     * a VIP drawable, three spaces follow the nick and the badge image replaces the middle one.
     * For nick "Amy" that gives length 3, the image on index 4, and the style starting at index 6.
     * Without a drawable, a single space is added and no image is placed.
     */
    public final void applyLikeHot(TextView textView, String nick, int vipId) {
        Drawable vipDrawable = VipBadge.getVipDrawable(vipId);
        StringBuilder sb = new StringBuilder();
        sb.append(nick);
        int length = sb.length();
        if (vipDrawable != null) {
            sb.append(" ");
            sb.append(" ");
            sb.append(" ");
        } else {
            sb.append(" ");
        }
        int styleStart = sb.length();
        sb.append(ResourceStrings.getString(R.string.like_hot_add));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        // A drawable that is not a BitmapDrawable keeps its spaces but shows no image.
        if (vipDrawable != null && (vipDrawable instanceof BitmapDrawable)) {
            int width = vipDrawable.getBounds().width();
            int height = vipDrawable.getBounds().height();
            Bitmap bitmap = ((BitmapDrawable) vipDrawable).getBitmap();
            // The bitmap is scaled to the drawable's bounds, so those bounds must be non-zero,
            // because createScaledBitmap rejects a zero width or height.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            BitmapCenterSpan bitmapCenterSpan = new BitmapCenterSpan(this.context, createScaledBitmap);
            spannableStringBuilder.setSpan(bitmapCenterSpan, length + 1, length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The style runs from after the spaces to the end.
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this.context, R.style.hotValTxtStyle), styleStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Builds "nick, spaces, first gift text, gift picture, second gift text", with the VIP badge
     * handled as in applyLikeHot.
     */
    public final void applyGiftHot(TextView textView, String nick, int giftId, int vipId) {
        Drawable vipDrawable = VipBadge.getVipDrawable(vipId);
        StringBuilder sb = new StringBuilder();
        sb.append(nick);
        int length = sb.length();
        if (vipDrawable != null) {
            sb.append(" ");
            sb.append(" ");
            sb.append(" ");
        } else {
            sb.append(" ");
        }
        // For nick "Bo" with no VIP drawable, the style starts at index 3; with a first text of
        // length k, the gift picture's space sits at index 3 + k.
        int styleStart = sb.length();
        sb.append(ResourceStrings.getString(R.string.give_gift_hot_add1));
        // giftSpace marks the space that the gift picture replaces.
        int giftSpace = sb.length();
        sb.append(" ");
        GiftsTable.GiftItem giftItemById = Dictionary.INSTANCE.getGiftItemById(giftId);
        // A gift id that is not found in the dictionary, including the 0 used when the row's item
        // is missing, shows a hot value of 5.
        sb.append(String.format(ResourceStrings.getString(R.string.give_gift_hot_add2), new Object[]{Integer.valueOf(giftItemById != null ? giftItemById.getHot() : 5)}));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        if (vipDrawable != null && (vipDrawable instanceof BitmapDrawable)) {
            int width = vipDrawable.getBounds().width();
            int height = vipDrawable.getBounds().height();
            Bitmap bitmap = ((BitmapDrawable) vipDrawable).getBitmap();
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            BitmapCenterSpan bitmapCenterSpan = new BitmapCenterSpan(this.context, createScaledBitmap);
            spannableStringBuilder.setSpan(bitmapCenterSpan, length + 1, length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The style covers everything from the first gift text to the end, including the gift
        // picture's space and the second text.
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this.context, R.style.hotValTxtStyle), styleStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (giftItemById != null) {
            // The gift's picture is shown in place of the space after the first text part.
            RemoteImageSpan remoteImageSpan = new RemoteImageSpan(this.context, giftItemById.getPicSmallUrl(), textView);
            spannableStringBuilder.setSpan(remoteImageSpan, giftSpace, giftSpace + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }
}
