package com.lannerio.screen.cling.entity;

/** Stand-in for the DLNA casting module's kind of media sent to a renderer. */
public enum ClingPlayType {
    TYPE_IMAGE, TYPE_VIDEO
}
