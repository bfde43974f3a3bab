/*
 * Holds one party room, filled by Gson from either camelCase or snake_case JSON keys (each
 * @SerializedName lists both) and passed between screens as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, nested Gateway included, so an
 * added field must go into both at the same position. bgImg, password and announcement are private
 * and are reached only through their getters and setters.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A party room as the HTTP API and the room screens know it: its ids, names, mode and stream type,
 * pictures, owner, and the gateway that serves it.
 */
public class RoomBean implements Parcelable {
    /**
     * Gson accepts "id" or "room_id" for this field; serializing writes only "id".
     */
    @SerializedName(value = "id", alternate = {"room_id"})
    public long id;
    /** The room's display number. */
    public int index;
    public String name;
    public String topic;
    @SerializedName(value = "roomMode", alternate = {"room_mode"})
    public int roomMode;
    @SerializedName(value = "chatStreamType", alternate = {"chat_stream_type"})
    public int chatStreamType;
    @SerializedName(value = "coverImage", alternate = {"cover_image"})
    public String coverImage;
    @SerializedName(value = "bgImg", alternate = {"bg_img"})
    private String bgImg;
    @SerializedName(value = "creatorId", alternate = {"creator_id"})
    public long creatorId;
    public int group;
    public Gateway gateway;
    @SerializedName(value = "roomUserPingInterval", alternate = {"room_user_ping_interval"})
    public int roomUserPingInterval;
    @SerializedName(value = "roomQueuePingInterval", alternate = {"room_queue_ping_interval"})
    public int roomQueuePingInterval;
    private String password;
    private String announcement;

    /** Where the room's gateway listens. */
    public static class Gateway implements Parcelable {
        public String host;
        /**
         * -1 marks a port not set: a Gateway made with the no-arg constructor, or by Gson from
         * JSON without a port, keeps it.
         */
        public int port = -1;

        public Gateway() {
        }

        public Gateway(String host, int port) {
            this.host = host;
            this.port = port;
        }

        protected Gateway(Parcel in) {
            // Reads host, then port, the order writeToParcel writes them.
            host = in.readString();
            port = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(host);
            dest.writeInt(port);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Gateway> CREATOR = new Creator<Gateway>() {
            @Override
            public Gateway createFromParcel(Parcel in) {
                return new Gateway(in);
            }

            @Override
            public Gateway[] newArray(int size) {
                return new Gateway[size];
            }
        };
    }

    public RoomBean() {
    }

    /**
     * Field order here must match writeToParcel one for one; a mismatch shifts every later read
     * onto the wrong value.
     */
    protected RoomBean(Parcel in) {
        id = in.readLong();
        index = in.readInt();
        name = in.readString();
        topic = in.readString();
        roomMode = in.readInt();
        chatStreamType = in.readInt();
        coverImage = in.readString();
        bgImg = in.readString();
        creatorId = in.readLong();
        group = in.readInt();
        // readParcelable needs Gateway's class loader to find its CREATOR; a null gateway written
        // by writeParcelable comes back as null.
        gateway = in.readParcelable(Gateway.class.getClassLoader());
        roomUserPingInterval = in.readInt();
        roomQueuePingInterval = in.readInt();
        password = in.readString();
        announcement = in.readString();
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(topic);
        dest.writeInt(roomMode);
        dest.writeInt(chatStreamType);
        dest.writeString(coverImage);
        dest.writeString(bgImg);
        dest.writeLong(creatorId);
        dest.writeInt(group);
        // writeParcelable records the Gateway's class name before its fields, so the reader can
        // pick Gateway.CREATOR; a null gateway is written as null.
        dest.writeParcelable(gateway, flags);
        dest.writeInt(roomUserPingInterval);
        dest.writeInt(roomQueuePingInterval);
        dest.writeString(password);
        dest.writeString(announcement);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Parcel looks up by name to rebuild a RoomBean, as readParcelable
     * in RoomExtraBean does.
     */
    public static final Creator<RoomBean> CREATOR = new Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel in) {
            return new RoomBean(in);
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };
}
