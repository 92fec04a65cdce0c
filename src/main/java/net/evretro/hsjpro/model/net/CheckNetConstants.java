package net.evretro.hsjpro.model.net;

import codec.StringDecoder;

/**
 * App 检测网络常量声明
 */

public class CheckNetConstants {

    public static final String appMjingArt = StringDecoder.decode("");

    public static final String staticHuashiJieArt = StringDecoder.decode("");

    public static final String cloudHuashiJieArt = StringDecoder.decode("");

    public static final String staticPandapaintNet = StringDecoder.decode("");
}
