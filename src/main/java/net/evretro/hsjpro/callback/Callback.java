package net.evretro.hsjpro.callback;

/*
    一个回调
 */
public interface Callback {
    void onFinish();
}
