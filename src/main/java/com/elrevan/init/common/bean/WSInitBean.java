package com.elrevan.init.common.bean;

/**
 * Init data a caller may pass to the deprecated initStatistics; the manifest's meta-data is read
 * in its place.
 */
public class WSInitBean extends InitBean {
}
