package net.evretro.hsjpro.views.commonImagepre;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;

/**
 * Full-screen pages of the images ImagePreviewBuilder hands over (imageDataList), opened at the start
 * position; a tap on a page closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    public enum IMAGE_PREVIEW_ANIM_TYPE {SCALE, ZOOM}

    public enum ShowType {NORMAL, SELECT}

    public static ArrayList<ViewData> viewDataList;
    public static ArrayList<ImageData> imageDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        int start = getIntent().getIntExtra(StringDecryptor.decrypt(""), 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewPager pager = findViewById(R.id.viewpager_preview);
        pager.setAdapter(new ImagePreviewAdapter(imageDataList, this, start,
                (view, x, y) -> finish(), null, dm.widthPixels, dm.heightPixels));
        pager.setCurrentItem(start);
    }
}
