/*
 * Handwriting ink stored as strokes, where each stroke is a list of 2-D points. The two builders
 * gather data in LinkedLists. On build, each copies its list into a new ArrayList, so later
 * additions to a builder do not change objects already built. MiuiRecognize takes the finished ink
 * for text recognition.
 */
package com.miui.penengine.ocr;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MiuiInk {

    private final List<List<PointF>> strokes;

    private MiuiInk(List<List<PointF>> strokes) {
        this.strokes = strokes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 获取墨迹数据
     *
     * @return 笔画数据
     */
    public List<List<PointF>> getStrokes() {
        // Returns the internal list itself, so changes made by a caller show up in this ink.
        return strokes;
    }

    /**
     * 获取笔画数量
     *
     * @return 笔画数量
     */
    public int getStrokesCount() {
        return this.strokes.size();
    }

    public static class Stroke {
        public final List<PointF> points;

        public Stroke(List<PointF> points) {
            this.points = points;
        }

        public static Builder builder() {
            return new Builder();
        }

        public List<PointF> getPoints() {
            return points;
        }

        public static class Builder {
            private final List<PointF> points;

            public Builder() {
                this.points = new LinkedList<>();
            }

            public Stroke build() {
                // Copies the collected points, so one builder can keep adding points after
                // building.
                return new Stroke(new ArrayList<>(this.points));
            }

            public Builder addPoint(MotionEvent event) {
                // Stores only pointer 0's current x and y; the event's historical samples and its
                // pressure are dropped.
                PointF point = new PointF(event.getX(), event.getY());
                this.points.add(point);
                return this;
            }
        }
    }

    public static class Builder {
        private final List<List<PointF>> strokes;


        public Builder() {
            this.strokes = new LinkedList<>();
        }

        public Builder addStroke(Stroke stroke) {
            // Stores the stroke's own points list, not a copy, so the ink and the Stroke share
            // that list.
            this.strokes.add(stroke.getPoints());
            return this;
        }

        public MiuiInk build() {
            return new MiuiInk(new ArrayList<>(this.strokes));
        }
    }

}
