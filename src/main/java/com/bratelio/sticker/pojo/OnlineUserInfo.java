package com.bratelio.sticker.pojo;

/** The author of an online pack as UgcPackHelper stores it per pack (id, name, photo URL). */
public class OnlineUserInfo {
    private String id;
    private String name;
    private String avatar;

    public OnlineUserInfo() {
    }

    public OnlineUserInfo(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
