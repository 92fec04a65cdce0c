/*
 * Shows a full-screen dialog with a remote background image and invisible tap regions laid over
 * it. The arguments supply the model and a JSON list of ids. If the model is missing, the dialog
 * dismisses; otherwise Glide loads the image. On success, the image's natural size is stored and
 * updateLayout fits the image into the container with its aspect ratio kept and centred. It then
 * places one transparent View per button item, using fractional coordinates. A tap on a region may
 * open its link and always dismisses. If the image had loaded, dismissal adds the model's id to
 * the stored id list.
 */
package net.evretro.hsjpro.dialog;

import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.model.FestivalActivityModel;
import net.evretro.hsjpro.utils.GlideUtil;

import codec.StringDecoder;

import session.UserSession;

import prefs.CloudLayoutPrefs;
import device.OrientationChecker;

public class FestivalActivityDialog extends BaseDialogFragment implements View.OnClickListener {

    public FestivalActivityModel model;
    public FrameLayout bgContainer;
    public TextView loadingView;
    public ImageView bgPic;
    public String idsJson;
    public int padding = DensityUtils.dp2px(25);

    /**
     * Parsed from idsJson in loadImage, and stays null when that JSON is empty. reportClicks
     * creates the list if it is still null.
     */
    public ArrayList<Integer> clickedIds = null;

    /**
     * Tracks the overlay views so that each layout pass removes those from the previous pass
     * before adding new ones.
     */
    public ArrayList<View> buttonViews = new ArrayList<>();

    /**
     * These start at 1, so any layout pass before the image arrives divides by 1 rather than 0.
     * imageLoaded gates the relayout on configuration change and the reporting on dismiss.
     */
    public int imageWidth = 1;
    public int imageHeight = 1;
    public boolean imageLoaded = false;

    public final void bindViews(View view) {
        bgContainer = view.findViewById(R.id.bg_view);
        loadingView = view.findViewById(R.id.tv_loading);
        bgPic = view.findViewById(R.id.bg_pic);
    }

    public final void bindClick(View view) {
        view.setOnClickListener(v -> onItemClicked(view, v));
    }

    /**
     * Disabling the region ignores a second tap while the dismiss is pending. The default tag
     * holds the item type, and the tag keyed by R.id.bg_pic holds its link. Only type 1 with a
     * String link opens WebViewActivity; every other tap just dismisses.
     */
    private void onItemClicked(View view, View v) {
        view.setEnabled(false);
        int tag = (int)view.getTag();
        if(tag==1){
            Object tagObj = view.getTag(R.id.bg_pic);
            if(tagObj instanceof String) {
                String url = (String) view.getTag(R.id.bg_pic);
                WebViewActivity.start(getContext(), "", url);
            }
        }
        dismiss();
    }

    @Override
    public void updateLayout() {
        // Container bounds relative to the root view; their height limits the image box.
        Rect rect = OrientationChecker.getRectInParent(bgContainer, bgContainer.getRootView());
        Rect imageRect = new Rect();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bgPic.getLayoutParams();
        // The starting box is 4/5 of the screen width (1/2 in landscape) by half the container
        // height.
        lp.width = UserSession.screenWidth * 4 / 5;
        lp.height = rect.height() / 2;
        if(OrientationChecker.isLandscape()){
            lp.width = UserSession.screenWidth /2;
            lp.height = rect.height() / 2;
        }

        // Fit the image's aspect ratio inside the available box
        if(UserSession.screenWidth > rect.height()){
            lp.height = rect.height()*2 / 3;
            int scaledWidth = (int)(lp.height * 1.0f / imageHeight * imageWidth);
            if(scaledWidth > lp.width){
                lp.height = (int)(lp.width * 1.0f / imageWidth * imageHeight);
            } else {
                lp.width = scaledWidth;
            }
        }else {
            int scaledHeight = (int)(lp.width * 1.0f / imageWidth * imageHeight);
            if(scaledHeight > lp.height){
                lp.width = (int)(lp.height * 1.0f / imageHeight * imageWidth);
            } else {
                lp.height = scaledHeight;
            }

        }

        // Equal margins centre the box horizontally across the screen width and vertically within
        // the container height.
        lp.leftMargin = (UserSession.screenWidth - lp.width ) / 2;
        lp.rightMargin = (UserSession.screenWidth - lp.width ) / 2;
        lp.topMargin = (rect.height() - lp.height ) / 2;
        lp.bottomMargin = (rect.height() - lp.height ) / 2;

        // The image's rectangle in container coordinates is rebuilt from the margins; button
        // regions are placed relative to it.
        imageRect.left = lp.leftMargin;
        imageRect.top = lp.topMargin;
        imageRect.right = imageRect.left + lp.width;
        imageRect.bottom = imageRect.top + lp.height;
        layoutButtons(imageRect);
    }

