/*
 * Builds the detail screen for one map. onCreateView reads the "id_map" argument and calls loadMap
 * to copy that map's fields into this fragment. It then fills the header image, a vertical strip
 * of screenshots, the name, the description and the premium mark from those fields, and wires the
 * install and favourite buttons. loadMap, showFavState and toggleFav are package-private hooks
 * that a subclass overrides to show stored favourites. They run in that order, so an overriding
 * loadMap must set every field the views read.
 */
package com.jallerix.appmapsminecraft.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepositoryImpl;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;
import com.jallerix.appmapsminecraft.utils.zipManager.ZipDownloader;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Detalle de un mapa del catalogo (argumento "id_map"): nombre, descripcion, imagenes, premium,
 * instalar y favorito.
 */
public class DetailFragment extends Fragment {

    /**
     * Every image name, the icon and each screenshot alike, is appended to this base as it stands.
     */
    static final String URL_RUTA_IMAGE = "https://appserver.example/MapsMC/android/images/";

    //Datos del mapa mostrado
    int ID, maps;
    String icon, name, url, description, download, id1, premium;
    List<String> images, tags;

    View rootView;
    /**
     * Kept as a field so showFavState can relabel it after each toggle.
     */
    Button btnFav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        // Must run before any view is filled, because every later step reads the fields it sets; a
        // bundle without the key yields ID 0.
        loadMap(getArguments().getInt("id_map"));

        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        ViewCompat.setTransitionName(image, "shared_image_v");
        loadPicture(image, icon);
        LinearLayout llImages = (LinearLayout) rootView.findViewById(R.id.ll_images);
        // A map with no screenshot list shows none; each screenshot gets full width, and its
        // height comes from the loaded picture.
        if (images != null) {
            for (String img : images) {
                ImageView iv = new ImageView(getContext());
                llImages.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                loadPicture(iv, img);
            }
        }

        ((TextViewPlus) rootView.findViewById(R.id.name)).setText(name.replace("\t", "").replace("&#8211;", "-")
                .replace("&#8217;", "'").replace("&#038;", "&").trim());
        ((TextViewPlus) rootView.findViewById(R.id.tv_description)).setText(description);
        // The mark stays visible for any value other than null, "no" or "0", so "yes" and "1" both
        // show it.
        if (premium == null || "no".equals(premium) || "0".equals(premium)) {
            rootView.findViewById(R.id.iv_premium_check).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btn_install_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installMap();
            }
        });
        btnFav = (Button) rootView.findViewById(R.id.btn_fav);
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFav();
            }
        });
        showFavState();
        return rootView;
    }

    void loadMap(int id) {
        // Reads the repository's cached catalogue, so the catalogue must have loaded successfully
        // before this screen opens.
        MinecraftMap map = MapsRepositoryImpl.getInstance(getContext()).getMaps().get(id);
        ID = map.getID();
        icon = map.getIcon();
        name = map.getName();
        url = map.getUrl();
        description = map.getDescription();
        images = map.getImages();
        tags = map.getTags();
        download = map.getDownload();
        id1 = map.getId1();
        premium = map.getPremium();
        maps = map.getMaps();
    }

    private void loadPicture(ImageView iv, String img) {
        Picasso.with(getContext())
                .load(URL_RUTA_IMAGE + img)
                .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder_image))
                .into(iv);
    }

    void showFavState() {
        // Favourite state is looked up by the map's url, not by its ID.
        boolean fav = new FavManager(url).loadAddonUrlJSON();
        btnFav.setText(fav ? R.string.fav_remove : R.string.fav_add);
    }

    void toggleFav() {
        // Saving passes every field so the stored favourite can later be shown without the
        // catalogue.
        if (new FavManager(url).loadAddonUrlJSON()) {
            new FavManager(url).deleteAddonURLJSON();
        } else {
            new FavManager(getActivity(), getContext(), ID, icon, name, url, description, images, tags, download, id1, premium, maps).saveAddonCreatedJSON();
        }
        // Re-reads the store instead of flipping the label, so the text matches what was actually
        // saved.
        showFavState();
    }

    /**
     * Un enlace .mcworld se rehace como fichero .mcworld en Descargas; cualquier otro se
     * descomprime en la carpeta de mundos de Minecraft.
     */
    void installMap() {
        // Example: a link ending "world.mcworld" gives "world" and ".mcworld"; "pack.zip" gives
        // "pack" and ".zip"; a bare "pack" stays "pack" with ext ".zip".
        String fileName = download.substring(download.lastIndexOf('/') + 1);
        String ext = fileName.endsWith(".mcworld") ? ".mcworld" : ".zip";
        if (fileName.endsWith(ext)) {
            fileName = fileName.substring(0, fileName.length() - ext.length());
        }
        ZipDownloader downloader = new ZipDownloader(getActivity(), getContext(), null, fileName, ext, ext);
        // DownloadAsync is an inner class, so it is created through this downloader and run with
        // the full link.
        downloader.new DownloadAsync().execute(download);
    }
}
