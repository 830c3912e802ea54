/*
 * Hosts the main screen: a drawer layout with a toolbar, a two-tab TabLayout kept in step with a
 * ViewPager of page fragments, a search bar that takes the place of the tabs, and a tag list
 * overlay on the current page. onCreateView builds the hierarchy once and caches it in rootView,
 * running the ButterKnife binding first because later steps use the bound fields. Purchase flags
 * read from shared preferences decide whether the ad-removal button shows and whether the search
 * button opens search or a purchase dialog. Purchases are handed to the host activity through
 * InApp. Several widgets sit in static fields, and the tag reveal and hide methods act on static
 * views of PageFragment01 or PageFragment02, chosen by the selected tab.
 */
package com.jallerix.appmapsminecraft.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.adapter.MinecraftMapsAdapter;
import com.jallerix.appmapsminecraft.callback.CustomCallBack;
import com.jallerix.appmapsminecraft.fragment.pagesFragments.PageFragment01;
import com.jallerix.appmapsminecraft.fragment.pagesFragments.PageFragment02;
import com.jallerix.appmapsminecraft.fragment.pagesFragments.Pager;
import com.jallerix.appmapsminecraft.inter.InApp;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.utils.androidCompControl.HideSoftKeyboard;
import com.jallerix.appmapsminecraft.utils.animations.animateReveal;
import com.jallerix.appmapsminecraft.utils.jallerix.MoreAppsFragment;
import com.jallerix.appmapsminecraft.utils.jallerix.SettingsFragment;
import com.jallerix.appmapsminecraft.utils.notifications.Toast;
import com.jallerix.appmapsminecraft.utils.sharedPreferences.SharedPreferencesControl;
import com.jallerix.appmapsminecraft.utils.sounds.SoundControl;

import java.util.Map;

