package com.vallafen.all;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.google.firebase.storage.StorageImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module. Glide's annotation processor makes GlideApp from it, and it lets
 * GlideApp load a Firebase StorageReference as an image.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Glide consults this loader for StorageReference models, streaming the file from Firebase
        // Storage into its usual image decoders.
        registry.append(StorageReference.class, InputStream.class, new StorageImageLoader.Factory());
    }
}
