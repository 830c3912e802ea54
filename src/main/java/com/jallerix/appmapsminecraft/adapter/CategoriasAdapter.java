/*
 * Shows each string of a list as one row, writing it into the tv_tag_name TextView of a layout
 * whose resource id the constructor receives; getView reuses a recycled row when one is given.
 */
package com.jallerix.appmapsminecraft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallerix.appmapsminecraft.R;

import java.util.List;

/**
 * Adaptador de List View para las categorias disponibles
 */
public class CategoriasAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int id;
    private List<String> items ;

     public CategoriasAdapter(Context context, int textViewResourceId, List<String> objects) {
           super(context, textViewResourceId, objects);
           mContext = context;
        // The same id is inflated for every new row in getView, so that layout must contain
        // tv_tag_name.
        id = textViewResourceId;
        items = objects;
       }
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row is inflated only when the list offers no recycled view.
        if (v == null) {
         LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(id, null);
        }

           TextView tv_tag_name = (TextView) v.findViewById(R.id.tv_tag_name);

            // A null item leaves the text unchanged, so a reused row keeps its earlier label.
            if (items.get(position) != null )
            {
                tv_tag_name.setText(items.get(position));
            }
        return v;
       }
}
