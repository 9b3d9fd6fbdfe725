package com.yd.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the YD ad SDK's ad record, as the ad network would send it. */
public class AdInfoPoJo implements Serializable {
    public List<String> impress_notice_urls = new ArrayList<>();
    public List<String> click_notice_urls = new ArrayList<>();
    public List<String> before_impress_notice_urls = new ArrayList<>();
    public List<String> download_notice_urls = new ArrayList<>();
    public List<String> download_start_notice_urls = new ArrayList<>();
    public List<String> install_notice_urls = new ArrayList<>();
    public List<String> deeplink_notice_urls = new ArrayList<>();
    public List<String> start_deeplink_urls = new ArrayList<>();
    public List<String> end_deeplink_urls = new ArrayList<>();
    public List<String> playing_start_notice_urls = new ArrayList<>();
    public List<String> playing_end_notice_urls = new ArrayList<>();
    public List<String> playing_skip_notice_urls = new ArrayList<>();
    public List<String> playing_close_notice_urls = new ArrayList<>();
    public List<String> playing_parse_notice_urls = new ArrayList<>();
    public List<String> playing_continue_notice_urls = new ArrayList<>();
    public List<String> playing_quiet_notice_urls = new ArrayList<>();
    public List<String> playing_full_notice_urls = new ArrayList<>();
    public int relation_target;
    public int inventory_source;
    public String adtype;
    public int width;
    public int height;
    public String adid;
    public String creative_type;
    public String ac_type;
    public String click_position;
    public String app_package;
    public String app_size;
    public String htmlStr;
    public String description;
    public String img_url;
    public String end_html;
    public String click_url;
    public String deep_url;
    public String title;
    public String logo_icon;
    public String wxAppId;
    public String miniProgramOriginId;
    public String miniPath;
    public String video_url;
    public int skip;
    public int skip_time;
    public String button;
    public String ad_logo;
    public String ad_text;
    public int price;
    public boolean isClickAreaSwitch;
    public String showTipText;
    /** Where the last click was: relative to the view, and on the screen. */
    public float r_pos_x;
    public float r_pos_y;
    public int a_pos_x;
    public int a_pos_y;
}
