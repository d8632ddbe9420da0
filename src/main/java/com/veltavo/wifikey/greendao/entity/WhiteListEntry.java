package com.veltavo.wifikey.greendao.entity;

/**
 * A row of WHITE_LIST (WhiteListDao): one whitelisted package; callers write type 204.
 */
public class WhiteListEntry {
    private Long id;
    private long timestamp;
    private Integer type;
    private String packagsname;
    private String description;

    public WhiteListEntry() {
    }

    public WhiteListEntry(Long id, long timestamp, Integer type, String packagsname, String description) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.packagsname = packagsname;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPackagsname() {
        return packagsname;
    }

    public void setPackagsname(String packagsname) {
        this.packagsname = packagsname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
