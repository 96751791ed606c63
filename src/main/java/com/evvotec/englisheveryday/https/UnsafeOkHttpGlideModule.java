package com.evvotec.englisheveryday.https;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import d.d.a.g_2;
import d.d.a.h_2;
import d.d.a.n.j.d_2;
import d.d.a.p.a_2;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements a_2 {

    @Override
    public void a(Context context, h_2 builder) {

    }

    @Override
    public void b(Context context, g_2 requestManager) {
        // Registers an OkHttpUrlLoader factory that loads d_2 into an InputStream. The builder
        // hook above is left empty.
        requestManager.t(d_2.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

}
