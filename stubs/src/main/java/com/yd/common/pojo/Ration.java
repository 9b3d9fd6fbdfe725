package com.yd.common.pojo;

import java.util.List;

/** Stand-in for the YD ad SDK's advertiser entry of a placement's plan. */
public class Ration {
    public int advertiserId;
    public String name;
    public double weight;
    public int priority;
    public int type;
    public int isNative;
    public String typeKey;
    public boolean isClickAreaSwitch;
    public String showTipText;
    public List<AdPlace> adplaces;
}
