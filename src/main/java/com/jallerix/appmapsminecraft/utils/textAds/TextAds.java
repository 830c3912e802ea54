/*
 * Requests a remote text popup for the running app. loadTextAds picks "es" when the default
 * locale's language is Spanish and "en" otherwise, adds the package name, and runs a Request. When
 * the reply arrives, a non-empty body is passed to TextDialog and shown.
 */
package com.jallerix.appmapsminecraft.utils.textAds;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextAds implements Request.GetJSONListener {
    Activity activity;
    TextDialog textDialog;

    public TextAds(Activity activity) {
        this.activity = activity;
    }

    public void showTextAd() {
        loadTextAds();
    }

    private void loadTextAds() {
        Request request = new Request(this);
        List<String> direct = new ArrayList<>();
        if (Locale.getDefault().getLanguage().equals("es")) {
            direct.add("es");
        } else {
            direct.add("en");
        }
        direct.add(activity.getPackageName());
        request.execute(direct);
    }

    //implementamos el metodo del listener para obtener el objeto JSON
    @Override
    public void onRemoteCallComplete(String jsonFromNet) {
        try {
            if (activity != null) {
                // A null body makes equals throw, and the empty catch absorbs it. So neither a
                // null nor an empty reply shows a dialog.
                if (!jsonFromNet.equals("")) {
                    textDialog = new TextDialog(activity, jsonFromNet);
                    textDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }
}
