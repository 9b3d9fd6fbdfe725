package com.yd.common.pojo;

import java.io.Serializable;

/** Stand-in for the YD ad SDK's ad record, as the ad network would send it. */
public class AdInfoPoJo implements Serializable {
}
