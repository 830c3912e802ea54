/*
 * Borderless dialog with a transparent window background, filled from the popup JSON. onCreate
 * inflates the layout, connects both button areas to this listener, parses the stored JSON with
 * Gson, and fills the views from the first alert entry. Each text view is shown only when its
 * field is present, and the link is kept for the confirm tap. onClick opens that link or simply
 * dismisses the dialog.
 */
package com.jallerix.appmapsminecraft.utils.textAds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallerix.appmapsminecraft.R;

public class TextDialog extends Dialog implements View.OnClickListener {

    LinearLayout llOk;
    LinearLayout llCancel;
    TextView tvTitle;
    TextView tvDescription;
    TextView tvButtonOk;
    TextView tvButtonCancel;
    String link;
    /**
     * Set only by the JSON constructor; the themed constructor leaves it null, and Gson then
     * returns null data, so the layout defaults stay.
     */
    String json;

    public TextDialog(Context context, String json) {
        super(context);
        this.json = json;
    }


    public TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_text_ads);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDescription = (TextView) findViewById(R.id.tv_description);

        tvButtonOk = (TextView) findViewById(R.id.tv_button_ok);
        tvButtonCancel = (TextView) findViewById(R.id.tv_button_cancel);
        llOk = (LinearLayout) findViewById(R.id.ll_ok);
        llOk.setOnClickListener(this);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(this);

        PackageEntity data = null;
        // Malformed JSON is swallowed here, leaving data null so every view keeps its layout
        // defaults.
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, PackageEntity.class);
        } catch (Exception e) {

        }
        // Only the first entry is used. For example, {"alert1":[{"titulo":"Hi"}]} shows the title
        // and hides the description and both button labels.
        if (data != null && data.getAlert1() != null && !data.getAlert1().isEmpty()) {
            if (data.getAlert1().get(0).getTitulo() != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(data.getAlert1().get(0).getTitulo());
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (data.getAlert1().get(0).getMensaje() != null) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(data.getAlert1().get(0).getMensaje());
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            if (data.getAlert1().get(0).getBotonno() != null) {
                tvButtonCancel.setVisibility(View.VISIBLE);
                tvButtonCancel.setText(data.getAlert1().get(0).getBotonno());
            } else {
                tvButtonCancel.setVisibility(View.GONE);
            }
            if (data.getAlert1().get(0).getBotonsi() != null) {
                tvButtonOk.setVisibility(View.VISIBLE);
                tvButtonOk.setText(data.getAlert1().get(0).getBotonsi());
            } else {
                tvButtonOk.setVisibility(View.GONE);
            }
            if (data.getAlert1().get(0).getLink() != null) {
                link = data.getAlert1().get(0).getLink();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_ok) {
            try {
                // With no link, Uri.parse fails and the catch still dismisses, so the dialog
                // closes whatever happens on a confirm tap.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                dismiss();
            } catch (Exception e) {
                dismiss();
            }
        } else if (id == R.id.ll_cancel) {
            dismiss();
        }
    }
}
