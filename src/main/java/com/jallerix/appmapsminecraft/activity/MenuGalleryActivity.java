/*
 * Declares an activity with no members of its own, so it only inherits AppCompatActivity's default
 * behaviour.
 */
package com.jallerix.appmapsminecraft.activity;

import android.support.v7.app.AppCompatActivity;

public class MenuGalleryActivity extends AppCompatActivity {
}
