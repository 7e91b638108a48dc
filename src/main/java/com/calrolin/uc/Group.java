/*
 * Plain data holder for one group record: a string id and name, three long codes (state,
 * contentLang, type) and two link strings, each with a getter and setter. It extends JsonModels.
 * User.supplyModel builds one through createModel from the "group" value of a user's JSON, and
 * User exposes it through getGroup.
 */
package com.calrolin.uc;

import com.calrolin.common.data.JsonModels;

public class Group extends JsonModels {

    private String id;
    private String name;
    private long state;
    private long contentLang;
    private long type;
    private String waLink;
    private String fbLink;

    /**
     * String fields print inside single quotes and long fields print bare. A null link therefore
     * shows as 'null' and cannot be told apart from the literal text.
     */
    @Override
    public String toString()
    {
        return "Group{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", contentLang=" + contentLang +
                ", type=" + type +
                ", waLink='" + waLink + '\'' +
                ", fbLink='" + fbLink + '\'' +
                '}';
    }


    public long getContentLang()
    {
        return contentLang;
    }

    public String getFbLink()
    {
        return fbLink;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public long getState()
    {
        return state;
    }

    public long getType()
    {
        return type;
    }

    public String getWaLink()
    {
        return waLink;
    }

    public void setContentLang(long contentLang)
    {
        this.contentLang = contentLang;
    }

    public void setFbLink(String fbLink)
    {
        this.fbLink = fbLink;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setState(long state)
    {
        this.state = state;
    }

    public void setType(long type)
    {
        this.type = type;
    }

    public void setWaLink(String waLink)
    {
        this.waLink = waLink;
    }
}
