package com.jallerix.appmapsminecraft.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;
import com.jallerix.appmapsminecraft.jsonInternal.FavMap;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/**
 *
 * Adaptador de recyclerViews para seccion de favoritos
 */


public class MinecraftFavAdapter extends RecyclerView.Adapter<MinecraftFavAdapter.ViewHolder> {

    /**
     * Ruta base de las imagenes en el servidor y nombre de la imagen por default
     */
    private static final String URL_RUTA_IMAGE = "https://appserver.example/MapsMC/android/images/";
    private static final String URL_RUTA_IMAGE_DEFAULT = "img_default.png";

    MinecraftFavAdapter.OnItemClickListener itemClickListener;

    private Context context;

    /**
     * Rows follow the keys list built from this map's key set, so row order is the map's iteration
     * order.
     */
    private Map<Integer,FavMap> maps;

    FavMap map;

    //Lista donde se colocarán las keys de cada mapa
    ArrayList<Integer> keys;

    /**
     *
     * @param context
     * @param maps
     */
    public MinecraftFavAdapter(Context context, Map<Integer,FavMap> maps) {
        this.context = context;
        this. maps =  maps;
        //Obtiene todas las keys en maps y los guarda en un array
        keys = new ArrayList<Integer>(maps.keySet());
        //Recorre el arreglo para obtener los datos de cada map...
        for (int key: keys) {
            FavMap temp = maps.get(key);
        }
    }

    /**
     *
     * @param map
     */
    public void actualizar(Map<Integer,FavMap> map){
        // Replaces the source map and rebuilds keys from its key set. getItemCount reads
        // maps.size() while positions index keys, so both must come from the same map.
        this. maps = map;
        this.notifyDataSetChanged();
        keys = new ArrayList<Integer>(this. maps.keySet());
        //Recorre el arreglo para obtener los mapas...
        for (int key: keys) {
            FavMap temp = map.get(key);
        }
    }

    @Override
    public int getItemCount() {
        // Matches keys.size() because keys is always built from this map's key set.
        return  maps.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the map key, so ids follow the map entry rather than the row position.
        return keys.get(position);
    }

    @Override
    public MinecraftFavAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Cargamos el layout manualmente...
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_main,parent,false);
        MinecraftFavAdapter.ViewHolder holder = new MinecraftFavAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MinecraftFavAdapter.ViewHolder holder, int position) {
        //Obtenemos el mapa dependiendo de la posicion...
        map = maps.get(keys.get(position));


        // The premium flag is a string. Only "no" or "0" hide the badge; any other non-null value
        // shows it (a recycled row may have hidden it).
        String isPremium = map.getPremium();
        holder.ivPremCheck.setVisibility(View.VISIBLE);

        FavManager favManager;
        String urlMap;
        urlMap = map.getUrl();
        favManager = new FavManager(urlMap);

        // Removes tab characters and turns three HTML entities (en dash, right single quote,
        // ampersand) into plain text before display.
        String nameMap = map.getName()
                .replace("	","")
                .replace("&#8211;","-")
                .replace("&#8217;","'")
                .replace("&#038;","&");

        //Comprobamos si es premium o no
        if(isPremium != null){
            if ("no".equals(isPremium) || "0".equals(isPremium)) {
                holder.ivPremCheck.setVisibility(View.GONE);
            }
        }else{
            // A missing premium flag counts as not premium.
            holder.ivPremCheck.setVisibility(View.GONE);
        }

        //Colocamos el nombre del mapa
        holder.name.setText(nameMap.trim());
        //Un método para apurar todas las imágenes...
        loadPicture(holder, map);
    }




    private void loadPicture(MinecraftFavAdapter.ViewHolder holder, FavMap map) {
        // The icon URL is the fixed image base path plus the map's icon name. The placeholder
        // shows until Picasso loads the image into the row.
        Picasso.with(context)
                .load(URL_RUTA_IMAGE+map.getIcon())
                .placeholder(context.getResources().getDrawable(R.drawable.placeholder_image))
                .into(holder.image);
    }

    /**
     * Metodo para la utilizacion de un escuchador de los clicks producidos en el RecyclerView...
     * @param onItemClickListener
     */
    public void setOnItemClickListener(MinecraftFavAdapter.OnItemClickListener onItemClickListener) {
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

        public LinearLayout mainContainer;
        public TextViewPlus name;
        public LinearLayout nameContainer;
        public ImageView image;
        public ImageView ivFavCheck;
        public ImageView ivPremCheck;

        //Establecemos el viewHolder de manera manual incluyendo todos los objetos que componen el
        //row original
        public ViewHolder(View itemView) {
            super(itemView);
            this.mainContainer = (LinearLayout) itemView.findViewById(R.id.main_container);
            this.name = (TextViewPlus) itemView.findViewById(R.id.name);
            this.nameContainer = (LinearLayout) itemView.findViewById(R.id.name_container_bot);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.ivFavCheck = (ImageView) itemView.findViewById(R.id.iv_fav_check);
            this.ivPremCheck = (ImageView) itemView.findViewById(R.id.iv_premium_check);
            // The whole row is clickable and reports through onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //Verificamos que el itemClick se implemento de manera correcta antes de hacer la llamada..
            if(itemClickListener != null) {
                // Passes the row view, not the clicked child. getAdapterPosition() can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed or updated.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
