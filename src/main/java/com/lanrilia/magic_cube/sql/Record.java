package com.lanrilia.magic_cube.sql;

import org.litepal.crud.LitePalSupport;

/**
 * A timer result: the time shown and its year.month.day.hour stamp.
 */
public class Record extends LitePalSupport {
    /**
     * This is the time as shown, kept as text.
     */
    private String time;
    /**
     * This holds the year.month.day.hour stamp as text.
     */
    private String time2;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }
}
