/*
 * Lists the routes request() can take. Index 0 (defaultCode) selects the generic GET or POST by
 * servlet name; every other constant selects a service method through HttpCodeUtil. Each constant
 * carries a name string and an int index, and both static lookups scan values() in declaration
 * order, returning the first match.
 */
package com.elrevan.init.common.net;

public enum HttpCode {
        defaultCode("defaultCode",0),

        putHeadIng("putHeadIng",1),
        putTLog("putTLog",2),
        isPutIMg("isPutIMg",3),

        getRedConfig("getRedConfig",4),
        getRedList("getRedList",5),
        /**
         * Its name string differs from the constant's name, so getIndex("isSendRed") matches
         * nothing and returns 0.
         */
        isSendRed("isSednRed",6),

        wsRegister("wsRegister",7),
        wsLogin("wsLogin",8),
        wsSendSMS("wsSendSMS",9),
        wsForgot("wsForgot",10),
        wsRedHttp("wsRedHttp",11),

        wsBaseHttp("wsBaseHttp",12);

        // 成员变量
        private String name;
        private int index;

        // 构造方法
        private HttpCode(String name, int index) {
                this.name = name;
                this.index = index;
        }
        // 普通方法
        public static String getName(int index) {
                // Returns null when no constant has the given index.
                for (HttpCode c : HttpCode.values()) {
                        if (c.getIndex() == index) {
                                return c.name;
                        }
                }
                return null;
        }

        // get set 方法
        public String getName() {
                return name;
        }
        /**
         * Returns 0, the defaultCode index, for an unknown name or for null, since equals(null) is
         * false.
         */
        public static int getIndex(String name ) {
                int result = 0;
                for (HttpCode c : HttpCode.values()) {
                        if (c.getName().equals(name) ) {
                                result =  c.index;
                                break;
                        }
                }
                return result;
        }
        public void setName(String name) {
                this.name = name;
        }
        public int getIndex() {
                return index;
        }
        /**
         * Enum constants are process-wide, so changing the index here changes how request() routes
         * every later call using this constant.
         */
        public void setIndex(int index) {
                this.index = index;
        }
}
