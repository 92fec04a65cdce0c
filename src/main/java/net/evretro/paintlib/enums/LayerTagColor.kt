package net.evretro.paintlib.enums

import net.evretro.hsjpro.R

/**
 * The colours a layer or an animation track can be tagged with (stored as the ordinal). NONE is no tag.
 */
enum class LayerTagColor(val nameResId: Int, val color: Long, val colorNight: Long) {
    NONE(R.string.layer_tag_none, 0x00000000L, 0x00000000L),
    RED(R.string.layer_tag_red, 0xFFF2555AL, 0xFFC9454AL),
    ORANGE(R.string.layer_tag_orange, 0xFFFF9A3CL, 0xFFD67F30L),
    YELLOW(R.string.layer_tag_yellow, 0xFFFFD43BL, 0xFFD1AD2FL),
    GREEN(R.string.layer_tag_green, 0xFF4CC76BL, 0xFF3DA157L),
    BLUE(R.string.layer_tag_blue, 0xFF3D8BFFL, 0xFF3170D1L),
    PURPLE(R.string.layer_tag_purple, 0xFFA764F2L, 0xFF8951C7L),
    GRAY(R.string.layer_tag_gray, 0xFF9E9E9EL, 0xFF7A7A7AL);

    companion object {
        /** The tag colour stored as index (NONE for an unknown index). */
        fun fromIndex(index: Int): LayerTagColor = values().getOrElse(index) { NONE }

        /**
         * Background of a track tagged with index: a light wash (20% alpha) of its colour, or defaultColor
         * for no tag.
         */
        fun getTrackColor(index: Int, nightMode: Boolean, defaultColor: Int): Long {
            val tag = fromIndex(index)
            if (tag == NONE) {
                return defaultColor.toLong() and 0xFFFFFFFFL
            }
            return ((if (nightMode) tag.colorNight else tag.color) and 0x00FFFFFFL) or 0x33000000L
        }
    }
}
