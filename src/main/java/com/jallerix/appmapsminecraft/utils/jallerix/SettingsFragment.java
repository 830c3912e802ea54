/*
 * Shows a settings screen that reflects a stored sound flag and two purchase flags, and handles
 * taps on its rows. onCreateView inflates the layout, binds the views, installs the toolbar, then
 * reads the flags to set button texts, colours and row visibility. Taps toggle sound, open share,
 * feedback, store or privacy pages, or show purchase dialogs that pass a product id to the host
 * activity through InApp. The order in onCreateView matters: views must be bound and
 * sharedPreferencesControl created before soundState or compVersion runs, because both read
 * preferences and write into bound views.
 */
package com.jallerix.appmapsminecraft.utils.jallerix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.inter.InApp;
import com.jallerix.appmapsminecraft.kissrater.KissRateFeedbackActivity;
import com.jallerix.appmapsminecraft.utils.animations.AnimateTransition;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;
import com.jallerix.appmapsminecraft.utils.sharedPreferences.SharedPreferencesControl;
import com.jallerix.appmapsminecraft.utils.sounds.SoundControl;

/**
 * Settings screen. Sound and purchase states are read from SharedPreferencesControl, where only
 * the values 0 and 1 change what is shown.
 */
public class SettingsFragment extends Fragment
{
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Cached copies of stored flags. soundState and compVersion refresh them from preferences each
     * time they run.
     */
    private int stateFull;
    private int stateNoAds;
    private int stateSound;

    /**
     * Assigned only in onCreateView, so any handler that uses these helpers must run after the
     * view exists.
     */
    SharedPreferencesControl sharedPreferencesControl;
    SoundControl soundControl;
    AnimateTransition animateTransition;
    private OnFragmentInteractionListener mListener;
    View rootView;
    Toolbar toolbar;
    // Views below are bound by SettingsFragment$$ViewBinder
    LinearLayout share;
    LinearLayout llFeedback;
    LinearLayout llDeleteAds;
    LinearLayout llFullversion;
    LinearLayout llMoreApps;
    Button btnSoundState;
    TextViewPlus tvSoundState;
    TextViewPlus tvVersionMode;
    TextViewPlus tvVersionSub;
    TextViewPlus tvVersionUp;
    ImageButton btnDeleteAdds;
    CoordinatorLayout coordinatorLayout;
    LinearLayout ll_privacy;

