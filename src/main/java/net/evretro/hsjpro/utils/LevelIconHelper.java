/*
 * Maps a user level to the mipmap resource ID of its level icon.
 */
package net.evretro.hsjpro.utils;

import net.evretro.hsjpro.R;

/**
 * 等级图标辅助工具类
 * 根据用户等级返回对应的图标资源
 */
public class LevelIconHelper {
  public static int getLevelIcon(int level) {
    int resId = R.mipmap.ic_level_0;
    switch (level) {
      case 1:
        resId = R.mipmap.ic_level_1;
        break;
      case 2:
        resId = R.mipmap.ic_level_2;
        break;
      case 3:
        resId = R.mipmap.ic_level_3;
        break;
      case 4:
        resId = R.mipmap.ic_level_4;
        break;
      case 5:
        resId = R.mipmap.ic_level_5;
        break;
      case 6:
        resId = R.mipmap.ic_level_6;
        break;
      case 7:
        resId = R.mipmap.ic_level_7;
        break;
      case 8:
        resId = R.mipmap.ic_level_8;
        break;
      case 9:
        resId = R.mipmap.ic_level_9;
        break;
    }
    // Levels above 9 all get the level 9 icon, while zero, negative and any other unmatched level
    // keep the level 0 default set before the switch; for example 12 gives ic_level_9 and -3 gives
    // ic_level_0.
    return level > 9 ? R.mipmap.ic_level_9 : resId;
  }
}
