package net.evretro.hsjpro.paint.views;

class PaintEventTask implements Runnable {
    final PaintView paintView;
    final boolean isUpward;
    final float startPosition;
    final float endPosition;

    PaintEventTask(PaintView paintView, boolean isUpward, float startPosition, float endPosition) {
        this.paintView = paintView;
        this.isUpward = isUpward;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        if (paintView.paintEventListener != null) {
            paintView.paintEventListener.onOffsetChanged(isUpward, startPosition - endPosition);
        }
    }
}
