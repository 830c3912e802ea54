/*
 * Shows the locally saved maps in a RecyclerView grid and lets the user narrow them by free-text
 * search or by picking a tag from a category list. Maps are read through FavManager and handed to
 * showMaps, which also collects the distinct tags for the category ListView. allMaps keeps the
 * full set, so each filter builds its result from it and passes that to the adapter's actualizar.
 * Text typed in MainFragment.etSerach is copied into strSearch and the static tvSearch, whose own
 * watcher then runs the search filter, so tvSearch links the two fragments. Tapping a map opens
 * DetailFavFragment over the content area with a shared image transition.
 */
package com.jallerix.appmapsminecraft.fragment.pagesFragments;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionInflater;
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
import com.jallerix.appmapsminecraft.adapter.MinecraftFavAdapter;
import com.jallerix.appmapsminecraft.callback.CustomCallBack;
import com.jallerix.appmapsminecraft.fragment.DetailFavFragment;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;
import com.jallerix.appmapsminecraft.jsonInternal.FavMap;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepository;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepositoryImpl;
import com.jallerix.appmapsminecraft.utils.androidCompControl.HideSoftKeyboard;
import com.jallerix.appmapsminecraft.utils.notifications.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class PageFragment01 extends Fragment  {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * strSearch holds the latest text of MainFragment.etSerach and is what filterSearch matches
     * against.
     */
    private String mParam1, mParam2, strSearch;

    View rootView;
    Toast toast;
    StaggeredGridLayoutManager layoutManager;
    HideSoftKeyboard hideSoftKeyboard;
    MainFragment mainFragment;
    CustomCallBack customCallBack;
    /**
     * True when the grid has two columns (landscape), false for one column (portrait).
     */
    private boolean isListView = false;

    ArrayAdapter<String> adapterTags;

    MapsRepository repository;

    /**
     * Static so other classes can reach the search label, the tag list and its container; each
     * onCreateView of a new instance overwrites them.
     */
    public static TextView tvSearch;
    public static ListView lvMenuCategorias;
    public static LinearLayout llTags;
    MinecraftFavAdapter adapter;

    /**
     * Distinct tags of all loaded maps, in the order first met; filterTags indexes it by the
     * tapped list row.
     */
    List<String> tagsDiferentes;
    /**
     * Full unfiltered set keyed by map id; both filters build their result from it rather than
     * from what the adapter currently shows.
     */
    Map<Integer, FavMap> allMaps;


    /**
     * Filled by ButterKnife in injectView and null until then.
     */
    @Bind(R.id.rv_fragment02) RecyclerView rvMain;

    public PageFragment01() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle so they survive re-creation by the platform;
     * onCreate reads them back.
     */
    public static PageFragment01 newInstance(String param1, String param2) {
        PageFragment01 fragment = new PageFragment01();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (rootView == null) {
            // rootView is kept across view re-creation, so returning from the back stack reuses
            // the same view and the listeners below are attached only once.
            rootView = inflater.inflate(R.layout.fragement_page01, container, false);
            // Inject View
            injectView();
            setHasOptionsMenu(true);
            mainFragment = new MainFragment();
            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);
            toast = new Toast(getContext());
            tvSearch = (TextView) rootView.findViewById(R.id.tv_search_page);
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);

                // etSerach belongs to MainFragment and may not exist yet; if it is null, the
                // search link is skipped for the life of this cached view and only a log entry
                // records it.
                if (MainFragment.etSerach != null) {
                    MainFragment.etSerach.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Reading etSerach gives its whole current text; setting tvSearch
                                // fires tvSearch's watcher below, which does the filtering.
                                strSearch = MainFragment.etSerach.getText().toString();
                                tvSearch.setText(strSearch);
                            } catch (Exception e) {
                                Crashlytics.log(1, "SEARCH ERROR", "PageFragment01");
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
                            // Only the Done key hides the keyboard, but returning true consumes
                            // every editor action, so the IME's default handling does not run.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                hideSoftKeyboard.hideKey();
                            }
                            return true;
                        }
                    });
                } else {
                    Crashlytics.log(1, "SEARCH ERROR", "PageFragment01");
                }

                tvSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        // Empty text just before a change means a new search is starting, so the
                        // grid and the maps are rebuilt from storage first; typing the first
                        // letter into a cleared field reloads all maps before filtering.
                        if (tvSearch.getText().toString().length() == 0) {
                            configureRvMain();
                            configRepository();
                            loadMaps();
                        }

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering applies only while the first tab is selected, and it uses
                        // strSearch, which the etSerach watcher set just before calling setText.
                        if (mainFragment.tabLayout.getSelectedTabPosition() == 0) {
                            filterSearch(adapter, strSearch);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                lvMenuCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is the tapped row of the category list, which lines up with
                        // tagsDiferentes; the list then slides away.
                        if (mainFragment.tabLayout.getSelectedTabPosition() == 0) {
                            filterTags(adapter, position);
                            hideTags();
                        }
                    }
                });

        }
        return rootView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on every view creation, including a return from the back stack, so the grid and the
        // map list are rebuilt from storage each time.
        configureRvMain();
        configRepository();
        loadMaps();
        detectScreenOri();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void injectView() {
        // ButterKnife
        ButterKnife.bind(this, rootView);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape shows two columns and portrait one; any other orientation value keeps the
            // current span count.
            layoutManager.setSpanCount(2);
            isListView = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutManager.setSpanCount(1);
            isListView = false;
        }
    }

    private void detectScreenOri() {
        // Same rule as onConfigurationChanged, read from the current configuration; layoutManager
        // must already exist, so configureRvMain has to run first.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
            isListView = true;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(1);
            isListView = false;
        }
    }

    private void configureRvMain() {
        // RecyclerView
        isListView = true;
        // A fresh manager starts with one vertical column; detectScreenOri then raises it to 2 in
        // landscape.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
        detectScreenOri();

    }

    private void configRepository() {
        repository = MapsRepositoryImpl.getInstance(getContext());
    }

    private void loadMaps() {

        // Maps come from the JSON saved through FavManager, keyed by integer id, and go straight
        // to showMaps.
        FavManager fmanager = new FavManager(getActivity(), getContext());
        showMaps(fmanager.loadAddonCreatedJSON());

    }

    private void showMaps(Map<Integer, FavMap> maps) {
        allMaps = maps;
        // Tags are gathered without duplicates in the order met: maps tagged [a, b] and [b, c]
        // give [a, b, c].
        tagsDiferentes = new ArrayList<>();
        for (FavMap m : maps.values()) {
            for (String t : m.getTags()) {
                if (!tagsDiferentes.contains(t)) {
                    tagsDiferentes.add(t);
                }
            }
        }
        loadTags();
        // A new adapter replaces any previous one and loses its click listener, so
        // setOnItemClickListener is called again on each load.
        adapter = new MinecraftFavAdapter(getContext(), maps);
        rvMain.setAdapter(adapter);
        // Keeps up to five off-screen item views ready for reuse without rebinding.
        rvMain.setItemViewCacheSize(5);
        setOnItemClickListener();
    }

    private void setOnItemClickListener() {
        MinecraftFavAdapter.OnItemClickListener onItemClickListener = new MinecraftFavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                // The adapter's item id is narrowed to int and passed to DetailFavFragment under
                // the key id_map.
                final long selectedMap = adapter.getItemId(position);

                int idMap = (int) selectedMap;

                // Ocultar teclado
                hideSoftKeyboard.hideKey();

                // Transition APIs exist only from Lollipop (API 21), so older devices get a plain
                // fragment replace.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                }

                ImageView imgVwShared = (ImageView) itemView.findViewById(R.id.image);

                DetailFavFragment detailPost = new DetailFavFragment();
                Bundle args = new Bundle();
                args.putInt("id_map", idMap);
                detailPost.setArguments(args);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    detailPost.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                    detailPost.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                }
                // Replaces the activity's whole content area; adding the transaction to the back
                // stack lets Back return to this list.
                ft.replace(android.R.id.content, detailPost);
                ft.addToBackStack(null);
                // Pairs this row's image with the view carrying transition name shared_image_v in
                // the detail fragment, so the shared_image_view transition can animate it.
                ft.addSharedElement(imgVwShared, "shared_image_v");
                ft.commit();

            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
    }


    private void loadTags() {
        // With no tags, the category list keeps whatever adapter it already had.
        if (tagsDiferentes.size() > 0) {
            // The "maps" tag is left out of the category list and of tagsDiferentes, so filterTags
            // reads the tag at the position shown. Arrays.asList returns a fixed-size list.
            tagsDiferentes.remove("maps");
            List<String> st_list = Arrays.asList(ArrayUtils.removeElement(tagsDiferentes.toArray(new String[tagsDiferentes.size()]), "maps"));

            // Skipped when the fragment is detached, since the adapter needs a context.
            if (getContext() != null) {
                adapterTags = new CategoriasAdapter(getContext(), R.layout.row_tags_main, st_list);
                lvMenuCategorias.setAdapter(adapterTags);
                adapterTags.notifyDataSetChanged();
            }
        }
    }

    private void filterSearch(MinecraftFavAdapter fadapter, String str) {
        // Tags, name and description are compared in lower case
        if (str != null) {
            str = str.toLowerCase();
        }
        Map<Integer, FavMap> filterMap = new HashMap<Integer, FavMap>();
        for (Map.Entry<Integer, FavMap> entries : allMaps.entrySet()) {
            // A lowercased copy; the map's own tags stay as the tag list shows them.
            List<String> tags = new ArrayList<>(entries.getValue().getTags());
            replace(tags);
            String nam = entries.getValue().getName().toLowerCase();
            String desc = entries.getValue().getDescription().toLowerCase();
            // Tags must equal the search exactly, while name and description match on a substring:
            // searching "cast" keeps a map named "Big Castle" but not one whose only match is the
            // tag "Castle", while "castle" keeps both.
            if (tags.contains(str) || nam.contains(str) || desc.contains(str)) {
                filterMap.put(entries.getKey(), entries.getValue());
            }
        }
        // actualizar receives a new map each time, so allMaps is never narrowed by a search.
        fadapter.actualizar(filterMap);
    }

    private void filterTags(MinecraftFavAdapter fadapter, int position) {
        // The tag is compared case-sensitively against each map's original tags, unlike
        // filterSearch.
        String tag = tagsDiferentes.get(position);
        Map<Integer, FavMap> filterMap = new HashMap<Integer, FavMap>();
        for (Map.Entry<Integer, FavMap> entries : allMaps.entrySet()) {
            if (entries.getValue().getTags().contains(tag)) {
                filterMap.put(entries.getKey(), entries.getValue());
            }
            fadapter.actualizar(filterMap);
        }
    }


    /**
     * Lowercases every element in place through the iterator, keeping size and order; the caller's
     * list is changed, so it must support set.
     */
    public static void replace(List<String> list) {
        ListIterator<String> iter = list.listIterator();
        while (iter.hasNext()) {
            String str = iter.next();
            iter.set(str.toLowerCase());
        }
    }

    private void hideTags() {
        // The slide_up animation runs for the anim_duration_long resource value; the list is then
        // hidden and its adapter rebuilt from tagsDiferentes.
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        an.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
        lvMenuCategorias.setAnimation(an);
        lvMenuCategorias.animate();
        an.start();
        lvMenuCategorias.setVisibility(View.GONE);
        loadTags();
    }

}
