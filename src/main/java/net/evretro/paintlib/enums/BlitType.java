package net.evretro.paintlib.enums;

/**
 * The ordinal order of these values may matter to code that switches on them.
 */
public enum BlitType {
    BLIT_TYPE_DIRECT,// 源纹理直接复制到目标纹理中，通常用于还原层合并前或合并后的备份
    BLIT_TYPE_PREMULT,// pm 预乘混合直接拷贝
    BLIT_TYPE_DEPREMULT,// 脱pm混合并覆盖目标纹理
    BLIT_TYPE_UNPREMULT// 脱pm混合至目标纹理
}
