/*
 * Glide module that asks Glide to prefer ARGB_8888 when decoding images and registers no extra
 * components.
 */
package com.mivorio.dev706158.app782055;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder builder)
	  {
	    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	  }

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
