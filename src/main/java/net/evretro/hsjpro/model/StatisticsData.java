package net.evretro.hsjpro.model;

import net.evretro.hsjpro.StringDecryptor;

public class StatisticsData {

    public static final String flash_page_track = StringDecryptor.decrypt("");

    public static final String main_page_track = StringDecryptor.decrypt("");

    public static final String main_new_click=StringDecryptor.decrypt("");

    public static final String main_open_click = StringDecryptor.decrypt("");

    public static final String main_more_click = StringDecryptor.decrypt("");

    public static final String create_prefab_click = StringDecryptor.decrypt("");

    public static final String create_prefab_click_map_key = StringDecryptor.decrypt("");

    public static final String create_custom_click = StringDecryptor.decrypt("");

    public static final String create_custom_finish_click = StringDecryptor.decrypt("");

    public static final String paint_page_track = StringDecryptor.decrypt("");

    public static final String paint_close_click = StringDecryptor.decrypt("");

    public static final String paint_close_dialog_save_click = StringDecryptor.decrypt("");

    public static final String paint_close_dialog_discard_click = StringDecryptor.decrypt("");

    public static final String paint_more_click = StringDecryptor.decrypt("");

    public static final String paint_save_click = StringDecryptor.decrypt("");

    public static final String paint_save_as_click = StringDecryptor.decrypt("");

    public static final String paint_export_click = StringDecryptor.decrypt("");

    public static final String paint_export_click_map_key = StringDecryptor.decrypt("");

    public static final String rename_root_file_name = StringDecryptor.decrypt("");

    public static final String rename_root_file_name_map_key = StringDecryptor.decrypt("");

    public static final String topic_index_track = StringDecryptor.decrypt("");

    public static final String subscription_item_click = StringDecryptor.decrypt("");
}
