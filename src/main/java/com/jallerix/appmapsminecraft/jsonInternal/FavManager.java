/*
 * Persists a list of favorite entries as a Gson JSON array of FavMap objects in favs.json under a
 * fixed app data directory. Every public method reads the whole file and rebuilds the list in
 * arrAddon from it. The writing methods then overwrite the file with the new list. The record to
 * append, or to write over matching entries, comes from the fields set by the thirteen-argument
 * constructor. Update and delete by id use the ID field, while the url lookup and url delete
 * compare against the url field. A missing file makes the load methods return empty results and
 * makes update and delete do nothing, while save creates it.
 */
package com.jallerix.appmapsminecraft.jsonInternal;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavManager {

    Context context;
    Activity activity;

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
     * Forms the directory part of every file path below; it is public and not final, so changing
     * it on an instance redirects all of that instance's reads and writes.
     */
    public  String PACKAGE_NAME = "com.jallerix.appmapsminecraft";

    /**
     * Scratch list that each method reassigns and fills from the file before using it, so no call
     * relies on what a previous call left here.
     */
    private List<FavMap> arrAddon;
    private List<String> mod;
    private int cont;

    /**
     * Supplies every field of the record that saveAddonCreatedJSON appends and that
     * updateAddonIDJSON writes over matching entries; the two lists are kept by reference, not
     * copied.
     */
    public FavManager(Activity activity, Context context, int ID, String icon, String name, String url, String description, List<String> images, List<String> tags, String download, String id1 ,String premium, int maps) {
        this.activity = activity;
        this.context = context;
        this.ID = ID;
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
     * Leaves all record fields at their defaults (ID 0, strings and lists null), so on this
     * instance the id methods act on entries with ID 0, saving stores an ID 0 entry of nulls, and
     * the url lookup never matches.
     */
    public FavManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Sets only url, for loadAddonUrlJSON and deleteAddonURLJSON; ID stays 0 and every other field
     * stays null.
     */
    public FavManager(String url) {
        this.url = url;
    }

    /**
     * Appends the record built from this instance's fields to the stored list, or creates the file
     * holding a one-element array when it is absent. Existing entries are not checked, so saving
     * the same ID or url twice stores two entries.
     */
    public void saveAddonCreatedJSON(){
        Gson gson = new Gson();
        // The path is /data/data/<PACKAGE_NAME>/favs.json, and every method rebuilds this same
        // path.
        File file = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        if (file.exists()){
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // Gson returns null for an empty file, so stored.length then throws and the outer
                // catch prints the trace without writing anything.
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    // Each stored element is copied field by field into a new FavMap, so the new
                    // list holds fresh objects in file order.
                    arrAddon.add(new FavMap(stored[i].getID(),
                            stored[i].getIcon(),
                            stored[i].getName(),
                            stored[i].getUrl(),
                            stored[i].getDescription(),
                            stored[i].getImages(),
                            stored[i].getTags(),
                            stored[i].getDownload(),
                            stored[i].getId1(),
                            stored[i].getPremium(),
                            stored[i].getMaps()));
                }

                // The new entry always goes last; for example stored IDs [2, 7] with ID 9 are
                // written back as [2, 7, 9].
                arrAddon.add(new FavMap(ID, icon, name, url, description, images, tags, download, id1, premium, maps));
                String json = gson.toJson(arrAddon);
                FileWriter flw;
                try {
                    // FileWriter truncates the file before writing. Gson has already parsed the
                    // full array from the reader, so the read is complete even though the reader
                    // is still open.
                    flw = new FileWriter(file);
                    flw.write(json);
                    flw.close();
                } catch (IOException e) {
                    // A write failure is only printed; the caller gets no return value or
                    // exception to signal it.
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            if (!file.exists()){
                List<FavMap> model = new ArrayList<>();
                model.add(new FavMap(ID, icon, name, url, description, images, tags, download, id1, premium, maps));
                String json = gson.toJson(model);
                FileWriter flw;
                try {
                    flw = new FileWriter(file);
                    flw.write(json);
                    flw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns every stored entry keyed by its ID; an absent file or a read or parse error gives an
     * empty map. If two entries share an ID, the later one in the file replaces the earlier, so
     * [ID 4 "a", ID 4 "b"] maps 4 to "b".
     */
    public Map<Integer, FavMap> loadAddonCreatedJSON(){
        Gson gson = new Gson();
        File ff = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        Map<Integer, FavMap> mapsById = new HashMap<>();
        if (ff.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(ff))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    arrAddon.add(new FavMap(stored[i].getID(),
                            stored[i].getIcon(),
                            stored[i].getName(),
                            stored[i].getUrl(),
                            stored[i].getDescription(),
                            stored[i].getImages(),
                            stored[i].getTags(),
                            stored[i].getDownload(),
                            stored[i].getId1(),
                            stored[i].getPremium(),
                            stored[i].getMaps()));
                }

                String json = gson.toJson(arrAddon);

                for (FavMap model : arrAddon){
                    mapsById.put(model.getID(),model);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mapsById;
    }

    /**
     * Works like loadAddonCreatedJSON but keeps only entries whose ID equals id, so the result
     * holds at most the single key id and is empty when nothing matches.
     */
    public Map<Integer, FavMap> loadAddonIDJSON(int id){
        Gson gson = new Gson();
        File ff = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        Map<Integer, FavMap> mapsById = new HashMap<>();
        if (ff.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(ff))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    if (stored[i].getID() == id){
                        arrAddon.add(new FavMap(stored[i].getID(),
                                stored[i].getIcon(),
                                stored[i].getName(),
                                stored[i].getUrl(),
                                stored[i].getDescription(),
                                stored[i].getImages(),
                                stored[i].getTags(),
                                stored[i].getDownload(),
                                stored[i].getId1(),
                                stored[i].getPremium(),
                                stored[i].getMaps()));
                    }
                }

                for (FavMap model : arrAddon){
                    mapsById.put(model.getID(),model);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mapsById;
    }

    /**
     * Returns true when at least one stored entry's url equals this instance's url. A missing file
     * or a parse failure gives false, and so does a null stored url anywhere in the list, because
     * the loop reaches it before the return.
     */
    public boolean loadAddonUrlJSON(){
        Gson gson = new Gson();
        File f = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        if (f.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                //recreate the array and check on URL the addon
                for (int i = 0; i <stored.length; i++ ){
                    // equals is called on the stored value, so a null stored url throws into the
                    // catch, while a null url field here simply never matches.
                    if (stored[i].getUrl().equals(url)){
                        arrAddon.add(new FavMap(stored[i].getID(),
                                stored[i].getIcon(),
                                stored[i].getName(),
                                stored[i].getUrl(),
                                stored[i].getDescription(),
                                stored[i].getImages(),
                                stored[i].getTags(),
                                stored[i].getDownload(),
                                stored[i].getId1(),
                                stored[i].getPremium(),
                                stored[i].getMaps()));
                    }
                }

                return !arrAddon.isEmpty();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes this instance's fields over every stored entry whose ID equals ID, keeping the stored
     * ID and the entries' order; other entries are copied unchanged. With no match the same list
     * is written back and nothing is appended.
     */
    public void updateAddonIDJSON(){
        Gson gson = new Gson();
        File f = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        if (f.exists()) {
            // Any read or parse error is caught before the write step, so the file is left as it
            // was.
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    if (stored[i].getID() == ID){
                        arrAddon.add(new FavMap(stored[i].getID(),
                                icon,
                                name,
                                url,
                                description,
                                images,
                                tags,
                                download,
                                id1,
                                premium,
                                maps));
                    }else{
                        arrAddon.add(new FavMap(stored[i].getID(),
                                stored[i].getIcon(),
                                stored[i].getName(),
                                stored[i].getUrl(),
                                stored[i].getDescription(),
                                stored[i].getImages(),
                                stored[i].getTags(),
                                stored[i].getDownload(),
                                stored[i].getId1(),
                                stored[i].getPremium(),
                                stored[i].getMaps()));
                    }
                }
                String json = gson.toJson(arrAddon);
                FileWriter flw;
                try {
                    flw = new FileWriter(f);
                    flw.write(json);
                    flw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the file without every entry whose ID equals ID; for example stored IDs [3, 5, 3]
     * with ID 3 leave [5]. With no match the list is written back unchanged.
     */
    public void deleteAddonIDJSON(){
        Gson gson = new Gson();
        File f = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        if (f.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    if (stored[i].getID() != ID){
                        arrAddon.add(new FavMap(stored[i].getID(),
                                stored[i].getIcon(),
                                stored[i].getName(),
                                stored[i].getUrl(),
                                stored[i].getDescription(),
                                stored[i].getImages(),
                                stored[i].getTags(),
                                stored[i].getDownload(),
                                stored[i].getId1(),
                                stored[i].getPremium(),
                                stored[i].getMaps()));
                    }
                }
                String json = gson.toJson(arrAddon);
                FileWriter flw;
                try {
                    flw = new FileWriter(f);
                    flw.write(json);
                    flw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the file without every entry whose url equals this instance's url.
     */
    public void deleteAddonURLJSON(){
        Gson gson = new Gson();
        File f = new File("/data/data/" + PACKAGE_NAME + "/", "favs.json");
        if (f.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                FavMap[] stored = gson.fromJson(reader, FavMap[].class);
                arrAddon = new ArrayList<>();
                for (int i = 0; i <stored.length; i++ ){
                    // As in loadAddonUrlJSON, a null stored url throws here; since writing only
                    // happens after the loop, the catch leaves the file untouched.
                    if (!stored[i].getUrl().equals(url)){
                        arrAddon.add(new FavMap(stored[i].getID(),
                                stored[i].getIcon(),
                                stored[i].getName(),
                                stored[i].getUrl(),
                                stored[i].getDescription(),
                                stored[i].getImages(),
                                stored[i].getTags(),
                                stored[i].getDownload(),
                                stored[i].getId1(),
                                stored[i].getPremium(),
                                stored[i].getMaps()));
                    }
                }
                String json = gson.toJson(arrAddon);
                FileWriter flw;
                try {
                    flw = new FileWriter(f);
                    flw.write(json);
                    flw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
