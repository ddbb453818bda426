/*
 * Mutable holder for a player's role and game details, with plain getters and setters and no
 * validation, plus a nested Balance type that serializes itself through WSJsonParser. String
 * fields start as empty strings, so unset values read back as "" rather than null. Int fields
 * start at 0.
 */
package com.elrevan.init.common.bean;

import com.elrevan.init.common.utils.WSJsonParser;

public class ThirdInitBean {
    private String gameName = "";
    private String gameRoleId = "";
    private String extendParams = "";
    /**
     * Capitalized unlike the other fields; its setter assigns it without this because the
     * parameter name differs only in case.
     */
    private String OrderType = "";
    /**
     * This and the other int fields have no initializer, so they read as 0 until set; values are
     * stored as given, with no range checks.
     */
    private int gameLevel;
    private int roleBalance;
    private String areaId = "";
    private String areaName = "";
    private String roleCreatTime = "";
    private String gameMoneyName = "";
    private String roleVip = "";
    //帮派名称
    private String roleUserparty = "";
    //帮派id
    private String roleUserpartyID = "";
    private int sex;
    //职业id
    private String professionId = "";
    //职业名称
    private String profession = "";
    //战斗力
    private String power = "";
    //好友列表
    private String friendList = "";
    //队伍id
    private String partyroleid = "";
    //组队角色名
    private String partyrolename = "";
    //备用扩展字段
    private String balanceJson = "";
    private int doType;

    /**
     * Returned exactly as stored; this class never builds it from Balance, so callers supply the
     * text themselves.
     */
    public String getBalanceJson() {
        return balanceJson;
    }

    /**
     * Setters overwrite fields directly; passing null replaces the empty-string default, and the
     * matching getter then returns null.
     */
    public void setBalanceJson(String balanceJson) {
        this.balanceJson = balanceJson;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getFriendList() {
        return friendList;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }


    public String getRoleUserpartyID() {
        return roleUserpartyID;
    }

    public void setRoleUserpartyID(String roleUserpartyID) {
        this.roleUserpartyID = roleUserpartyID;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public int getDoType() {
        return doType;
    }

    public void setDoType(int doType) {
        this.doType = doType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleUserparty() {
        return roleUserparty;
    }

    public void setRoleUserparty(String roleUserparty) {
        this.roleUserparty = roleUserparty;
    }

    public String getGameMoneyName() {
        return gameMoneyName;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }

    public String getRoleCreatTime() {
        return roleCreatTime;
    }

    public void setRoleCreatTime(String roleCreatTime) {
        this.roleCreatTime = roleCreatTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }


    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    /**
     * A non-static inner class, so each Balance needs an enclosing ThirdInitBean instance, as in
     * bean.new Balance(). Its three fields have no initializer and stay null until set, unlike the
     * outer class's empty-string defaults.
     */
    public class Balance {
        //余额1id
        private String balanceid;
        //余额1名称
        private String balancename;
        //余额1数量
        private String balancenum;

        /**
         * Returns the text WSJsonParser.bean2Json produces for this balance; which fields appear
         * and how nulls are written depend on that parser.
         */
        public String getBalanceJson() {
            if (this != null)
                return WSJsonParser.bean2Json(this);
            else return "";
        }

        public String getBalanceid() {
            return balanceid;
        }

        public void setBalanceid(String balanceid) {
            this.balanceid = balanceid;
        }

        public String getBalancename() {
            return balancename;
        }

        public void setBalancename(String balancename) {
            this.balancename = balancename;
        }

        public String getBalancenum() {
            return balancenum;
        }

        /**
         * The amount is kept as a string, so nothing here parses it or checks it as a number.
         */
        public void setBalancenum(String balancenum) {
            this.balancenum = balancenum;
        }
    }
}
