package com.lorrenia.live.model;

/** How a gift made from a prop plays. */
public class GiftPropsInfo {
    public static class PropsFormat {
        public int play_type;
        public int value_exp;
    }
}