    FirebaseAnalytics mFirebaseAnalytics;
    public static SettingsFragment newInstance(String param1, String param2)
    {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and both params then stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding needs rootView inflated first. The binder throws if any required id is missing
        // from fragment_settings.
        injectView();
        configToolbar();

        //sets
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        animateTransition = new AnimateTransition(getActivity(), getContext());
        sharedPreferencesControl = new SharedPreferencesControl(getContext());
        soundControl = new SoundControl(getContext());
        // soundState reads this key again itself, so this read only seeds the field.
        stateSound = sharedPreferencesControl.SharedReadInt("SoundState", "State");
        soundState();
        compVersion();
        stateNoAds = sharedPreferencesControl.SharedReadInt("EstadoBanner", "BannerComprado");
        stateFull = sharedPreferencesControl.SharedReadInt("EstadoFullVersion", "FullVersionComprado");
        // Checked only here, when the view is created. For example, stateNoAds 1 with stateFull 0
        // hides btnDeleteAdds and gives coordinatorLayout zero margins with full width and content
        // height. With both flags 0 the layout is left as inflated.
        if(stateFull ==1 || stateNoAds==1){
            btnDeleteAdds.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            coordinatorLayout.setLayoutParams(params);
        }
        //and return
        return rootView;
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    private void configToolbar()
    {
        // The cast requires the host to be an AppCompatActivity. The toolbar then serves as its
        // action bar.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        //AppCompat
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ImageButton ibtn_back =(ImageButton)toolbar.findViewById(R.id.ibtn_back);
        // The back button puts a new MainFragment into android.R.id.content rather than popping.
        // Because the transaction is added to the back stack, system back returns to this screen.
        // The fade animations are applied only on API 21 and above.
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager;
                FragmentTransaction fragmentTransaction;
                MainFragment fragment = new MainFragment();
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                //animacion fade
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                fragmentTransaction.replace(android.R.id.content, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

    }

    /**
     * Not a Fragment callback: it only takes effect if the host calls it. It pops the top entry of
     * the activity's fragment back stack.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void injectView() {
        // Looks up SettingsFragment$$ViewBinder for this class and runs its bind against rootView.
        ButterKnife.bind(this, rootView);
    }

    void onClickPrivacy(){
        // The URL comes from a string resource and opens without a chooser. startActivity throws
        // ActivityNotFoundException if nothing can view it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    public void onClickShare(View view)
    {
         Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
        // Appends the store link built from the running package name. For package
        // com.jallerix.appmapsminecraft, the link ends in id=com.jallerix.appmapsminecraft. The
        // chooser and EXTRA_TITLE both use the shareUsing text.
        String shareText = getResources().getString(R.string.settingsShareText) + " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.shareUsing)));
    }

    public void onClickFeedback(View view)
    {
        // The feedback screen's result comes back to this fragment with request code 999.
        startActivityForResult(new Intent(getActivity(), KissRateFeedbackActivity.class), 999);
    }

    public void onClickDeleteAdd(View view)
    {
        // show() returns at once, so compVersion runs before the user answers the dialog and
        // reflects the flags as stored at this moment.
        dialogBuyNoAds();
        compVersion();
    }


    public void onClickFullVersion(View view)
    {
        dialogBuyFullVersion();
        compVersion();
    }


    public void onClickMoreApps(View view)
    {
        // Opens the store's developer page with ACTION_VIEW and no chooser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en")));
    }

    public void onClickSound(View view)
    {
        // toggle the stored sound state
        if(stateSound == 0){
            sharedPreferencesControl.SharedWrite("SoundState", "State", 1);
        }else if(stateSound == 1){
            sharedPreferencesControl.SharedWrite("SoundState", "State", 0);
        }

        // soundState must run before mainSound, because it reloads stateSound from preferences.
        // For example, cached 0 leads to writing 1, soundState reads 1 and shows the on text, then
        // mainSound(1) runs. Reversing the order would pass the old value.
        soundState();
        soundControl.mainSound(stateSound);
    }

    private void soundState(){
        // 0 shows the off text and colour with the enable hint, and 1 shows the on text and colour
        // with the disable hint. Any other stored value leaves both views as they were.
        stateSound = sharedPreferencesControl.SharedReadInt("SoundState", "State");
        if(stateSound == 0){
            btnSoundState.setText(getContext().getResources().getString(R.string.btn_sound_off));
            btnSoundState.setTextColor(getContext().getResources().getColor(R.color.sound_off));
            tvSoundState.setText(getContext().getResources().getString(R.string.tv_sound_enable));
        }else if(stateSound == 1){
            btnSoundState.setText(getContext().getResources().getString(R.string.btn_sound_on));
            btnSoundState.setTextColor(getContext().getResources().getColor(R.color.sound_on));
            tvSoundState.setText(getContext().getResources().getString(R.string.tv_sound_disable));
        }
    }

    private void compVersion(){
            // Three separate checks rather than an else-if chain, so a later match overwrites an
            // earlier one. With noAds 1 and full 1, the no-ads texts are set first and then
            // replaced by the full texts, and both purchase rows are hidden. Values outside 0 and
            // 1, such as noAds 2 with full 0, match nothing and leave the views unchanged.
            stateNoAds = sharedPreferencesControl.SharedReadInt("EstadoBanner", "BannerComprado");
            stateFull = sharedPreferencesControl.SharedReadInt("EstadoFullVersion", "FullVersionComprado");
            if(stateNoAds == 0 && stateFull==0){
                tvVersionMode.setText(getContext().getResources().getString(R.string.settings_title_basic));
                tvVersionSub.setText(getContext().getResources().getString(R.string.settings_subtitle_basic));
                llDeleteAds.setVisibility(View.VISIBLE);
                llFullversion.setVisibility(View.VISIBLE);
            }if(stateNoAds ==1){
                tvVersionMode.setText(getContext().getResources().getString(R.string.settings_title_noads));
                tvVersionSub.setText(getContext().getResources().getString(R.string.settings_subtitle_noads));
                llDeleteAds.setVisibility(View.GONE);
                llFullversion.setVisibility(View.VISIBLE);
            }
            if(stateFull ==1){
                tvVersionMode.setText(getContext().getResources().getString(R.string.settings_title_full));
                tvVersionSub.setText(getContext().getResources().getString(R.string.settings_subtitle_full));
                llDeleteAds.setVisibility(View.GONE);
                llFullversion.setVisibility(View.GONE);
            }
    }

    public void dialogBuyFullVersion(){
        // Tapping OK casts the host to InApp and requests the non-consumable product
        // maps.fullversion. If the host is not an InApp, the ClassCastException is caught and
        // printed, and no purchase starts.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("Full Version");
        builder.setMessage(getContext().getResources().getString(R.string.dialog_add_full_version));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    InApp main = (InApp) getActivity();
                    main.buyProduct("non_consumable","maps.fullversion");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and changes no stored state.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void dialogBuyNoAds(){
        // Same flow as dialogBuyFullVersion, but for product maps.noads. Failures in the cast or
        // in buyProduct are caught and printed.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("No Ads");
        builder.setMessage(getContext().getResources().getString(R.string.dialog_delete_ads));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    InApp main = (InApp) getActivity();
                    main.buyProduct("non_consumable","maps.noads");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
