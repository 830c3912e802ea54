package com.jallerix.appmapsminecraft.callback;

/**
 * Callback type kept by the main fragment and the pages; nothing calls it yet.
 */
public interface CustomCallBack {
}
