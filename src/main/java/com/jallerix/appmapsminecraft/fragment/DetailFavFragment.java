/*
 * Shows a saved favourite in place of a catalogue map, using the parent's layout, images and
 * install button. loadMap fills the same fields from the favourites store by ID, so the catalogue
 * is not needed. The button always reads as remove. Pressing it deletes the entry with the full
 * field set and pops the back stack, because the shown favourite no longer exists.
 */
package com.jallerix.appmapsminecraft.fragment;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;
import com.jallerix.appmapsminecraft.jsonInternal.FavMap;

/**
 * Detalle de un favorito (argumento "id_map"), leido de favs.json; el boton lo quita de favoritos.
 */
public class DetailFavFragment extends DetailFragment {

    @Override
    void loadMap(int id) {
        FavMap map = new FavManager(getActivity(), getContext()).loadAddonIDJSON(id).get(id);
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

    @Override
    void showFavState() {
        btnFav.setText(R.string.fav_remove);
    }

    @Override
    void toggleFav() {
        new FavManager(getActivity(), getContext(), ID, icon, name, url, description, images, tags, download, id1, premium, maps).deleteAddonIDJSON();
        getFragmentManager().popBackStack();
    }
}
