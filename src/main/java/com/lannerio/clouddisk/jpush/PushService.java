/*
 * Subclass of the JPush JCommonService that declares no members of its own, so all behavior is
 * inherited.
 */
package com.lannerio.clouddisk.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
