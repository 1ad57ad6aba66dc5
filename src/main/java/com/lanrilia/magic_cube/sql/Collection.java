/*
 * A LitePal model for one bookmark: each private field becomes a column of the table for this
 * class, all of them held as text. Inherited methods such as save and delete write or remove the
 * row.
 */
package com.lanrilia.magic_cube.sql;

import org.litepal.crud.LitePalSupport;

/**
 * A bookmarked material.
 */
public class Collection extends LitePalSupport {
    private String ids;
    private String name;
    private String img;
    private String time;
    private String direction;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDirection() {
        return direction;
    }
}
