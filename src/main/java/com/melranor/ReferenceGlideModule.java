package com.melranor;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide's compiler generate com.melranor.GlideApp. */
@GlideModule
public final class ReferenceGlideModule extends AppGlideModule {
}
