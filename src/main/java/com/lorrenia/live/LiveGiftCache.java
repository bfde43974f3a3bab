package com.lorrenia.live;

import com.lorrenia.live.model.GiftInfoModel;

import java.util.List;

/** The gift list of the live rooms, once {@link GiftLoader} has loaded it (null before). */
public class LiveGiftCache {
    public static volatile List<GiftInfoModel> gifts;
}
