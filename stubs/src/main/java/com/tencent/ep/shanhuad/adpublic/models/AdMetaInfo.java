package com.tencent.ep.shanhuad.adpublic.models;

/** Stand-in for the ShanHu ad SDK's ad texts. */
public class AdMetaInfo {
    public String title;
    public String desc;
    public String cta;
    public String icon;
}
