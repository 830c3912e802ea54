/*
 * Shows the rating prompt. Rate opens the app's store page by package name, sets RESULT_RATED and
 * closes. The feedback button, hidden here, opens a mail chooser addressed from a string resource
 * and closes. Any other button, such as later, just closes with the default cancelled result.
 */
package com.jallerix.appmapsminecraft.kissrater;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jallerix.appmapsminecraft.R;

/**
 * Pide la valoracion: valorar abre la ficha de la tienda y devuelve 999; "mas tarde" cierra sin 999.
 */
public class KissRateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Callers compare the activity result with this value to learn that the user chose to rate.
     */
    public static final int RESULT_RATED = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiss_rate);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        // Hidden here so that a subclass can show it after calling super.onCreate.
        findViewById(R.id.btn_feedback).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            setResult(RESULT_RATED);
            finish();
        } else if (id == R.id.btn_feedback) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_mail)));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(mail, getString(R.string.feedback)));
            finish();
        } else {
            finish();
        }
    }
}
