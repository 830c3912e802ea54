package com.jallerix.appmapsminecraft.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;
import com.jallerix.appmapsminecraft.utils.screenManager.PXDPManager;
import com.jallerix.appmapsminecraft.utils.sharedPreferences.SharedPreferencesControl;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

/**
 *
 * Adaptador implementado en el CardView para desplegar todos los mapas que se pueden descargar
 * a manera de tarjetas
 */
public class MinecraftMapsAdapter extends RecyclerView.Adapter<MinecraftMapsAdapter.ViewHolder> {

    /**
     * Ruta base de las imagenes en el servidor y nombre de la imagen por default
     */
    private static final String URL_RUTA_IMAGE = "https://appserver.example/MapsMC/android/images/";
    private static final String URL_RUTA_IMAGE_DEFAULT = "img_default.png";

    /**
     * Tipos de fila del recycler view: anuncios nativos de admobs o
     * mapas que se pueden descargar...
     */
    private static final int AD_TYPE = 1;
    /**
     * Ad rows are type 1 and map rows are type 0. getItemViewType only ever returns these two
     * values.
     */
    private static final int CONTENT_TYPE = 0;

    /**
     * Frecuencia con el cual se irán generando los anuncios
     */
    private static final int LIST_AD_DELTA = 5;

    OnItemClickListener itemClickListener;

    private Context context;

    private Map<Integer, MinecraftMap> maps;

    MinecraftMap map;

    AdSize adSize = null;

    /**
     * Posicion (base 1) de la ultima fila cuyo tipo se consulto
     */
    private int pos;

    /**
     * Estado de compra de la version completa y de la eliminacion de anuncios
     */
    int stateFull;
    /**
     * Purchase flags: 0 means not bought. Ad rows appear only while both are 0. The constructor
     * reads them, and every ViewHolder constructor reads them again.
     */
    int stateNoAds;

    //Lista donde se colocarán las keys de cada mapa
    ArrayList<Integer> keys;

    /**
     *
     * @param context
     * @param maps
     */
    public MinecraftMapsAdapter(Context context, Map<Integer, MinecraftMap> maps) {
        this.context = context;
        this.maps = maps;
        // Keys are shuffled with a seed from System.nanoTime(), so row order differs on every
        // construction and is not stable across instances.
        keys = new ArrayList<Integer>(maps.keySet());
        //Randomizer generado para shuffle
        long seed = System.nanoTime();
        Collections.shuffle(keys, new Random(seed));
        //Recorre el arreglo para obtener los mapas...
        for (int key: keys) {
            MinecraftMap temp = maps.get(key);
        }
        SharedPreferencesControl spcShared = new SharedPreferencesControl(context);
        stateNoAds = spcShared.SharedReadInt("EstadoBanner", "BannerComprado");
        stateFull = spcShared.SharedReadInt("EstadoFullVersion", "FullVersionComprado");
    }

    /**
     *
     * @param map
     */
    public void actualizar(Map<Integer, MinecraftMap> map){
        // Each update reshuffles the keys, so the order of existing maps changes as well.
        this.maps = map;
        this.notifyDataSetChanged();
        keys = new ArrayList<Integer>(this.maps.keySet());
        //Randomizer generado para shuffle
        long seed = System.nanoTime();
        Collections.shuffle(keys, new Random(seed));
        //Recorre el arreglo para obtener los mapas...
        for (int key: keys) {
            MinecraftMap temp = map.get(key);
        }
    }

    @Override
    public int getItemCount() {
        // Ad rows are added to this count, one after every four maps while nothing is bought.
        // For example, with 10 maps and no purchases, positions 4 and 9 are ads and all 10 maps
        // appear in the other 10 positions.
        return maps.size() + (stateFull == 0 && stateNoAds == 0 ? maps.size() / (LIST_AD_DELTA - 1) : 0);
    }

    /**
     * Index in keys of the map at this position: the ad rows before it are skipped.
     */
    private int mapIndex(int position) {
        return stateFull == 0 && stateNoAds == 0 ? position - (position + 1) / LIST_AD_DELTA : position;
    }

