/*
 * Fills a connected region of an ARGB pixel buffer, starting from a seed pixel, writing into a
 * separate target buffer, and returns a padded bounding box of what it filled. floodFill paints
 * the seed's horizontal run with fillSpan, then drains a queue of runs, checking the rows above
 * and below each one. It starts a new run on any pixel whose alpha-premultiplied channels match
 * the seed within the tolerance. Pixels that stop the fill are written according to mode, and
 * every pixel written is recorded in visited, which later drives an optional grow or shrink pass
 * of |expand| pixels. Both buffers are read as width*height pixels in rows at index width*y + x,
 * and the shared scratch fields mean calls on one instance must not overlap.
 */
package net.evretro.hsjpro.paint.fill;

import android.graphics.Rect;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {

    /**
     * One flag per pixel, rebuilt by each floodFill call. It is set for every filled pixel and for
     * each border pixel handled where the fill stops, so no pixel is handled twice and the edge
     * pass can tell inside from outside.
     */
    private boolean[] visited;
    /**
     * Runs whose neighbour rows still need checking, taken first in, first out.
     */
    private Queue<Span> spans;
    /**
     * Allowed difference per channel, in the same blue, green, red, alpha order as seedChannels;
     * zero means an exact match.
     */
    private int[] tolerance = new int[] {0, 0, 0, 0};
    // 填充颜色
    private int fillColor = 0;

    /**
     * Seed colour as blue, green, red, alpha, with the colour channels already multiplied by alpha
     * so they match how matchesSeed reads pixels.
     */
    private int[] seedChannels = new int[4];
    /**
     * Scratch arrays overwritten by blendOver and blendUnder on every call.
     */
    private int[] srcChannels = new int[4];
    private int[] dstChannels = new int[4];

    private int width, height;
    /**
     * Clip window in pixels. Left and top are inclusive and right and bottom exclusive, as the
     * scan checks show.
     */
    private int clipLeft, clipRight, clipTop, clipBottom;
    /**
     * Chooses how a non-matching border pixel is written. Below 2 blends onto the target. Mode 2,
     * or mode 3 when not selected, blends over the source. Mode 3 when selected, or mode 4,
     * overwrites with the fill. Mode 5 and up uses blendUnder when expand is 0 and overwrites
     * otherwise.
     */
    private int mode;

    /**
     * Grown during the fill and returned by floodFill. The same Rect instance is reused, so a
     * later call overwrites the one a caller holds.
     */
    private Rect bounds = new Rect();
    /**
     * Positive grows the filled area by that many pixels, negative shrinks it, and zero skips the
     * edge pass.
     */
    private int expand = 0;

    public FloodFill(
            int seedColor, int fillColor,
            int width, int height,
            int clipLeft, int clipTop, int clipRight, int clipBottom,
            int mode, int expand
    ) {
        setFillColor(fillColor);
        setSeedColor(seedColor);

        this.width = width;
        this.height = height;

        // Clamped to the buffer: with width 100, a clip of -10..120 becomes 0..100.
        this.clipLeft   = Math.max(0,      clipLeft);
        this.clipTop    = Math.max(0,      clipTop);
        this.clipRight  = Math.min(width,  clipRight );
        this.clipBottom = Math.min(height, clipBottom);
        this.mode = mode;
        this.expand = expand;
    }

    /**
     * Compares the pixel with the seed after multiplying its colour channels by alpha/255, so
     * every pixel with alpha 0 reads as black. Example: 0x80FF0000 gives alpha 128, red
     * 255*128/255 (about 128), and green and blue 0.
     */
    private boolean matchesSeed(IntBuffer stencil, int index) {
        final int pixel = stencil.get(index);
        int alpha = (pixel >>> 24) & 0xFF;
        float coef = alpha/255.0f;;
        final int  red = (int)(((pixel >>> 16) & 0xFF)*coef);
        final int  green = (int)(((pixel >>> 8) & 0xFF)*coef);
        final int  blue = (int)((pixel & 0xFF)*coef);

        return (
            blue  >= seedChannels[0] - tolerance[0] &&
            blue  <= seedChannels[0] + tolerance[0] &&
            green >= seedChannels[1] - tolerance[1] &&
            green <= seedChannels[1] + tolerance[1] &&
            red   >= seedChannels[2] - tolerance[2] &&
            red   <= seedChannels[2] + tolerance[2] &&
            alpha >= seedChannels[3] - tolerance[3] &&
            alpha <= seedChannels[3] + tolerance[3]
        );
    }

    /**
     * Fills the run through (x, y) that matches the seed, writes the non-matching pixel just past
     * each end according to mode, and queues the filled run. (x, y) itself is written without
     * being tested, so callers pass only pixels that should be filled.
     */
    private void fillSpan(IntBuffer source, IntBuffer target, int x, int y, boolean selected) {
        int index = width * y + x;
        int span_left = x;

        // 向左扫描，遇到不匹配的像素时处理边界后停止
        while (true) {
            // Each pass writes the current pixel and then steps one to the left; a matching pixel
            // loops back here to be filled.
            target.put(index, fillColor);
            visited[index] = true;
            --span_left;
            --index;
            // bounds.left can reach the stopping pixel or clipLeft - 1; floodFill clamps it later.
            if (span_left < bounds.left) {
                bounds.left = span_left;
            }
            // The clip test comes first, so visited is never read at a column left of the clip,
            // which in row 0 with clipLeft 0 would be index -1. Hitting an already handled pixel,
            // such as another run's border, stops the scan without writing.
            if (span_left < clipLeft || visited[index]) {
                break;
            }
            if (matchesSeed(source, index)) {
                continue;
            }
            // The first non-matching pixel is the border. It is written by mode, marked visited,
            // and ends the scan.
            if (mode < 2) {
                target.put(index, blendOver(target.get(index), fillColor));
            } else if (mode >= 5) {
                if (this.expand == 0){
                    target.put(index, blendUnder(source.get(index), fillColor));
                } else {
                    target.put(index, fillColor);
                }
            }else if (mode >= 4) {
                target.put(index, fillColor);
            }else if(selected && mode >= 3){
                target.put(index, fillColor);
            }else{
                target.put(index, blendOver(source.get(index), fillColor));
            }
            visited[index] = true;
            break;
        }
        // Undoes the last step so span_left is the leftmost filled pixel; a seed at x 10 with x 8
        // not matching stops at 8 and leaves 9.
        span_left++;
        index = width * y + x;
        int span_right = x;

        // 向右扫描，遇到不匹配的像素时处理边界后停止
        while (true) {
            // The same scan going right. The seed pixel is written again here, which leaves it
            // unchanged.
            target.put(index, fillColor);
            visited[index] = true;
            ++span_right;
            ++index;
            if (span_right > bounds.right) {
                bounds.right = span_right;
            }
            // clipRight is exclusive, so the run ends at clipRight - 1 at most.
            if (span_right >= clipRight || visited[index]) {
                break;
            }
            if (matchesSeed(source, index)) {
                continue;
            }
            if (mode < 2) {
                target.put(index, blendOver(target.get(index), fillColor));
            } else if (mode >= 5) {
                if (this.expand == 0){
                    target.put(index, blendUnder(source.get(index), fillColor));
                } else {
                    target.put(index, fillColor);
                }
            }else if (mode >= 4) {
                target.put(index, fillColor);
            }else if(selected && mode >= 3){
                target.put(index, fillColor);
            }else{
                target.put(index, blendOver(source.get(index), fillColor));
            }
            visited[index] = true;
            break;
        }
        // Makes span_right the rightmost filled pixel, so the queued Span includes both ends.
        --span_right;
        Span span = new Span(span_left, span_right, y);
        spans.offer(span);
    }


    /**
     * Ordinary source-over with straight alpha: out alpha = src + dst*(1-src). For example, src
     * alpha 128 over dst alpha 255 gives a = 128 + 255*127/255, which is 255.
     */
    private int blendOver(int src_argb, int dst_argb){
        // Channels unpack as blue, green, red, alpha from the low byte up.
        srcChannels[0] = src_argb & 0xff;
        srcChannels[1] = (src_argb >>> 8) & 0xff;
        srcChannels[2] = (src_argb >>> 16) & 0xff;
        srcChannels[3] = (src_argb >>> 24) & 0xff;

        dstChannels[0] = dst_argb & 0xff;
        dstChannels[1] = (dst_argb >>> 8) & 0xff;
        dstChannels[2] = (dst_argb >>> 16) & 0xff;
        dstChannels[3] = (dst_argb >>> 24) & 0xff;
        // Colour uses only the first argument's alpha. An opaque first argument returns its own
        // colour, and alpha 0 returns the second argument's colour. Callers pass the existing
        // pixel first and fillColor second.
        float alpha = srcChannels[3] / 255.0f;
        float rev_alpha = 1.0f - srcChannels[3] / 255.0f;
        int b = (int) (srcChannels[0] * alpha + dstChannels[0] * rev_alpha);
        int g = (int) (srcChannels[1] * alpha + dstChannels[1] * rev_alpha);
        int r = (int) (srcChannels[2] * alpha + dstChannels[2] * rev_alpha);
        int a = srcChannels[3] + dstChannels[3] * (255 - srcChannels[3]) / 255;

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Keeps only the alpha of ca and scales every channel of cs, alpha included, by 1 - that
     * alpha/255. Examples: ca alpha 255 gives 0, ca alpha 0 returns cs unchanged, and ca alpha 128
     * on opaque red cs gives alpha and red of about 127.
     */
    private int blendUnder(int ca, int cs) {
        srcChannels[3] = (ca >>> 24) & 0xff;
        dstChannels[0] = cs & 0xff;
        dstChannels[1] = (cs >>> 8) & 0xff;
        dstChannels[2] = (cs >>> 16) & 0xff;
        dstChannels[3] = (cs >>> 24) & 0xff;
        float rev_alpha = 1.0f - (srcChannels[3]) / 255.0f;

        int b = (int) (dstChannels[0] * rev_alpha);
        int g = (int) (dstChannels[1] * rev_alpha);
        int r = (int) (dstChannels[2] * rev_alpha);
        int a = (int) (dstChannels[3] * rev_alpha);

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Fills from seed (x, y) and returns bounds. source is only read, and every write goes to
     * target. visited is sized by source.capacity(), so source must hold at least width*height
     * pixels.
     */
    public Rect floodFill(IntBuffer source, IntBuffer target, int x, int y, boolean selected) {
        visited = new boolean[source.capacity()];
        spans = new LinkedList<Span>();
        // 以种子点初始化包围盒
        bounds.set(x, y, x, y);

        fillSpan(source, target, x, y, selected);

        // Each queued run is taken once; runs found on its neighbour rows join the same queue
        // until none are left.
        while(spans.size() > 0) {
            Span range = spans.remove();
            // up2 is an index into row + 1 and pairs with down, while down2 is an index into row -
            // 1 and pairs with up; both start at the run's first column.
            int up2 = width * (range.row + 1) + range.left;
            int down2 = width * (range.row - 1) + range.left;
            int up = range.row - 1;
            int down = range.row + 1;
            // top and bottom grow one row past the run even when that row lies outside the clip;
            // the final clamp trims them.
            bounds.top = up < bounds.top ? up : bounds.top;
            bounds.bottom = down > bounds.bottom ? down : bounds.bottom;
            for(int i = range.left; i <= range.right; ++i) {
                // The row above is checked only when it lies inside the clip, since clipTop is
                // inclusive.
                if(range.row > clipTop) {
                    if(!visited[down2]) {
                        // A matching pixel starts a new run, which marks that run's whole width
                        // visited, so later columns over the same run are skipped by the check
                        // above.
                        if (matchesSeed(source, down2)){
                            fillSpan(source, target, i, up, selected);
                        }else{
                            // Otherwise it is a border pixel, written by mode exactly as at the
                            // ends of a run.
                            if (mode < 2) {
                                target.put(down2, blendOver(target.get(down2), fillColor));
                            } else if (mode >= 5) {
                                if (this.expand == 0){
                                    target.put(down2, blendUnder(source.get(down2), fillColor));
                                } else {
                                    target.put(down2, fillColor);
                                }
                            }else if (mode >= 4) {
                                target.put(down2, fillColor);
                            }else if(selected && mode >= 3){
                                target.put(down2, fillColor);
                            }else{
                                target.put(down2, blendOver(source.get(down2), fillColor));
                            }
                            visited[down2] = true;
                        }
                    }
                }
                // The row below is checked only while row + 1 is still before the exclusive
                // clipBottom.
                if(range.row < (clipBottom - 1)) {
                    if(!visited[up2]) {
                        if (matchesSeed(source, up2)){
                            fillSpan(source, target, i, down, selected);
                        } else {
                            if (mode < 2) {
                                target.put(up2, blendOver(target.get(up2), fillColor));
                            } else if (mode >= 5) {
                                if (this.expand == 0){
                                    target.put(up2, blendUnder(source.get(up2), fillColor));
                                } else {
                                    target.put(up2, fillColor);
                                }
                            }else if (mode >= 4) {
                                target.put(up2, fillColor);
                            }else if(selected && mode >= 3){
                                target.put(up2, fillColor);
                            }else{
                            target.put(up2, blendOver(source.get(up2), fillColor));
                            }
                            visited[up2] = true;
                        }
                    }
                }
                // Both indexes follow i along the run.
                ++up2;
                ++down2;
            }
        }
        // Only a positive expand widens the box by the grow distance; a negative one clears pixels
        // inside the filled area, so the box is left as is.
        int outlineWidth = this.expand;
        boolean useEdge = outlineWidth > 0;
        if (useEdge){
            bounds.set(
                    Math.max(clipLeft  , bounds.left   - outlineWidth),
                    Math.max(clipTop   , bounds.top    - outlineWidth),
                    Math.min(clipRight , bounds.right  + outlineWidth),
                    Math.min(clipBottom, bounds.bottom + outlineWidth)
            );
        }
        // Adds a further 5-pixel margin, clamped to the clip; a fill over x 20..40 in a clip of
        // 0..100 gives 15..45.
        bounds.set(
                Math.max(clipLeft  , bounds.left   - 5),
                Math.max(clipTop   , bounds.top    - 5),
                Math.min(clipRight , bounds.right  + 5),
                Math.min(clipBottom, bounds.bottom + 5)
        );

        // 上下翻转包围盒的 y 坐标
        int top  = bounds.top;
        // With height 100, top 10 and bottom 30 become top 70 and bottom 90.
        bounds.top = this.height - bounds.bottom;
        bounds.bottom = this.height - top;

        int w = 0;
        // The edge pass scans whole rows, then whole columns, and acts where visited changes
        // value. Painted pixels are not marked visited, so growth never feeds on itself within a
        // pass.
        if (outlineWidth != 0){
            //应用边缘描绘
            w = Math.abs(outlineWidth);
            for (int j = 0; j < height; j++) {

                // Holds the previous column's flag; its starting value is never compared because
                // column 0 is skipped.
                boolean pred = false;

                int i = 0;
                while (i < width) {
                    int idx = width*j+i;
                    boolean curr = visited[idx];
                    if ((i != 0) && curr != pred) {
                        // 循环检查并重绘
                        if (useEdge){
                            if (curr) {//处于边缘
                                // On entering the region, up to w unvisited pixels to its left are
                                // painted, stopping at clipLeft or at another visited pixel.
                                // Example: with expand 2, a run at columns 5..8 paints 4 and 3
                                // here and 9 and 10 on leaving, giving 3..10.
                                for (int k = 1; (k < (w+1)) && (i - k >= clipLeft); k++) {
                                    if (visited[idx - k] != pred) {
                                        break;
                                    } else {
                                        target.put(idx - k, fillColor);
                                    }
                                }
                            } else {
                                // On leaving the region, this first outside pixel and those to its
                                // right are painted, up to w of them, while they stay unvisited
                                // and before clipRight.
                                for (int k = 0; (k < w) && (i + k < clipRight); k++) {
                                    if (visited[idx + k] != curr) {
                                        break;
                                    } else {
                                        target.put(idx + k, fillColor);
                                    }
                                }
                            }
                        } else {
                            //收缩填充区
                            if (curr) {//处于边缘
                                // When shrinking, up to w visited pixels are cleared to 0 from the
                                // region's left edge inward. With expand -2, a run at 5..8 loses 5
                                // and 6 here and 8 and 7 on leaving, so nothing of it remains.
                                for (int k = 0; (k < w) && (i + k < clipRight); k++) {
                                    if (visited[idx + k] != curr) {
                                        break;
                                    } else {
                                        target.put(idx + k, 0);
                                    }
                                }
                            } else {
                                //清除边界左侧的填充像素
                                for (int k = 1; (k < (w+1)) && (i - k >= clipLeft); k++) {
                                    if (visited[idx - k] != pred) {
                                        break;
                                    } else {
                                        target.put(idx - k, 0);
                                    }
                                }
                            }
                        }
                    }
                    ++i;
                    pred = curr;
                }
            }

            // The same pass runs down each column. Upward steps stop once j - k reaches clipTop,
            // and downward steps stop at clipBottom.
            for (int i = 0; i < width; i++) {
                int j = 0;
                boolean pred = false;
                while (j < height) {
                    boolean curr = visited[width*j+i];
                    if ((j != 0) && curr != pred) {
                        if (useEdge){
                            if (curr) {
                                for (int k = 1; k < w+1; k++) {
                                    if (j - k <= clipTop) {
                                        break;
                                    }
                                    if (visited[width*(j-k) + i] != pred) {
                                        break;
                                    } else {
                                        target.put(width*(j-k) + i, fillColor);
                                    }
                                }
                            } else {
                                for (int k = 0; k < w; k++) {
                                    if (j + k >= clipBottom) {
                                        break;
                                    }
                                    if (visited[width*(j+k) + i] != curr) {
                                        break;
                                    } else {
                                        target.put(width*(j+k) + i, fillColor);
                                    }
                                }
                            }
                        } else {
                            if (curr) {
                                for (int k = 0; k < w; k++) {
                                    if (j + k >= clipBottom) {
                                        break;
                                    }
                                    if (visited[width*(j+k) + i] != curr) {
                                        break;
                                    } else {
                                        target.put(width*(j+k) + i, 0);
                                    }
                                }
                            } else {
                                for (int k = 1; k < w+1; k++) {
                                    if (j - k <= clipTop) {
                                        break;
                                    }
                                    if (visited[width*(j-k) + i] != pred) {
                                        break;
                                    } else {
                                        target.put(width*(j-k) + i, 0);
                                    }
                                }
                            }
                        }
                    }
                    ++j;
                    pred = curr;
                }
            }
        }
        return bounds;
    }

    public void setFillColor(int fill_color){
        this.fillColor = fill_color;
    }

    /**
     * Premultiplies the seed the same way matchesSeed treats pixels, so the two compare like with
     * like.
     */
    public void setSeedColor(int seed_color){
        seedChannels[3] = (seed_color >>> 24) & 0xff;
        seedChannels[0] = (int)((seed_color & 0xff) * (seedChannels[3] / 255.0f));
        seedChannels[2] = (int)(((seed_color >>> 16) & 0xff) * (seedChannels[3] / 255.0f));
        seedChannels[1] = (int)(((seed_color >>> 8) & 0xff) * (seedChannels[3] / 255.0f));
    }

    /**
     * One value for all four channels, applied to premultiplied colour; 10 lets each channel lie
     * anywhere from seed - 10 to seed + 10.
     */
    public void setTolerance(int v){
        tolerance = new int[]{v, v, v, v};
    }

    /**
     * A filled horizontal run covering columns left to right, both included, on one row.
     */
    private static class Span {
        public int left, right;
        public int row;

        public Span(int left, int right, int row) {
            this.left = left;
            this.right = right;
            this.row = row;
        }
    }
}
