// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: no share service here, a share reports an error to its listener.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("no share service for " + getName()));
        }
    }

    public static class ShareParams {
        private String imagePath;
        private String filePath;
        private int shareType;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
