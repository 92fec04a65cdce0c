/*
 * Callback through which the share page reports whether sharing may go on.
 */
package cn.sharesdk.onekeyshare;

public interface OnOneKeyItemLogoClickListner {
    void setCanShare(boolean b);
}
