package com.jallerix.appmapsminecraft.jsonOnline;

import java.util.List;

/**
 * Un mapa del catalogo online. Gson lo llena con los nombres de los campos, los mismos que FavMap
 * guarda en favs.json, mas adsKiss ("admob" o "lantano").
 */
public class MinecraftMap {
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
    private String adsKiss;

    public int getID() {
        return ID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getDownload() {
        return download;
    }

    public String getId1() {
        return id1;
    }

    public String getPremium() {
        return premium;
    }

    public int getMaps() {
        return maps;
    }

    public String getAdsKiss() {
        return adsKiss;
    }
}
