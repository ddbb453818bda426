package com.elrevan.share;

// SKELETON
public enum ShareDestination { WECHAT_FRIEND, WECHAT_MOMENTS, QQ }
