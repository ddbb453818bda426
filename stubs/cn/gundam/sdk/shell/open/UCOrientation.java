package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's screen orientation setting.
 */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
