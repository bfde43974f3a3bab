// Stand-in for the factory that Lego's annotation processor generates: the model class of each
// component of this app that is declared without type arguments (the others carry it in their
// type arguments).
package com.smilehacker.lego.factory;

import com.smilehacker.lego.ILegoFactory;

import java.util.HashMap;
import java.util.Map;

public class LegoFactory implements ILegoFactory {
    private static final Map<String, String> MODELS = new HashMap<>();

    static {
        MODELS.put("com.lorrenia.ktvlib.adapter.SpeakerAdapter", "com.lorrenia.ktvlib.adapter.SpeakerAdapter$SpeakerModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.AudienceAdapter", "com.lorrenia.ktvlib.adapter.AudienceAdapter$AudienceModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.ClubRaisedConfAdapter", "com.lorrenia.ktvlib.adapter.ClubRaisedConfAdapter$ClubRaisedConfModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.ClubRaisedHandAdapter", "com.lorrenia.ktvlib.adapter.ClubRaisedHandAdapter$ClubRaisedHandModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.ClubRaisedEmptyAdapter", "com.lorrenia.ktvlib.adapter.ClubRaisedEmptyAdapter$ClubRaisedEmptyModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.KtvDrawerAdapter", "com.lorrenia.ktvlib.adapter.KtvDrawerAdapter$KtvDrawerModel");
        MODELS.put("com.lorrenia.ktvlib.adapter.MessageCommentAdapter", "com.lorrenia.ktvlib.adapter.MessageCommentAdapter$MessageCommentModel");
        MODELS.put("com.lorrenia.voicex.adapter.AdminOfRoomAdapter", "com.lorrenia.voicex.bean.AdminOfRoomBean");
        MODELS.put("com.lorrenia.club.messages.binder.MessageBinder", "com.lorrenia.club.bean.ClubMessageBean");
        MODELS.put("com.lorrenia.club.feed.binder.RoomCardBinder", "com.lorrenia.club.bean.ClubFeedRoomBean");
        MODELS.put("com.lorrenia.club.feed.binder.AnnouncementBinder", "com.lorrenia.club.feed.binder.AnnouncementBinder$AnnouncementModel");
    }

    @Override
    public String modelClassOf(String componentClassName) {
        return MODELS.get(componentClassName);
    }
}
