/*
 * Shows the maps held by the maps repository in a RecyclerView, with one column in portrait and
 * two in landscape, and filters them by search text or by tag. onCreateView builds the view once:
 * it copies MainFragment's search box text into tvSearch, and tvSearch's own watcher either
 * filters or, when empty, rebuilds the full list. onViewCreated sets up the grid and loads maps,
 * either at once from the repository's cache or later through the MapsRepository.Callback methods.
 * showMaps keeps the full set in allMaps, collects the distinct tags for the category list and
 * installs a fresh adapter with its click listener. Tapping a map opens DetailFragment with a
 * shared-image transition, unless the rating screen is due.
 */
package com.jallerix.appmapsminecraft.fragment.pagesFragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.adapter.CategoriasAdapter;
import com.jallerix.appmapsminecraft.adapter.MinecraftMapsAdapter;
import com.jallerix.appmapsminecraft.callback.CustomCallBack;
import com.jallerix.appmapsminecraft.fragment.DetailFragment;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepository;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepositoryImpl;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.kissrater.KissRateActivity;
import com.jallerix.appmapsminecraft.utils.androidCompControl.HideSoftKeyboard;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;
import com.jallerix.appmapsminecraft.utils.notifications.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class PageFragment02 extends Fragment implements MapsRepository.Callback  {


    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Filled by ButterKnife.bind in injectView; tvHour must be bound before addHour writes to it.
     */
    @Bind(R.id.rv_fragment02)RecyclerView rvMain;
    @Bind(R.id.tv_hour_update)TextViewPlus tvHour;

    /**
     * Static, so each newly built view of this class overwrites them.
     */
    public static LinearLayout llTags;
    public static ListView lvMenuCategorias;
    public static TextView tvSearch;

    MapsRepository repository;

    private boolean isListView = false;

    MinecraftMapsAdapter adapter;
    ArrayAdapter<String>adapterTags;
    StaggeredGridLayoutManager layoutManager;
    HideSoftKeyboard hideSoftKeyboard;
    Toast toast;
    MainFragment mainFragment;

    /**
     * The unfiltered set from the last showMaps; both filters start from it, so a new filter never
     * narrows an earlier filter's result.
     */
    Map<Integer, MinecraftMap> allMaps;
    /**
     * Distinct tags in first-seen order, without "maps"; a category row's position is its index
     * here.
     */
    List<String> tagsDiferentes;
    /**
     * Latest text of MainFragment.etSerach; filterSearch receives this value, not tvSearch's text.
     */
    private String strSearch;

    View rootView;


    CustomCallBack customCallBack;

    public static PageFragment02 newInstance(String param1, String param2) {
        PageFragment02 fragment = new PageFragment02();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public PageFragment02() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept, so the inflation, binding and listeners below are set up only once per
        // fragment instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_page02, container, false);
            injectView();
            addHour();
            mainFragment = new MainFragment();

            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);
            toast = new Toast(getContext());
            tvSearch = (TextView) rootView.findViewById(R.id.tv_search_page);
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);

            // With no search box yet, no search listeners are attached and only a log entry is
            // written.
            if (MainFragment.etSerach != null) {
                MainFragment.etSerach.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            strSearch = mainFragment.etSerach.getText().toString();
                            // Writing into tvSearch is what triggers filtering, through tvSearch's
                            // watcher below.
                            tvSearch.setText(strSearch);
                        } catch (Exception e) {
                            Crashlytics.log(1, "SEARCH ERROR", "PageFragment02");
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                MainFragment.etSerach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only Done closes the keyboard, but returning true marks every editor
                        // action as handled.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            hideSoftKeyboard.hideKey();
                        }
                        return true;
                    }
                });
            }
            else {
                Crashlytics.log(1, "SEARCH ERROR", "PageFragment02");
            }

            tvSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This runs with the old text. Typing "a" into an empty box first rebuilds the
                    // full list here, then onTextChanged filters it.
                    if (tvSearch.getText().toString().length() == 0) {
                        configureRvMain();
                        configRepository();
                        loadMaps();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering or reloading on this path happens only while tab position 1 is
                    // selected.
                    if (mainFragment.tabLayout.getSelectedTabPosition() == 1) {
                        if (tvSearch.getText().toString().length() != 0) {
                            filterSearch(adapter, strSearch);
                        } else {
                            configureRvMain();
                            configRepository();
                            loadMaps();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This runs whatever tab is selected. Clearing "a" to "" reloads here, and
                    // also in onTextChanged when tab 1 is selected.
                    if (tvSearch.getText().toString().length() == 0) {
                        configureRvMain();
                        configRepository();
                        loadMaps();
                    }
                }
            });

            lvMenuCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes tagsDiferentes. The category list is hidden after
                    // filtering.
                    if (mainFragment.tabLayout.getSelectedTabPosition() == 1){
                        filterTags(adapter, position);
                        hideTags();
                    }

                }
            });

        }
        return rootView;
    }

    private void showKissRate() {
        Intent intent = new Intent(getActivity(), KissRateActivity.class);
        startActivityForResult(intent, 999);
    }

    /**
     * Despite the name, the window is five days from the stored time. With nothing stored, it
     * records now and returns false. It writes only in that case, so a value stored at T gives
     * true at T+3 days and false from T+5 days onward.
     */
    public boolean alreadyRatedToday() {
        long timestamp = getActivity().getSharedPreferences("KissRate", Context.MODE_PRIVATE).getLong("KissRate", 0L);
        if (timestamp == 0L) {
            getActivity().getSharedPreferences("KissRate", Context.MODE_PRIVATE).edit().putLong("KissRate", System.currentTimeMillis()).apply();
            return false;
        } else {
            Date lastRated = new Date(timestamp);
            Date now = new Date();

            // 1000*60*60*24*5 is 432,000,000 ms, which fits in int arithmetic.
            long last = lastRated.getTime();
            long nwow = now.getTime();

            // Five days
            if (nwow - last < 1000 * 60 * 60 * 24 * 5) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // configRepository must come before loadMaps, which dereferences repository.
        // configureRvMain already calls detectScreenOri, so the call below repeats the same span
        // choice.
        configureRvMain();
        configRepository();
        loadMaps();
        detectScreenOri();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the hour rounded down. strftime's %k is the 0–23 hour padded with a space, so 14:37
     * shows "14:00" and 9:05 shows " 9:00".
     */
    private void addHour (){
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        String hora = today.format("%k"); // Hour in 24 hours format

        hora += ":00";

        tvHour.setText(getString(R.string.tv_update) + " " + hora);
    }

    private void injectView() {
        ButterKnife.bind(this, rootView);

    }

    /**
     * Android calls this only for changes the activity declares it handles. Landscape gives two
     * columns and portrait one; any other orientation leaves the span as it was. layoutManager
     * must already exist from configureRvMain.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);

            isListView = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutManager.setSpanCount(1);
            isListView = false;

        }
    }

    private void detectScreenOri(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);

            isListView = true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutManager.setSpanCount(1);
            isListView = false;
        }
    }

    /**
     * This always starts with one column. Only detectScreenOri and onConfigurationChanged switch
     * it to two, and detectScreenOri runs here for the current orientation.
     */
    private void configureRvMain() {
        // Overwritten by detectScreenOri for landscape or portrait.
        isListView = true;
        layoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
        detectScreenOri();
    }

    private void configRepository() {
        // Every loadMaps call in this class is preceded by this one, so repository is set whenever
        // loadMaps runs.
        repository = MapsRepositoryImpl.getInstance(getContext());
    }

    private void loadMaps() {
        // Cached maps are shown at once. Otherwise this fragment is passed as the callback, and
        // the result arrives in onMapsLoadSuccess or onMapsLoadError.
        if (repository.hasMaps()) {
            showMaps(repository.getMaps());
        } else {
            repository.requestMaps(this);
        }
    }

    @Override
    public void onMapsLoadSuccess(Map<Integer, MinecraftMap> maps) {
        showMaps(maps);
    }

    @Override
    public void onMapsLoadError(String error) {
        // getString throws when the fragment is not attached, so an error arriving after detach is
        // swallowed.
        try {
            toast.addToast(getString(R.string.no_connection));
        } catch (Exception e) {
        }
    }

    private void showMaps(Map<Integer, MinecraftMap> maps) {
        allMaps = maps;

        // Example: maps tagged [maps, pvp] and [pvp, parkour] give [maps, pvp, parkour], and
        // loadTags then drops "maps".
        tagsDiferentes = new ArrayList<>();

        for (MinecraftMap minecraftMap : maps.values()) {
            Log.d("PEPE", String.valueOf(minecraftMap.getName()));
            List<String> maps_list = minecraftMap.getTags();
            for (String tag : maps_list) {
                if (!tagsDiferentes.contains(tag)) {
                    tagsDiferentes.add(tag);
                }
            }
        }

        loadTags();

        // A fresh adapter over the full set replaces any filtered one. The click listener must be
        // set again because it belongs to the adapter.
        adapter = new MinecraftMapsAdapter(getContext(), maps);
        rvMain.setAdapter(adapter);
        rvMain.setItemViewCacheSize(5);

        setOnItemClickListener();

    }

    private void setOnItemClickListener() {
        MinecraftMapsAdapter.OnItemClickListener onItemClickListener = new MinecraftMapsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Type and id come from the adapter's current contents, which a filter may have
                // replaced.
                int viewType = adapter.getItemViewType(position);
                final int map_id = (int) adapter.getItemId(position);
                hideSoftKeyboard.hideKey();

                // Example: tapping position 5 (the sixth item) while alreadyRatedToday is false
                // opens the rating screen instead of the map. Positions 0–4 always go on. Only
                // view type 0 opens a detail page.
                if (position >= 5 && !alreadyRatedToday()) {
                    showKissRate();
                } else {

                    if (viewType == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Transition APIs exist only from Lollipop on, so older devices
                                // get no animation.
                                PageFragment02.this.setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                                PageFragment02.this.setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                        }

                        ImageView img_shared = (ImageView) itemView.findViewById(R.id.image);
                        DetailFragment detailFragment = new DetailFragment();
                        Bundle bundle = new Bundle();
                        // DetailFragment reads the map id under "id_map".
                        bundle.putInt("id_map", map_id);
                        detailFragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            detailFragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                            detailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                        }
                        // Replaces the activity's whole content and adds the change to the back
                        // stack, so Back returns here. The shared element name must match the
                        // transition name of the image in DetailFragment.
                        fragmentTransaction.replace(android.R.id.content, detailFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.addSharedElement(img_shared, "shared_image_v");
                        fragmentTransaction.commit();
                    }
                }

            }
        };

        adapter.setOnItemClickListener(onItemClickListener);
    }

    private void loadTags() {
        // ArrayUtils.removeElement and List.remove each drop only the first "maps". That is enough
        // because the list holds no duplicates.
        String[] arrTags = tagsDiferentes.toArray(new String[tagsDiferentes.size()]);

        // The "maps" tag leaves the list too, so filterTags reads the tag at the position shown.
        tagsDiferentes.remove("maps");
        List<String> arrTagsInter = Arrays.asList(ArrayUtils.removeElement(arrTags, "maps"));
        // When detached, for example when maps arrive through the callback late, the list gets no
        // adapter, but tagsDiferentes is still updated.
        if (getContext() != null) {
            adapterTags = new CategoriasAdapter(getContext(), R.layout.row_tags_main, arrTagsInter);
            lvMenuCategorias.setAdapter(adapterTags);
            adapterTags.notifyDataSetChanged();
        }

    }

    private void filterSearch(MinecraftMapsAdapter adapter, String strSearch) {

        strSearch = strSearch.toLowerCase();
        //Create New Maps
        Map<Integer, MinecraftMap> mapsFilter = new HashMap<>();

        //Busco en el hashmap los Maps con la busqueda
        for(Map.Entry<Integer, MinecraftMap> map: allMaps.entrySet()){

            //Almaceno la lista de Tags de los Maps
            List<String> listTags = new ArrayList<>(map.getValue().getTags());
            // A lowercased copy; the map's own tag list stays as the tag list shows it.
            replace(listTags);
            //Convierto la descripcion y nombre en minusculas
            String name = map.getValue().getName().toLowerCase();
            // Below, a tag must equal the search exactly, while name and description match by
            // substring. Example: "pvp" matches tag "PvP" and name "Epic PVP Arena"; "pv" misses
            // that tag but still matches the name.
            String description = map.getValue().getDescription().toLowerCase();

            //Si encuentro la busqueda en los tags, el nombre o la descripcion almaceno el map en mapsFilter
            if (listTags.contains(strSearch) || name.contains(strSearch) || description.contains(strSearch)) {
                mapsFilter.put(map.getKey(), map.getValue());
            }
        }
        // An empty result leaves the adapter with no maps.
        adapter.actualizar(mapsFilter);
    }

    /**
     * posTag indexes tagsDiferentes, which lines up with the category rows because loadTags
     * dropped "maps" from both.
     */
    private void filterTags(MinecraftMapsAdapter adapter, int posTag){

        //Obtenemos el tag filtrado
        String strTag = tagsDiferentes.get(posTag);

        //Create New Maps
        Map<Integer, MinecraftMap> mapsFilter = new HashMap<>();

        //Busco en el hashmap los Maps con ese Tag
        for(Map.Entry<Integer, MinecraftMap> map: allMaps.entrySet()){

            //Almaceno la lista de Tags de los Maps
            List<String> listTags = map.getValue().getTags();

            //Si encuentro el tag lo almaceno en mapsFilter
            if (listTags.contains(strTag)) {
                // Unlike filterSearch, tag matching here is exact and case-sensitive against the
                // original tag lists.
                mapsFilter.put(map.getKey(), map.getValue());
            }
            // This runs once per entry with the matches so far, so the last pass leaves every
            // match. With an empty allMaps it never runs.
            adapter.actualizar(mapsFilter);
        }
    }

    //Change a list to lowercase
    public static void replace(List<String> stringList) {
        // Rewrites in place through ListIterator.set, so the list must support set. filterSearch
        // passes its own ArrayList copy.
        for (ListIterator<String> iter = stringList.listIterator(); iter.hasNext(); ) {
            final String element = iter.next();
            iter.set(element.toLowerCase());
        }
    }

    private void hideTags(){

        // Both branches end with the list GONE. The slide_up animation, with the
        // anim_duration_long duration, is set up only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            slideDown.setDuration(this.getContext().getResources().getInteger(R.integer.anim_duration_long));
            lvMenuCategorias.setAnimation(slideDown);
            lvMenuCategorias.animate();
            slideDown.start();
            lvMenuCategorias.setVisibility(View.GONE);

        } else {
            lvMenuCategorias.setVisibility(View.GONE);
        }
    }
}
