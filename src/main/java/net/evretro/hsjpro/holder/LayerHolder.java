package net.evretro.hsjpro.holder;

import net.evretro.hsjpro.paint.layer.Layer;

/** Layer 的包装：携带索引 + 布尔标志 */
public class LayerHolder {
    public int index;
    public Layer layer;
    public boolean visible;  // 两参构造时为 false

    public LayerHolder(int idx, Layer l) {
        this(idx, l, false);
    }

    public LayerHolder(int idx, Layer l, boolean vis) {
        this.index = idx;
        this.layer = l;
        this.visible = vis;
    }
}
