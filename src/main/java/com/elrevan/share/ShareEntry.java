package com.elrevan.share;

// SKELETON
public class ShareEntry {}
