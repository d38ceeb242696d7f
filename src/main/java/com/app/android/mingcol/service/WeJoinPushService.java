package com.app.android.mingcol.service;

import cn.jpush.android.service.JCommonService;

/**
 * 功能：极光推送Service
 */
public class WeJoinPushService extends JCommonService {
}
