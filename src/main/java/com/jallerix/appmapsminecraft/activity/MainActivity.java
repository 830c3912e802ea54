package com.jallerix.appmapsminecraft.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.activity.loading.MainLoadingActivity;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.inter.InApp;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepository;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepositoryImpl;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.kissrater.KissRateActivity;
import com.jallerix.appmapsminecraft.utils.PermissionsV23.PermissionMarsWrite;
import com.jallerix.appmapsminecraft.utils.adService.AdMob;
import com.jallerix.appmapsminecraft.utils.appiRater.AppiRater;
import com.jallerix.appmapsminecraft.utils.jallerix.PubliJalleRix;
import com.jallerix.appmapsminecraft.utils.sharedPreferences.SharedPreferencesControl;
import com.jallerix.appmapsminecraft.utils.textAds.TextAds;
import com.lantano.adsmobusi.LantanoAd;
import com.lantano.adsmobusi.LantanoAdListener;
import com.lantano.adsmobusi.LantanoAdType;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements LantanoAdListener, MapsRepository.Callback, BillingProcessor.IBillingHandler, InApp {


    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferencesControl sharedPreferencesControl;
    Toolbar toolbar;
    public TextView name;
    private ProgressDialog pDialog;
    MapsRepository repository;
    String ads;
    LantanoAd lantanoAd;

    //---------------------in app----------------------------
    BillingProcessor billingProcessor;
    String fullversionPurchase, noadsPurchase, LICENSE_KEY, MERCHANT_KEY;
    int statusFull, statusNoAds;

    private enum typeSelect {
        consumable, non_consumable, subscription
    }

    private AdMob banner, interstitial; //objeto que carga el banner ó interstitial
    private AdView bannerAdView;            // AdView usada para la configuración y carga dinámica de la publicidad
    LinearLayout linearLayoutAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Inicializacion de los kits a usar mediente Fabric
        Fabric.with(this, new Crashlytics());

        //Mostrar el popup de publikissApp
        openPubliJalleRix();
        //Inicialización del kit de answers de Fabric
        Fabric.with(this, new Answers());
        //Inicialización de kit de Analytics de Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Apuntamos los SharedPreferences para preguntas el estado de fullVersinon y Noads, para asi saber que vistas mostrar
        sharedPreferencesControl = new SharedPreferencesControl(getApplicationContext());

        //Estado para verificar la compra del FullVersionComprado
        statusFull = sharedPreferencesControl.SharedReadInt("EstadoFullVersion", "FullVersionComprado");
        //Estado para validar removeAds
        statusNoAds = sharedPreferencesControl.SharedReadInt("EstadoBanner", "BannerComprado");

        //Llamado al método de configuración de Fabric
        fabricDebuggableActive();

        //Llamado al método Apprater
        loadAppirater();

        //Llamado al método para pedir el permiso de escritura
        loadPermissionMars();
        //Llamdo al método para cargar la vista del Fragmento
        loadFirstFragment();

        //inicializacion de los metodos para el In App compra
        initializeInApp();

        if (statusFull == 0 && statusNoAds == 0) {
            //Apuntando al repositorio
            configRepository();
            //Lenando de los mapas
            loadMaps();
        }

        //inicializando las variables para el primer uso
        firstRun();



    }

  @Override
    protected void onResume() {
        super.onResume();
        //Apuntando al metodo para gestionar los text las ads
        try{
            //se crea el objeto para hacer los textAds de jallerix mobile
            TextAds textAds  = new TextAds(this);
            textAds.showTextAd();
        }catch (Exception e){
        }
    }

    public void initializeInApp() {

        //Obtencion del LICENSE_KEY de los string
        LICENSE_KEY = getResources().getString(R.string.LICENSE_KEY);
        //Obtencion del MERCHANT_KEY de los string
        MERCHANT_KEY = getResources().getString(R.string.MERCHANT_KEY);
        //Obtencion del Full Version de los string
        fullversionPurchase = getResources().getString(R.string.fullversion_purchase);
        //Obtencion del NoAds de los string
        noadsPurchase = getResources().getString(R.string.noads_purchase);
        //Inicializacion del biilingpocessor
        billingProcessor = new BillingProcessor(this, LICENSE_KEY, MERCHANT_KEY, this);
    }

    private void lantanoBanner() {
        //Creando el zone_id
        lantanoAd = new LantanoAd(this);
        lantanoAd.setZoneId("YOUR_LANTANO_ZONE_ID");
        //inicialziando el  banner lantano
        lantanoAd.setListener(this);
        //Se coloca en el contenedor de anuncios para que el banner se vea
        ((LinearLayout) findViewById(R.id.layout_ad)).addView(lantanoAd);
        lantanoAd.load();
    }

    private void loadBanner() {
        //Invocamos al linearLayout para que trabaje como "contenedor"
        linearLayoutAd = (LinearLayout) findViewById(R.id.layout_ad);
        //Se instacia el AdView
        bannerAdView = (AdView) findViewById(R.id.adView);
        //Apuntamos los SharedPreferences para preguntas el estado del banner y asi saber que vistas mostrar
        SharedPreferences statoBanner = getSharedPreferences("EstadoBanner", MODE_PRIVATE);
        int statoBann = statoBanner.getInt("BannerComprado", 0);
        if (statoBann == 0) {
            //al linearlayout se le cambiar su color a "transaparente"
            linearLayoutAd.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            //Cambiando su color
            bannerAdView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            //Activando un listener para recalcular el contenedor al cargar el anuncio
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //lamando al metodo de su padre
                    super.onAdLoaded();
                    //Cambiando el tamaño del banner
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayoutAd.requestLayout();
                        }
                    });
                }
            });

            //Instanciando un objeto de la clase AdMob
            banner = new AdMob(this);
            //Invocando al método
            banner.launchBanner(bannerAdView);


        } else {
            //De lo contrria se oculta el linearlayout
            linearLayoutAd.setVisibility(View.GONE);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (billingProcessor.handleActivityResult(requestCode, responseCode, intent)) return;
        //Guardando la fecha de la valoración
        if (responseCode == KissRateActivity.RESULT_RATED) {
            Date date = new Date();
            getSharedPreferences("KissRate", MODE_PRIVATE).edit().putLong("KissRate", date.getTime()).apply();
        } else {
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    private void configRepository() {
        //Crea o retorna el unico repositorio insertado por medio del contexto de la aplicación
        repository = MapsRepositoryImpl.getInstance(getApplicationContext());
    }


    private void loadMaps() {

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
    public void onMapsLoadError(String errorMessage) {

    }

    private void showMaps(Map<Integer, MinecraftMap> maps) {

        //Apuntando al AdView de admob
        AdView adView = (AdView) findViewById(R.id.adView);
        //Rellena el arrayList con las llaves del mapa
        ArrayList<Integer> keys = new ArrayList<>(maps.keySet());

        for (Integer i : keys) {
            maps.get(i);
        }

        //Obtiene del mapa el primer elemento
        MinecraftMap videos = maps.get(keys.get(0));
        //Obtiene el origen del json
        videos.getAdsKiss();
        //Obtiene el atributo en mapa iemAdsKiss
        ads = videos.getAdsKiss();

        //Si ads es nulo, el valor por default será alAdmob
        if (ads == null || ads.equals("admob")) {
            //se hace visible el adView
            adView.setVisibility(View.VISIBLE);
            //cargando los ads adview de admob
            loadBanner();
            //se guarda el valor 0 lo que significa alAdmob, se necesita para el removeads
            sharedPreferencesControl.SharedWrite("Ads", "StatusAds",0 );


        } else if (ads.equals("lantano")) {
            //se hace invisible el adView
            adView.setVisibility(View.GONE);
            lantanoBanner();
            //se guarda el valor 1 lo que significa alLantano, se necesita para el removeads
           sharedPreferencesControl.SharedWrite("Ads", "StatusAds", 1);

        }

    }


    private void loadStyleScreen() {
        // Permitir dibujar el fondo de las barras del sistema
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cambiar el color de la barra de estado
            int colorPrimaryDark = Color.parseColor("#303F9F");
            getWindow().setStatusBarColor(colorPrimaryDark);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }


    private void firstRun() {
        //abre el SharedPreferences para obtener el estado de la primera ejecución
        int ver = sharedPreferencesControl.SharedReadInt("FirstRun", "noFirstRun");
        //si el valor es 0, es la primera ejecución
        if (ver == 0) {
            //guardando como queda el valor
            sharedPreferencesControl.SharedWrite("FirstRun", "noFirstRun", 1);


            //Activando el sonido por defecto
            sharedPreferencesControl.SharedWrite("SoundState", "State", 1);
        }

    }

    private void openPubliJalleRix() {

        //Invocando a PubliJalleRix para el popup de publikissapp
        PubliJalleRix publi = new PubliJalleRix(this);
        publi.openPopupInterstitial(MainActivity.this);
    }



    private void loadAppirater() {
        AppiRater app = new AppiRater(this);
        app.contentAppirater();
    }

    private void fabricDebuggableActive() {
        // Verificar debuaggeable la aplicación
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }


    private void loadPermissionMars() {
        PermissionMarsWrite permission = new PermissionMarsWrite(MainActivity.this);
        permission.permissionWrite();
    }

    private void loadFirstFragment() {
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        MainFragment fr = new MainFragment();
        transaction.replace(android.R.id.content, fr);
        transaction.commit();

    }


    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if (productId.contains(noadsPurchase)) {
            sharedPreferencesControl.SharedWrite("EstadoBanner", "BannerComprado", 1);
            Toast.makeText(this, getResources().getString(R.string.avise_if_alreyady_remove_ads), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainLoadingActivity.class));

        } else if (productId.contains(fullversionPurchase)) {
            sharedPreferencesControl.SharedWrite("EstadoFullVersion", "FullVersionComprado", 1);
            Toast.makeText(this, getResources().getString(R.string.avise_if_alreyady_remove_ads), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainLoadingActivity.class));
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        List<String> list = billingProcessor.listOwnedProducts();

        for (String owned : list)  {

            if (owned.equals(fullversionPurchase)) {
                sharedPreferencesControl.SharedWrite("EstadoFullVersion", "FullVersionComprado", 1);
            } else if (owned.equals(noadsPurchase)) {
                sharedPreferencesControl.SharedWrite("EstadoBanner", "BannerComprado", 1);
            }
        }
    }



    @Override
    public void buyProduct(String productType, String productId) {

        switch (typeSelect.valueOf(productType)) {
            case subscription:
                billingProcessor.subscribe(this, productId);
                break;

            case consumable:
                billingProcessor.purchase(this, productId);
                billingProcessor.consumePurchase(productId);
                break;

            case non_consumable:
                billingProcessor.purchase(this, productId);
                break;
        }
    }


    @Override
    public void onAdScreenOpened(LantanoAdType lantanoAdType) {

    }

    @Override
    public void onAdScreenClosed(LantanoAdType lantanoAdType) {

    }

    @Override
    public void onAdScreenClicked(LantanoAdType lantanoAdType) {

    }

    @Override
    public void onAdBannerShowed() {

    }

    @Override
    public void onAdBannerClicked() {

    }

    @Override
    public void onAdBannerClosed() {

    }

    @Override
    public void onAdsLoaded(LantanoAdType lantanoAdType, String s) {

    }

    @Override
    public void onAdError(LantanoAdType lantanoAdType, String s) {

    }

    @Override
    public void onAdReceiveFailed(String s) {

    }
}
