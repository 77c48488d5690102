/*
 * Plain static ints with no lock or volatile; PhotoViewerFragment reads them before each photo
 * load.
 */
package com.mivorio.dev706158.app782055;

/**
 * The largest bitmap the hardware canvas can draw, recorded by MaxTextureSizeLinearLayout. Zero
 * until a hardware-accelerated draw has happened.
 */
final class TextureLimits {
    static int maxBitmapWidth;
    static int maxBitmapHeight;

    private TextureLimits() {
    }
}
