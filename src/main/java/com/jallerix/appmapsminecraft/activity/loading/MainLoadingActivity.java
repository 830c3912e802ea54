package com.jallerix.appmapsminecraft.activity.loading;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.activity.MainActivity;

import io.fabric.sdk.android.Fabric;

public class MainLoadingActivity extends AppCompatActivity {

    Toolbar toolbar;
    //Apuntando corrutinas de starting activity ---inicio---
    TareaAsincrona tareaAsincrona;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_loading);

        //Llamado a Fabric "Motor de Crashlytics"
        loadFabric();
        //Pantalla Completa
        fullScreen();
        //configurando el toolbar
        configToolbar();
        //Se instancia el objeto para usarlo en onCreate()
        tareaAsincrona = new TareaAsincrona();
        //Se ejecuta la corrutina de Startup: 100 pausas de 3 ms
        tareaAsincrona.execute();

    }

    private void loadFabric() {
        //Led se pasa el contexto y los objetivos que quiere que funcione del respectivo "Motor o kits de Fabric"
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers(), new Crashlytics());
    }
    private void configToolbar() {
        // se apunta en el xml a toolbar y se configura como actionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Usando el toolbar como actionBar
        setSupportActionBar(toolbar);
        //Quitando el toolbar
        getSupportActionBar().hide();

    }

    private void fullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    public void dormir() {
        // pausar o retrasar la ejecucion.
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {
        }
    }

    //Clase interna TareaAsincrona extends AsyncTask <params,progress,result>
    private class TareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

        //Espera de carga en segundo plano
        @Override
        protected Boolean doInBackground(Void... params) {
            publishProgress(0);
            for (int a = 0; a < 100; a++) //ciclo con rango de 100 vueltas
            {
                dormir();
                publishProgress(a);
                if (isCancelled())
                    break;

            }

            return true;
        }

        @Override
        protected void onCancelled(Boolean result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {

                //Instanciando a otro activity con "intent
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                //Aplicando el intent
                startActivity(intent);
                //Cerrando el activity
                finish();
            }
        }
    }

}
