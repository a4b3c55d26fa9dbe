/*
 * Holds a response whose data is one home-page message, a text plus a type string, both read
 * through getters of the nested static class.
 */
package com.nordaria.xiaofang.bean.system;

public class HomepageMessageRes {
    private HomepageMessage data;

    public HomepageMessage getData() {
        return data;
    }

    public static class HomepageMessage {
        private String text;
        private String type;

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }
    }
}
