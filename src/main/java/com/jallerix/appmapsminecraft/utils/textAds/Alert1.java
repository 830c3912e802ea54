/*
 * Gson model of one entry in the remote popup JSON: title, message, yes and no button labels, and
 * a link. Each field is read from the JSON key named in its @SerializedName. Keys missing from the
 * JSON leave their fields null, and the dialog hides the matching view when a field is null.
 */
package com.jallerix.appmapsminecraft.utils.textAds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alert1 {

    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("mensaje")
    @Expose
    private String mensaje;
    @SerializedName("botonsi")
    @Expose
    private String botonsi;
    @SerializedName("botonno")
    @Expose
    private String botonno;
    /**
     * Opened with ACTION_VIEW when the dialog's confirm area is tapped.
     */
    @SerializedName("link")
    @Expose
    private String link;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getBotonsi() {
        return botonsi;
    }

    public void setBotonsi(String botonsi) {
        this.botonsi = botonsi;
    }

    public String getBotonno() {
        return botonno;
    }

    public void setBotonno(String botonno) {
        this.botonno = botonno;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