    @Override
    public long getItemId(int position) {
        return keys.get(mapIndex(position));
    }


    //Metodo que nos ayudara a generar nuestros items con diferentes tipos dependiendo de la posicion
    @Override
    public int getItemViewType(int position) {
        // pos is 1-based. Position 4 gives pos 5, and 5 % 5 == 0 makes it an ad, so ads fall at
        // positions 4, 9, 14 and so on.
        pos = position+1;

        if (pos % LIST_AD_DELTA == 0 && stateFull == 0 && stateNoAds == 0) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }


    @Override
    public MinecraftMapsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /**
         * Podremos generar el ViewHolder y hacerle el respectivo inflate al row de mapa o al row
          * de nuestro anuncio...
         */
        View view = null;
        // Both row layouts share the same ViewHolder class. Only the views present in the inflated
        // layout get non-null fields.
        switch (viewType){
            case CONTENT_TYPE:
                //Cargamos el layout manualmente...
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main, parent, false);
                break;
            case AD_TYPE:
                // When the view type is AD_TYPE, return an adLayout with a Banner Ad.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_native_admob, parent, false);
                break;

        }

        //Creamos el holder y retornamos su inflato correspondiente...
        MinecraftMapsAdapter.ViewHolder holder = new MinecraftMapsAdapter.ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MinecraftMapsAdapter.ViewHolder holder, int position) {
        // The type is recomputed from the position, which also updates pos.
        switch (getItemViewType(position)) {
            //En caso de que sea contenido lo descargaremos
            case CONTENT_TYPE:
                // Skips binding when the map index is at or past the number of maps.
                if (maps.size() > mapIndex(position)) {
                    //Obtenemos el mapa dependiendo de la posicion...
                    map = maps.get(keys.get(mapIndex(position)));

                    String isPremium = map.getPremium();


                    FavManager favManager;
                    String urlMap;
                    urlMap = map.getUrl();
                    favManager = new FavManager(urlMap);

                    //Comprobamos si esta agregado a favoritos o no; una fila reciclada trae las marcas del mapa anterior
                    holder.ivFavCheck.setBackground(null);
                    holder.ivPremCheck.setVisibility(View.VISIBLE);
                    if (favManager.loadAddonUrlJSON()) {
                        holder.ivFavCheck.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_add));
                    }

                    String nameMap = map.getName()
                            .replace("	", "")
                            .replace("&#8211;", "-")
                            .replace("&#8217;", "'")
                            .replace("&#038;", "&");

                    //Comprobamos si es premium o no
                    if (isPremium != null) {
                        if ("no".equals(isPremium) || "0".equals(isPremium)) {
                            holder.ivPremCheck.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivPremCheck.setVisibility(View.GONE);
                    }

                    //Colocamos el nombre del mapa
                    holder.name.setText(nameMap.trim());
                    //Un método para apurar todas las imágenes...
                    loadPicture(holder, map);
                }
                break;
            //En caso de que sea un anuncio, lo imprimiremos por medio de las respectivas funciones...
            case AD_TYPE:
                // The purchase flags are checked again at bind time, so no ad loads once either
                // purchase is read as non-zero.
                if (stateFull == 0 && stateNoAds == 0) {
                    loadAdsView(holder.adView, holder.adContainer);
                }
                break;
        }
    }



    /**
     * Carga el anuncio utilizado para mostrar publicidad de forma interna en la aplicación
     * dentro del contenedor indicado...
     * @param adViewNative
     * @param ll_adContainer
     */
    public void loadAdsView(AdView adViewNative, LinearLayout ll_adContainer) {

        PXDPManager pxdm = new PXDPManager(context);

        // A fresh AdView is created and added to the row's container on every bind of an ad row.
        final AdView adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.id_native));

        // Remove the RecyclerView item's dynamic AdView if it already
        // has one. This is necessary because the RecyclerView recycles items.
        if (ll_adContainer.getChildCount() > 0) {
            ll_adContainer.removeAllViews();
        }

        ll_adContainer.addView(adView);


        // adsize no es exacto !
        int widthDp = pxdm.pxToDp(new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT).getWidthInPixels(context));

        // The starting width is the full-width ad size in pixels converted to dp through
        // PXDPManager.
        boolean isPortrait = detectScreenOri();

        // Portrait halves the width and then subtracts 28 dp; landscape only subtracts 28 dp. For
        // example, 360 dp in portrait gives 152 dp, and 640 dp in landscape gives 612 dp.
        if (isPortrait) {
            widthDp = widthDp / 2;
            widthDp = widthDp - 28;
        } else if (!isPortrait) {
                widthDp = widthDp - 28;
        }

        // A custom size of widthDp by 180 dp. The field is overwritten on every ad bind.
        adSize = new AdSize(widthDp, 180);
        adView.setAdSize(adSize);



        // The request registers one device id as a test device.
        AdRequest adRequest = new AdRequest.Builder()
               .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

    }



    /**
     * Rutina para detecar la orientacion de la pantalla...
     * @return
     */
    private boolean detectScreenOri() {
        int screenOrientation;
        screenOrientation = context.getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT counts as portrait. Landscape and undefined orientations both
        // return false.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Metodo implementado para colocar las miniaturas asociadas a cada mapa y poderlas visualizar
     * dentro de las tarjetas de recyclerview como se deben de ver...
     * @param holder
     * @param map
     */
    private void loadPicture(MinecraftMapsAdapter.ViewHolder holder, MinecraftMap map) {
        Picasso.with(context)
                .load(URL_RUTA_IMAGE + map.getIcon())
                .placeholder(context.getResources().getDrawable(R.drawable.placeholder_image))
                .into(holder.image);
    }

    /**
     * Metodo para la utilizacion de un escuchador de los clicks producidos en el RecyclerView...
     * @param onItemClickListener
     */
    public void setOnItemClickListener(MinecraftMapsAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * OnItemClickListener para poder utilizar una "llamada" y obtener un
     * valor entero de la posicion en que fue clicada la vista
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //Componentes de interfaz que serán llamados de forma recurrente dentro de los mapas...
        public RelativeLayout mainContainer;
        public TextViewPlus name;
        public LinearLayout nameContainer;
        public LinearLayout adMain;
        public LinearLayout adContainer;
        public ImageView image;
        public ImageView imageView;
        public ImageView ivFavCheck;
        public ImageView ivPremCheck;
        public AdView adView;
        public CardView cardView;

        //Preferencias guardadas...
        SharedPreferencesControl spcShared;

        //Establecemos el viewHolder de manera manual incluyendo todos los objetos que componen el
        //row original
        public ViewHolder(View itemView) {
            super(itemView);


            // findViewById returns null for ids absent from the inflated layout, so content fields
            // are null in ad holders and ad fields are null in content holders.
            this.mainContainer = (RelativeLayout) itemView.findViewById(R.id.main_container);
            this.name = (TextViewPlus) itemView.findViewById(R.id.name);
            this.nameContainer = (LinearLayout) itemView.findViewById(R.id.name_container_bot);
            this.adMain = (LinearLayout) itemView.findViewById(R.id.ll_ad_main);
            this.adContainer = (LinearLayout) itemView.findViewById(R.id.ll_ad_container);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.imageView = (ImageView) itemView.findViewById(R.id.btn_install_map);
            this.ivFavCheck = (ImageView) itemView.findViewById(R.id.iv_fav_check);
            this.ivPremCheck = (ImageView) itemView.findViewById(R.id.iv_premium_check);
            this.cardView = (CardView) itemView.findViewById(R.id.placeCard);

            // Every new holder re-reads the stored purchase state into the adapter's shared
            // fields. A purchase change only affects rows bound after a holder is created.
            spcShared = new SharedPreferencesControl(context);
            //leemos el estado de las compras...
            stateNoAds = spcShared.SharedReadInt("EstadoBanner", "BannerComprado");
            stateFull = spcShared.SharedReadInt("EstadoFullVersion", "FullVersionComprado");


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //Verificamos que el itemClick se implemento de manera correcta antes de hacer la llamada..
            if (itemClickListener != null) {
                // Passes the row view. The position may be RecyclerView.NO_POSITION (-1) while the
                // row is being removed or updated.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
