package com.rentezo.vps.views;

/**
 * What a touch on a crop window is doing: nothing, dragging it, or resizing it.
 */
public enum ModifyMode {
    /**
     * CropWindow redraws its view whenever setMode gets a different value.
     */
    None, Move, Grow
}
