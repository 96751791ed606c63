package com.evvotec.englisheveryday.https;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide requestManager) {
        // Registers an OkHttpUrlLoader factory that loads GlideUrl into an InputStream. The builder
        // hook above is left empty.
        requestManager.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

}
