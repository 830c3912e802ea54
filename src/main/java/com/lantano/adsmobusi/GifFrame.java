package com.lantano.adsmobusi;

/**
 * One image of a GIF, as GifDecoder reads it from the image descriptor and graphic control block.
 */
class GifFrame {
    int left, top, width, height; // position and size in the logical screen
    boolean interlace;
    boolean hasTransparency;
    int disposal; // disposal method
    int transparentIndex;
    int delay; // in milliseconds
    int bufferPosition; // where the image data starts
    int[] localColorTable;
}
