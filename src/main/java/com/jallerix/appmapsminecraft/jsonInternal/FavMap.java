/*
 * Holds one favorite entry, the element type of the JSON array that FavManager reads and writes
 * with Gson. Gson maps the private fields by name, so ID, icon, name, url, description, images,
 * tags, download, id1, premium and maps are the keys in favs.json. Renaming a field stops entries
 * in existing files from filling it. FavManager identifies entries by ID and by url.
 */
package com.jallerix.appmapsminecraft.jsonInternal;

import java.util.List;

public class FavMap {
    public static final int DEFAULT_ID = -1;
    private int ID;
    private String icon;
    private String name;
    private String url;
    private String description;
    private List<String> images;
    private List<String> tags;
    private String download;
    private String id1;
    private String premium;
    private int maps;


    /**
     * Stores the arguments as given; the two lists are kept by reference, so later changes to them
     * show through this object.
     */
    public FavMap(int iD, String icon, String name, String url, String description, List<String> images, List<String> tags, String download, String id1, String premium, int maps) {
        ID = iD;
        this.icon = icon;
        this.name = name;
        this.url = url;
        this.description = description;
        this.images = images;
        this.tags = tags;
        this.download = download;
        this.id1 = id1;
        this.premium = premium;
        this.maps = maps;
    }

    /**
     * Lists every field in declaration order, with strings quoted and lists in their own toString
     * form; this is not the JSON layout Gson writes to the file.
     */
    @Override
    public String toString() {
        return "MinecraftMap{" +
                "ID=" + ID +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", images=" + images +
                ", tags=" + tags +
                ", download='" + download + '\'' +
                ", id1='" + id1 + '\'' +
                ", premium='" + premium + '\'' +
                ", maps=" + maps +
                '}';
    }

    /**
     * ID is the value FavManager matches for its update, delete and single-entry load, and the key
     * of the maps its load methods return.
     */
    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        this.ID = iD;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * FavManager calls equals on this returned value, so a null url here makes its url lookup and
     * url delete fail inside their catch blocks.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this entry.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public int getMaps() {
        return maps;
    }

    public void setMaps(int maps) {
        this.maps = maps;
    }
}