    /**
     * Item coordinates are fractions of the image rectangle. With an image rectangle at left 165,
     * top 500, size 750 x 1000, and an item with x1 0.25, x2 0.75, y1 0.75, y2 0.875, the region
     * is 375 x 125 at left 352 and top 1250, after truncation by the int casts.
     */
    public final void layoutButtons(Rect imageRect){

        if(buttonViews.size()>0){
            for(int i=0;i<buttonViews.size();i++){
                View view = buttonViews.get(i);
                if(view!=null){
                    bgContainer.removeView(view);
                }
            }
            buttonViews.clear();
        }

        // Old overlays are cleared even when there is no model, so a null model leaves no tap
        // regions.
        if(model==null){
            return;
        }

        ArrayList<FestivalActivityModel.ButtonItem> list = model.getButtons();
        if(list!=null&&list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                FestivalActivityModel.ButtonItem item = list.get(i);
                float left = item.getX1();
                float top = item.getY1();
                float right = item.getX2();
                float bottom = item.getY2();

                View view = new View(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int) (imageRect.width() * (right - left));
                lp.height = (int) (imageRect.height() * (bottom - top));
                lp.leftMargin = (int) (imageRect.left + imageRect.width() * left);
                lp.topMargin = (int) (imageRect.top + imageRect.height() * top);
                bgContainer.addView(view, lp);
                buttonViews.add(view);

                view.setTag(item.getType());
                view.setTag(R.id.bg_pic,item.getLink());
                bindClick(view);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A missing model dismisses at once and no image load starts. A present model starts loading.
     */
    public final void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            model = arguments.getParcelable(StringDecoder.decode("BRwOFR4="));
            idsJson = arguments.getString(StringDecoder.decode("CRAeGQQGFQk5DAA="));
        }
        if (model == null) {
            dismiss();
        } else {
            loadImage();
        }
    }


    public final void loadImage() {
        if(!TextUtils.isEmpty(idsJson)) {
            clickedIds = JsonUtils.parseList(idsJson, Integer.class);
        }

        loadingView.setVisibility(View.VISIBLE);
        // Glide is given a 5000 ms timeout. A failed load shows a toast and dismisses, and
        // imageLoaded stays false, so nothing is reported on dismiss.
        RequestOptions options = new RequestOptions().timeout(5000);
        try {
            GlideUtil.with(getContext()).load(model.getBackgroundUrl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            ToastHelper.showNormal(StringDecoder.decode("jsfRlfjHhc/RjvLFlfjPic3NjdfbmMbKjszx"));
                            dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // If the fragment has no context, returning true stops Glide from
                            // setting the image into bgPic, and the size fields and imageLoaded
                            // stay unchanged.
                            if (getContext() == null) {
                                return true;
                            }

                            loadingView.setVisibility(View.GONE);
                            imageWidth = resource.getIntrinsicWidth();
                            imageHeight = resource.getIntrinsicHeight();
                            imageLoaded = true;
                            // The first layout pass runs here, once the image's intrinsic size is
                            // known.
                            updateLayout();
                            return false;
                        }

                    })
                    .into(bgPic);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The relayout reads the container's current bounds, so it is posted 250 ms later instead
        // of running inside this callback.
        if(imageLoaded){
            bgContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            },250);
        }
    }

    /**
     * Region taps use the per-view lambdas from bindClick instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_festival_dialog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The views must be bound first, because loadImage uses loadingView and bgPic.
        bindViews(view);
        loadArguments();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(imageLoaded){
            reportClicks();
        }
    }

    /**
     * Adds the model's id to the list at most once and saves the whole list as JSON. With a stored
     * list of [3,7], id 7 leaves it as [3,7], while id 9 makes it [3,7,9].
     */
    public final void reportClicks(){
        int id = model.getId();
        if(clickedIds==null){
            clickedIds = new ArrayList<>();
        }
        if(!clickedIds.contains(id)){
            clickedIds.add(id);
        }

        CloudLayoutPrefs.saveFestivalIds(JsonUtils.toJson(clickedIds));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Unlike the other dialogs, the window is sized to match its parent in both
                // directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
