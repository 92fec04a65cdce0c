package net.evretro.paintlib.deformation.alignment

import android.graphics.PointF
import android.graphics.RectF
import java.lang.Float.floatToIntBits
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.tan
import codec.StringDecoder

class AlignmentLine(
    posX: Float,
    posY: Float,
    length: Float,
    vertical: Boolean
) : Comparable<AlignmentLine> {
    val posX: Float
    val posY: Float
    private val length: Float
    var vertical: Boolean

    /** Line end points as two x, y, z triples */
    val points = FloatArray(6)

    /** Whether there is an overlap between the alignment line and the alignment target  */
    var overlapping = false
        private set

    /** Alignment point flag */
    private var snapFlags = 0

    private var distanceY = 0f
    private var distanceX = 0f
    private var positiveX = false
    private var positiveY = false

    init {
        this.posX = posX
        this.posY = posY
        this.length = length
        this.vertical = vertical
        if (this.vertical) {
            points[0] = posX - length / 2
            points[1] = posY
            points[2] = 0f
            points[3] = posX + length / 2
            points[4] = posY
            points[5] = 0f
        } else {
            points[0] = posX
            points[1] = posY - length / 2
            points[2] = 0f
            points[3] = posX
            points[4] = posY + length / 2
            points[5] = 0f
        }
    }

    fun clearFlags() {
        snapFlags = 0
    }

    override fun compareTo(other: AlignmentLine): Int {
        return if (vertical) {
            if (other.vertical) {
                distanceY.compareTo(other.distanceY)
            } else -1
        } else {
            if (other.vertical) {
                1
            } else {
                distanceX.compareTo(other.distanceX)
            }
        }
    }

    fun snapToPoint(
        point: PointF,
        precision: Float,
        matScale: Float
    ) {
        if (precision > SnapConfig.getMaxPrecision()) return // no snapping above the configured precision limit
        distanceX = DISTANCE
        distanceY = DISTANCE
        snapFlags = 0
        val distance: Float = SnapConfig.getSnapDistance() / matScale
        if (!vertical) {
            val distanceRect = abs(posX - point.x)
            if (distanceRect <= distance) {
                distanceX = distanceRect
                positiveX = posX > point.x
                snapFlags = SNAP_POINT
            }
        } else {
            val distanceRect = abs(posY - point.y)
            if (distanceRect <= distance) {
                distanceY = distanceRect
                positiveY = posY > point.y
                snapFlags = SNAP_CENTRE_Y
            }
        }
    }

    /**
     * Snap to the point, only when the line runs along the requested axis.
     *
     * @param point
     * @param axisHorizontal
     * @param precision
     * @param matScale
     */
    fun snapToPointOnAxis(
        point: PointF,
        axisHorizontal: Boolean,
        precision: Float,
        matScale: Float
    ) {
        if (precision > SnapConfig.getMaxPrecision()) return // no snapping above the configured precision limit
        distanceX = DISTANCE
        distanceY = DISTANCE
        snapFlags = 0
        val distance: Float = SnapConfig.getSnapDistance() / matScale
        if (!vertical && !axisHorizontal) {
            val distanceRect = abs(posX - point.x)
            if (distanceRect <= distance) {
                distanceX = distanceRect
                positiveX = posX > point.x
                snapFlags = SNAP_POINT
            }
        } else if (vertical && axisHorizontal) {
            val distanceRect = abs(posY - point.y)
            if (distanceRect <= distance) {
                distanceY = distanceRect
                positiveY = posY > point.y
                snapFlags = SNAP_CENTRE_Y
            }
        }
    }

    /**
     * Snap to the rectangle defined by left, top, right and bottom parameters
     * @param matScale zoom scale
     * @param requestedPrecision snapping is skipped when this exceeds the configured maximum
     */
    fun snapToRect(
        rect: RectF,
        requestedPrecision: Float,
        matScale: Float
    ) {
        if (requestedPrecision > SnapConfig.getMaxPrecision()) return // no snapping above the configured precision limit

        distanceX = DISTANCE
        distanceY = DISTANCE
        snapFlags = 0
        val precision: Float = SnapConfig.getSnapDistance() / matScale
        if (!vertical) {
            val distLeft = abs(posX - rect.left)
            val distRight = abs(posX - rect.right)
            val distCenter = abs(posX - rect.centerX())
            val top = Math.min(rect.left, rect.right)
            val bottom = Math.max(rect.left, rect.right)
            overlapping = posX in top..bottom
            if (distLeft <= distRight && distLeft < distCenter && distLeft <= precision) {
                distanceX = distLeft
                positiveX = posX > rect.left
                snapFlags = SNAP_LEFT
            } else if (distRight < distLeft && distRight < distCenter && distRight <= precision) {
                distanceX = distRight
                positiveX = posX > rect.right
                snapFlags = SNAP_RIGHT
            } else if (distCenter <= distLeft && distCenter <= distRight && distCenter <= precision) {
                distanceX = distCenter
                positiveX = posX > rect.centerX()
                snapFlags = SNAP_CENTRE_X
            }
        } else {
            val distTop = abs(posY - rect.top)
            val distBottom = abs(posY - rect.bottom)
            val distCenter = abs(posY - rect.centerY())
            val top = Math.min(rect.top, rect.bottom)
            val bottom = Math.max(rect.top, rect.bottom)
            overlapping = posY in top..bottom
            if (distTop <= distBottom && distTop < distCenter && distTop <= precision) {
                distanceY = distTop
                positiveY = posY > rect.top
                snapFlags = SNAP_TOP
            } else if (distBottom < distTop && distBottom < distCenter && distBottom <= precision) {
                distanceY = distBottom
                positiveY = posY > rect.bottom
                snapFlags = SNAP_BOTTOM
            } else if (distCenter <= distTop && distCenter <= distBottom && distCenter <= precision) {
                distanceY = distCenter
                positiveY = posY > rect.centerY()
                snapFlags = SNAP_CENTRE_Y
            }
        }
        if (isSnapped && snapAngle >= 0f) {
            if (vertical) {
                if (axisLocked) {
                    distanceY = DISTANCE
                    snapFlags = 0
                } else if (!diagonalLocked) {
                    distanceX = abs(distanceY / slope).toFloat()
                    positiveX = if (slope > 0.0) positiveY else !positiveY
                }
            } else {
                if (diagonalLocked) {
                    distanceX = DISTANCE
                    snapFlags = 0
                } else if (!axisLocked) {
                    distanceY = abs(slope * distanceX).toFloat()
                    positiveY = if (slope > 0.0) positiveX else !positiveX
                }
            }
        }
    }

    val isSnapped: Boolean get() = snapFlags != 0

    val signedDistance: Float get() = if (positiveY) distanceY else -distanceY

    val signedDistanceX: Float get() = if (positiveX) distanceX else -distanceX

    val flags: Int get() = snapFlags
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlignmentLine) return false
        val that = other
        if (java.lang.Float.compare(posX, that.posX) != 0) return false
        if (java.lang.Float.compare(posY, that.posY) != 0) return false
        return if (java.lang.Float.compare(length, that.length) !=
            0
        ) false else vertical == that.vertical
    }

    override fun hashCode(): Int {
        var result = floatToIntBits(posX)
        result = 31 * result + floatToIntBits(posY)
        result = 31 * result + floatToIntBits(length)
        result = 31 * result + if (vertical) 1 else 0
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("") + posX + StringDecoder.decode("") + posY + StringDecoder.decode(
            ""
        ) + length + StringDecoder.decode(
            ""
        ) + vertical + ")"
    }

    private class OffsetComparator : Comparator<AlignmentLine> {
        override fun compare(
            first: AlignmentLine,
            second: AlignmentLine
        ): Int {
            val a = if (first.vertical) first.posY else (first.posX + Int.MAX_VALUE)
            val b = if (second.vertical) second.posY else second.posX + Int.MAX_VALUE
            return compareValues(a, b)
        }
    }

    companion object {
        const val SNAP_POINT = 0x40
        const val SNAP_CENTRE_X = 0x40
        const val SNAP_CENTRE_Y = 0x20
        const val SNAP_TOP = 0x4
        const val SNAP_RIGHT = 0x8
        const val SNAP_LEFT = 0x2
        const val SNAP_BOTTOM = 0x10
        private const val DISTANCE = Float.MAX_VALUE

        /**
         * 对齐之间的最小空隙
         */
        const val SPACE_THRESHOLD = 0.1

        /**
         * Rotation angle in degrees (0-360); negative values turn angle snapping off
         */
        private var snapAngle = -1f

        /** tan of the snap angle */
        private var slope = 0.0

        /** Set when the snap angle is a multiple of 90 degrees */
        private var axisLocked = false
        private var diagonalLocked = false

        fun initLine(
            line: AlignmentLine,
            vertical: Boolean,
            spacing: Boolean,
            overlap: Boolean,
            distanceX: Float,
            distanceY: Float,
            area1X: Float,
            area1Y: Float,
            area2X: Float,
            area2Y: Float
        ) {
            line.vertical = vertical
            line.snapFlags = if (vertical) SNAP_TOP else SNAP_LEFT
            line.positiveX = spacing
            line.positiveY = overlap
            line.distanceX = distanceX
            line.distanceY = distanceY
            line.points[0] = area1X
            line.points[1] = area1Y
            line.points[2] = 0f
            line.points[3] = area2X
            line.points[4] = area2Y
            line.points[5] = 0f
        }

        /**
         * Collects the snapped lines of [all] into [output]. The lines are grouped by orientation; each group is
         * sorted by distance and every line is compared with the closest one. A line whose distances differ from
         * it by [SPACE_THRESHOLD] or more ends the group.
         *
         * Comparator: vertical(Y) first, horizontal(X) second
         *
         * @param all
         * @param output
         * @param withSameDirection if false, lines snapping in another direction than the first one are left out;
         * if true, such lines are still kept when their overlap state matches the first line's.
         * @return [output]
         */
        @JvmStatic
        fun filterAlignLinesOrdered(
            all: ArrayList<AlignmentLine>,
            output: ArrayList<AlignmentLine>,
            withSameDirection: Boolean
        ): ArrayList<AlignmentLine> {
            output.clear()
            val map = ArrayList<AlignmentLine>()

            // keep only the snapped lines
            for (line in all) {
                if (line.isSnapped) {
                    map.add(line)
                }
            }
            val groups: MutableMap<Boolean, ArrayList<AlignmentLine>> = LinkedHashMap()
            for (source in map) {
                val vertical = source.vertical
                val group = groups.getOrPut(vertical) { ArrayList() }
                group.add(source)
            }

            // 第一轮过滤：同方向的线按接近程度排序，再逐条与最接近的线比较
            for (group in groups.values) {
                if (group.size == 1) {
                    output.add(group[0])
                    continue
                }

                // We will check each line with the first line in each group

                val lines = group.asSequence()
                    .sorted()
                    .toList()

                val firstLine = lines.first()
                val firstPositive = if (firstLine.vertical) firstLine.positiveY else firstLine.positiveX

                // origin distance
                val firstDistanceX = firstLine.distanceX
                val firstDistanceY = firstLine.distanceY

                val spaceAlignSnapThreshold = SPACE_THRESHOLD

                // lines close enough to the first one are output with the first one's distances
                for (line in lines) {
                    val deltaDistanceX = abs((line.distanceX - firstLine.distanceX).toDouble())
                    val deltaDistanceY = abs((line.distanceY - firstLine.distanceY).toDouble())
                    if (
                        deltaDistanceX >= spaceAlignSnapThreshold ||
                        deltaDistanceY >= spaceAlignSnapThreshold
                    ) {
                        break
                    }

                    // a line snapping the other way is skipped, unless withSameDirection is set
                    // and it shares the first line's overlap state
                    val positive = if (firstLine.vertical) line.positiveY else line.positiveX
                    if (positive != firstPositive &&
                        (!withSameDirection || line.overlapping != firstLine.overlapping)
                    ) {
                        continue
                    }

                    // use the first line's distances
                    line.distanceX = firstDistanceX
                    line.distanceY = firstDistanceY
                    output.add(line)
                }
            }

            // 第二轮过滤：启用角度吸附时，只保留偏移量最小的线
            if (output.size > 1) {
                if (snapAngle >= 0.0f) {
                    val lineAtMinDistance = output.asSequence()
                        .minBy { if (it.distanceX == DISTANCE) it.distanceY else it.distanceX }

                    val minOffX =
                        if (lineAtMinDistance.distanceX == DISTANCE) lineAtMinDistance.distanceY else lineAtMinDistance.distanceX
                    // drop the lines that are not at the smallest offset
                    var offset = 0f
                    output.removeAll {
                        offset = if (it.distanceX == DISTANCE) it.distanceY else it.distanceX
                        offset != minOffX
                    }
                }
                if (output.size > 1) {
                    // order by position: vertical lines by y first, then the others by x
                    output.sortWith(OffsetComparator())
                }
            }
            return output
        }

        /**
         * Rotation angle in degrees; negative when angle snapping is off
         * @return
         */
        fun getSnapAngle(): Float {
            return snapAngle
        }

        /**
         * refresh snap-to-axis status
         * @param snapAngle
         */
        @JvmStatic
        fun updateSnapAngle(snapAngle: Float) {
            Companion.snapAngle = snapAngle
            if (Companion.snapAngle >= 0f) {
                axisLocked = false
                diagonalLocked = false
                if (Companion.snapAngle == 0f || Companion.snapAngle == 180f || Companion.snapAngle == 360f) {
                    axisLocked = true
                } else if (Companion.snapAngle == 90f || Companion.snapAngle == 270f) {
                    diagonalLocked = true
                }

                // prepare the slope
                if (!axisLocked && !diagonalLocked) {
                    slope = tan(Companion.snapAngle * PI / 180)
                }
            }
        }
    }
}
