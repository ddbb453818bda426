/*
 * A mutable bean with no logic: the strings stay null and accountSwitch stays false until their
 * setters run.
 */
package com.elrevan.thirdsdk.utils;

/**
 * A channel's sign-in, handed to ThirdSdk.thirdLoginRequest.
 */
public class ThirdInfo {
    private String userId;
    private String userName;
    /**
     * Carried as given; nothing here checks or changes the session value.
     */
    private String thirdSession;
    /**
     * Defaults to false until setAccountSwitch(true) is called.
     */
    private boolean accountSwitch;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getThirdSession() {
        return thirdSession;
    }

    public void setThirdSession(String thirdSession) {
        this.thirdSession = thirdSession;
    }

    public boolean isAccountSwitch() {
        return accountSwitch;
    }

    public void setAccountSwitch(boolean accountSwitch) {
        this.accountSwitch = accountSwitch;
    }
}