public class MainFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MainFragment()
    {

    }

    /**
     * Values are passed through the arguments bundle, not the constructor, because the framework
     * keeps arguments when it recreates a fragment with the empty constructor.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, and the two
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    //VIEWS
    DrawerLayout drawerLayout;
    /**
     * These fields and drawerLayout are package-private so the generated binder in the same
     * package can assign them; its unbind sets them back to null.
     */
    ImageButton iBtnSearch;
    LinearLayout llSwapSearch;
    ImageButton btnDeleteAdds;

    /**
     * Static, so it is shared by every instance and holds the TabLayout of whichever view was
     * inflated last.
     */
    public static TabLayout tabLayout;
    private ViewPager viewPager;
    Toolbar toolbar;
    PageFragment01 p1;
    PageFragment02 p2;

    //ADAPTER
    Pager pagerAdapter;
    MinecraftMapsAdapter adapter;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Found by id in onCreateView instead of by the binder, which only attaches listeners to these
     * two buttons.
     */
    public static ImageButton iBtnTags;
    public static ImageButton iBtnSearchClose;
    public static EditText etSerach;

    /**
     * Taken from this fragment's own layout; revealTags and hideTags use the same-named statics of
     * the page fragments instead.
     */
    public static LinearLayout llTags;
    public static ListView lvMenuCategorias;


    //BOOLEAN PRINCIPAL VIEWS
    private boolean isTagOpen = false;

    //OTHERS
    HideSoftKeyboard hideSoftKeyboard;


    //CUSTOM CALLBACK
    CustomCallBack customCallBack;

    //JSON IN ONLINE
    Map<Integer, MinecraftMap> allMaps;

    //SHARED PREFERENCES
    SharedPreferencesControl sharedPreferencesControl;
    /**
     * Sound setting from preferences, passed unchanged to every mainSound call.
     */
    private int stateSound;
    /**
     * Purchase flags from preferences, where 1 means bought; onTouchSearch opens a dialog only
     * when stateFull is exactly 0.
     */
    int stateFull, stateNoAds;

    //Sounds
    SoundControl soundControl;

    //Toast
    Toast toast;

    /**
     * Cached view: when it is already set, onCreateView returns it as is, without inflating again
     * or reinstalling listeners and the pager adapter.
     */
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // attachToRoot is false because the framework adds the returned view to container
            // itself.
            rootView = inflater.inflate(R.layout.fragment_main, container, false);

            //Inject Views
            injectView();

            //No options menu from this fragment
            setHasOptionsMenu(false);

            // Created here but not given to the Pager adapter in this class.
            p1 = new PageFragment01();
            p2 = new PageFragment02();

            //Instantiate Object SharedPreferences
            sharedPreferencesControl = new SharedPreferencesControl(getContext());

            //Instantiate Firebase
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

            // Created before viewPager runs, because selecting tab 1 there calls onTabSelected,
            // which plays a sound.
            soundControl = new SoundControl(getContext());

            //Instantiate hideKeyBoard
            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);

            //Read SharedPreferences State Sound
            stateSound = sharedPreferencesControl.SharedReadInt("SoundState", "State");

            iBtnTags = (ImageButton) rootView.findViewById(R.id.ibtn_tags);
            iBtnSearchClose = (ImageButton) rootView.findViewById(R.id.ibtn_search_close);

            // The toolbar listeners read soundControl, stateSound and hideSoftKeyboard only when
            // clicked, but all three are already set at this point.
            configToolbar();

            // Must be found before viewPager(), because the onTabSelected call it causes hides and
            // clears this field.
            etSerach = (EditText) rootView.findViewById(R.id.et_search);

            // Selecting tab 1 at the end of viewPager() fires onTabSelected right away, so every
            // view and helper that handler uses has to be ready by this line.
            viewPager();

            //Read Information In SharedPreferences
            stateNoAds = sharedPreferencesControl.SharedReadInt("EstadoBanner", "BannerComprado");
            stateFull = sharedPreferencesControl.SharedReadInt("EstadoFullVersion", "FullVersionComprado");

            //Delete Add FullVersion
            if (stateFull == 1 || stateNoAds == 1)
            {
                btnDeleteAdds.setVisibility(View.GONE);
                // Replaces the drawer's layout params outright with match-parent in both
                // directions and zero margins.
                DrawerLayout.LayoutParams myParams = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                myParams.setMargins(0, 0, 0, 0);
                drawerLayout.setLayoutParams(myParams);
            }

            //toast View
            toast = new Toast(getContext());

            //Views PageFragments
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);


        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Bound by the generated binder as the debounced click handler of btnDeleteAdds.
     */
    public void onClickDeleteAdd(View view) {
        dialogBuyNoAds();
    }

    private void injectView()
    {
        // Requires rootView to be inflated first; it fills the bound fields and attaches their
        // listeners through MainFragment$$ViewBinder.
        ButterKnife.bind(this, rootView);
    }

    private void configToolbar()
    {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Despite its name, this button opens MoreAppsFragment.
        ImageButton shareButton = (ImageButton) toolbar.findViewById(R.id.ibtn_more_apps);
        ImageButton settingsButton = (ImageButton) toolbar.findViewById(R.id.ibtn_tools);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound and closes the keyboard before the screen is replaced.
                soundControl.mainSound(stateSound);
                hideSoftKeyboard.hideKey();

                MoreAppsFragment moreAppsFragment = new MoreAppsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // The slide animations are only set on Lollipop and later; older versions switch
                // without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }

                // Replaces the activity's whole content area. Adding the transaction to the back
                // stack lets Back return here, where the cached rootView is reused.
                transaction.replace(android.R.id.content, moreAppsFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundControl.mainSound(stateSound);
                hideSoftKeyboard.hideKey();

                SettingsFragment settingsFragment = new SettingsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Uses the app's own enter and exit animations instead of the platform slides
                    // used for MoreAppsFragment.
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                }

                transaction.replace(android.R.id.content, settingsFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
    }

    private void viewPager()
    {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // Two tabs are added at positions 0 and 1, so getTabCount gives 2 to the Pager below and
        // getTabAt(0) and (1) are never null here.
        tabLayout.addTab(tabLayout.newTab(), 0);
        tabLayout.addTab(tabLayout.newTab(), 1);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout.getTabAt(0).setCustomView(R.layout.tab_favourites);
        tabLayout.getTabAt(1).setCustomView(R.layout.tab_02);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Tab selection moves the pager in onTabSelected, and swiping a page selects the matching
        // tab in onPageSelected; selecting a tab that is already selected does not call
        // onTabSelected again, so the two do not loop.
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first added tab starts selected, so selecting tab 1 calls onTabSelected and opens
        // the pager on page 1.
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any exception thrown in this block is caught and dropped, so the steps after the failing
        // one are skipped without notice.
        try {
            viewPager.setCurrentItem(tab.getPosition());
            soundControl.mainSound(stateSound);

            // Each tab change leaves search mode: primary colour back, tabs and search button
            // shown, search field hidden and emptied, close and tag buttons hidden.
            llSwapSearch.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            tabLayout.setVisibility(View.VISIBLE);
            iBtnSearch.setVisibility(View.VISIBLE);
            iBtnTags.setVisibility(View.GONE);
            etSerach.setVisibility(View.GONE);
            etSerach.setText("");
            iBtnSearchClose.setVisibility(View.GONE);
            hideSoftKeyboard.hideKey();

            getFragmentManager().beginTransaction();
        } catch (Exception e) {

        }
    }


    /**
     * Acts only on ACTION_DOWN. Returning false leaves the touch unconsumed, so the view gets no
     * further events for that gesture.
     */
    public boolean onTouchSearch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // stateFull 1 opens the search bar and 0 offers the full version; any other value does
            // nothing.
            if (stateFull == 1)
            {
                // Raw coordinates are in screen space and become the origin of the colour reveal.
                revealSearch(motionEvent.getRawX(), motionEvent.getRawY());
            }else
                if (stateFull == 0)
                {
                    dialogBuyFullVersion();
                }
        }

        return false;
    }


    /**
     * Closes search and empties the query; the tag list is hidden only if isTagOpen shows it open,
     * and then that flag is reset.
     */
    public boolean onTouchCloseSearch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //Close Search
            hideSearch(motionEvent.getRawX(), motionEvent.getRawY());

            etSerach.setText("");

            //Close Tags
            if (isTagOpen) {
                hideTags(motionEvent.getXPrecision(), motionEvent.getYPrecision());
                isTagOpen = false;
            }

            //Hide KeyBoard
            hideSoftKeyboard.hideKey();
        }
        return false;
    }

    /**
     * Toggles the tag list on each ACTION_DOWN, with isTagOpen tracking which state the last
     * toggle left it in.
     */
    public boolean onTouchOpenTags(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTagOpen) {
                revealTags(motionEvent.getXPrecision(), motionEvent.getYPrecision());
                isTagOpen = true;
            } else if (isTagOpen == true) {
                hideTags(motionEvent.getXPrecision(), motionEvent.getYPrecision());
                isTagOpen = false;
            }
        }
        return false;
    }

    /**
     * On Lollipop and later, llSwapSearch is animated to the search colour from the touch point;
     * both branches then make the same visibility changes, leaving only the tag, field and close
     * controls visible.
     */
    private void revealSearch(float x, float y)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateReveal aReveal = new animateReveal();
            aReveal.animateRevealColorFromCoordinates(getContext(), llSwapSearch, R.color.search_engine, (int) x, (int) y, getContext().getResources().getInteger(R.integer.anim_duration_long));
            tabLayout.setVisibility(View.GONE);
            iBtnSearch.setVisibility(View.GONE);
            iBtnTags.setVisibility(View.VISIBLE);
            etSerach.setVisibility(View.VISIBLE);
            iBtnSearchClose.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            iBtnSearch.setVisibility(View.GONE);
            iBtnTags.setVisibility(View.VISIBLE);
            etSerach.setVisibility(View.VISIBLE);
            iBtnSearchClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of revealSearch: it animates back to the primary dark colour on Lollipop and later,
     * then brings back the tabs and search button.
     */
    private void hideSearch(float x, float y)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateReveal aReveal = new animateReveal();
            aReveal.animateRevealColorFromCoordinates(getContext(), llSwapSearch, R.color.colorPrimaryDark, (int) x, (int) y, getContext().getResources().getInteger(R.integer.anim_duration_long));
            tabLayout.setVisibility(View.VISIBLE);
            iBtnSearch.setVisibility(View.VISIBLE);
            iBtnTags.setVisibility(View.GONE);
            etSerach.setVisibility(View.GONE);
            iBtnSearchClose.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            iBtnSearch.setVisibility(View.VISIBLE);
            iBtnTags.setVisibility(View.GONE);
            etSerach.setVisibility(View.GONE);
            iBtnSearchClose.setVisibility(View.GONE);
        }
    }

    /**
     * The selected tab picks the page fragment: position 0 uses PageFragment01's statics and 1
     * uses PageFragment02's; any other position leaves both untouched.
     */
    private void revealTags(float x, float y)
    {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PageFragment01.lvMenuCategorias.setVisibility(View.VISIBLE);

                animateReveal aReveal = new animateReveal();
                // The list is made visible first; then its container is revealed in the
                // transparent colour over the very long duration.
                aReveal.animateRevealColorFromCoordinates(getContext(), PageFragment01.llTags, R.color.transparent, (int) x, (int) y, getContext().getResources().getInteger(R.integer.anim_duration_very_long));
            } else {
                PageFragment01.lvMenuCategorias.setVisibility(View.VISIBLE);
                PageFragment01.llTags.setVisibility(View.VISIBLE);
            }
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PageFragment02.lvMenuCategorias.setVisibility(View.VISIBLE);

                animateReveal aReveal = new animateReveal();
                aReveal.animateRevealColorFromCoordinates(getContext(), PageFragment02.llTags, R.color.transparent, (int) x, (int) y, getContext().getResources().getInteger(R.integer.anim_duration_very_long));
            } else {
                PageFragment02.lvMenuCategorias.setVisibility(View.VISIBLE);
                PageFragment02.llTags.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the category list is hidden; the llTags container that revealTags showed keeps its
     * visibility.
     */
    private void hideTags(float x, float y)
    {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                animation.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
                PageFragment01.lvMenuCategorias.setAnimation(animation);
                PageFragment01.lvMenuCategorias.animate();
                // The slide-up animation is started, and then the list is set to GONE right away
                // in the same step.
                animation.start();
                PageFragment01.lvMenuCategorias.setVisibility(View.GONE);

            } else {
                PageFragment01.lvMenuCategorias.setVisibility(View.GONE);
            }
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                animation.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
                PageFragment02.lvMenuCategorias.setAnimation(animation);
                PageFragment02.lvMenuCategorias.animate();
                animation.start();
                PageFragment02.lvMenuCategorias.setVisibility(View.GONE);
            } else {
                PageFragment02.lvMenuCategorias.setVisibility(View.GONE);
            }
        }
    }

    /**
     * OK asks the host activity, cast to InApp, to buy the non-consumable product
     * "maps.fullversion"; a failed cast or purchase call is caught and only its stack trace
     * printed.
     */
    public void dialogBuyFullVersion() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Full Version");
        alert.setMessage(getContext().getResources().getString(R.string.dialog_add_full_version));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                try{
                    ((InApp) getActivity()).buyProduct("non_consumable", "maps.fullversion");
                }catch(Exception e){e.printStackTrace();}
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Reached from onClickDeleteAdd; it works like dialogBuyFullVersion but asks for the
     * "maps.noads" product.
     */
    public void dialogBuyNoAds() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("No Ads");
        alert.setMessage(getContext().getResources().getString(R.string.dialog_delete_ads));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                try{
                    ((InApp) getActivity()).buyProduct("non_consumable", "maps.noads");
                }catch(Exception e){e.printStackTrace();}
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }
}
