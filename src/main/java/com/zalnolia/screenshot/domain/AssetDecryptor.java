package com.zalnolia.screenshot.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnolia.screenshot.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解密 assets 中加密的图片：每个字节与密钥（asset 中的密钥文件）循环异或.
 */
public class AssetDecryptor {

    private static AssetDecryptor instance = null;
    private String keyAsset;
    private byte[] key;

    private AssetDecryptor(String keyAsset) {
        this.keyAsset = keyAsset;
        try {
            key = readAll(MyApplication.getContext().getAssets().open(keyAsset));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AssetDecryptor getInstance(String keyAsset) {
        if (instance == null || !instance.keyAsset.equals(keyAsset)) {
            instance = new AssetDecryptor(keyAsset);
        }
        return instance;
    }

    public Bitmap decodeBitmap(InputStream in) {
        try {
            byte[] data = readAll(in);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= key[i % key.length];
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
