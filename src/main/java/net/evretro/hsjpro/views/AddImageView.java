package net.evretro.hsjpro.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.GlideUtil;

import net.evretro.hsjpro.utils.UriUtils;

public class AddImageView extends FrameLayout {
  private ImageView iv_jubao;
  private ImageView iv_clear;
  private boolean mHasImg = false;
  private String mPath;
  private Context mContext;

  public AddImageView(Context context) {
    super(context);
    init(context);
  }

  public AddImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AddImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
    LayoutInflater.from(mContext).inflate(R.layout.item_add_img, this, true);
    iv_jubao = (ImageView) findViewById(R.id.iv_jubao);
    iv_clear = (ImageView) findViewById(R.id.iv_clear);
  }

  private void showImg(ImageView imageView, Uri imageUri) {
    RequestOptions requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .centerCrop();

    try {
      GlideUtil.getContextManager(getContext())
          .load(imageUri)
          .apply(requestOptions)
          .into(imageView);
    } catch (GlideUtil.GlideException e) {
      e.printStackTrace();
    }
  }

  public String getImgPath() {
    return mPath;
  }

  public boolean hasImg() {
    return mHasImg;
  }

  public void setImageURI(@Nullable Uri uri) {
    if (uri == null) {
      mHasImg = false;
      mPath = null;
      iv_jubao.setImageResource(R.drawable.icon_add_pic);
      iv_clear.setVisibility(View.GONE);
    } else {
      mHasImg = true;
      mPath = UriUtils.getPath(mContext, uri);
      showImg(iv_jubao, uri);
      iv_clear.setVisibility(View.VISIBLE);
    }
  }

  public void setImgPath(String imgPath) {
    mPath = imgPath;
  }
}
