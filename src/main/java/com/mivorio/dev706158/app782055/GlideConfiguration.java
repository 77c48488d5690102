package com.mivorio.dev706158.app782055;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Prefers ARGB_8888 decoding, which gives full colour at four bytes per pixel.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(f_2 builder)
	  {
	    builder.g = DecodeFormat.PREFER_ARGB_8888;
	  }
}
