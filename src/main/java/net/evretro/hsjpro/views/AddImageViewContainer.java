package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;

public class AddImageViewContainer extends LinearLayout {
  private Context mContext;
  private List<AddImageView> dataList = new ArrayList<>();
  private int mMaxView = 3;
  private ImgClickListener onImgClickListener;
  private ClearClickListener onClearClickListener;

  public AddImageViewContainer(Context context) {
    super(context);
    init(context);
  }

  public AddImageViewContainer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AddImageViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
  }

  public List<AddImageView> getData() {
    return dataList;
  }

  public void setMaxView(int maxView) {
    mMaxView = maxView;
  }

  public int getMaxView() {
    return mMaxView;
  }

  public void addEmptyImgView() {
    if (dataList.size() >= mMaxView) {
      return;
    }
    dataList.add(generateEmptyImgView());

    notifyDataSetChanged();
  }

  public void removeData(AddImageView addImageView) {
    dataList.remove(addImageView);
    notifyDataSetChanged();
  }

  public void notifyDataSetChanged() {
    //先全部消除
    removeAllViews();
    boolean hasEmptyImgView = false;

    for (AddImageView addImageView : dataList) {
      addView(addImageView);
      if (!addImageView.hasImg()) {
        hasEmptyImgView = true;
      }
    }
    if (!hasEmptyImgView) {
      if (dataList.size() < mMaxView) {
        addEmptyImgView();
      }
    }
  }

  private AddImageView generateEmptyImgView() {
    final AddImageView addImageView = new AddImageView(mContext);

    addImageView.findViewById(R.id.iv_jubao).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onImgClickListener != null) {
          onImgClickListener.onImgClick(addImageView);
        }
      }
    });
    addImageView.findViewById(R.id.iv_clear).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onClearClickListener != null) {
          onClearClickListener.onClear(addImageView);
        }
      }
    });
    return addImageView;
  }

  public void setOnImgClickListener(ImgClickListener onImgClickListener) {
    this.onImgClickListener = onImgClickListener;
  }

  public void setOnClearClickListener(ClearClickListener onClearClickListener) {
    this.onClearClickListener = onClearClickListener;
  }

  public interface ImgClickListener {
    void onImgClick(AddImageView addImageView);
  }

  public interface ClearClickListener {
    void onClear(AddImageView addImageView);
  }
}
