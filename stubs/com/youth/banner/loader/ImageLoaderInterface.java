// Stand-in for Banner 1.x (com.youth.banner, 1.4.x; not on Maven Central, the served 2.x has another API).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
