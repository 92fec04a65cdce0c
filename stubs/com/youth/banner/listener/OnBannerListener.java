// Stand-in for Banner 1.x (com.youth.banner, 1.4.x; not on Maven Central, the served 2.x has another API).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
