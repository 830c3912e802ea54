package com.jallerix.appmapsminecraft.jsonOnline;

import java.util.Map;

/**
 * Fuente de los mapas del catalogo online.
 */
public interface MapsRepository {

    boolean hasMaps();

    Map<Integer, MinecraftMap> getMaps();

    /**
     * Pide el catalogo; la respuesta llega en el hilo principal.
     */
    void requestMaps(Callback callback);

    interface Callback {
        void onMapsLoadSuccess(Map<Integer, MinecraftMap> maps);

        void onMapsLoadError(String errorMessage);
    }
}
