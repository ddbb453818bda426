package com.elrevan.share;

// SKELETON
public interface ShareListener {}
