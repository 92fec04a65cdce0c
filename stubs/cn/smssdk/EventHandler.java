/*
 * Stand-in for Mob SMSSDK's cn.smssdk.EventHandler (SDK not available): receives the SMS SDK's events.
 */
package cn.smssdk;

public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
