package com.jallerix.appmapsminecraft.kissrater;

import android.os.Bundle;
import android.view.View;

import com.jallerix.appmapsminecraft.R;

/**
 * La misma pantalla de valoracion, con el boton de enviar comentarios por correo.
 */
public class KissRateFeedbackActivity extends KissRateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_feedback).setVisibility(View.VISIBLE);
    }
}
