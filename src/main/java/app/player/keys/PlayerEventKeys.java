/*
 * Bundle and group-value keys for user-initiated start and pause flags.
 */
package app.player.keys;

public class PlayerEventKeys {

    public static String userStartPlay = "user_start_play";
    public static String userPausePlay = "user_pause_play";
}
