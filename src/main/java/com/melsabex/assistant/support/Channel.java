package com.melsabex.assistant.support;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;

/**
 * 有名称的通道, 在Activity之外运行support Loader(相当于Activity里的LoaderManager).
 */
public class Channel {
    private String name;
    private boolean supportBackground;
    private SparseArray<Loader<?>> loaders = new SparseArray<Loader<?>>();

    public Channel(String name, boolean supportBackground) {
        this.name = name;
        this.supportBackground = supportBackground;
    }

    /**
     * id对应的loader不存在时通过callbacks创建, 并启动它.
     */
    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderManager.LoaderCallbacks<D> callbacks) {
        @SuppressWarnings("unchecked")
        Loader<D> loader = (Loader<D>) loaders.get(id);
        if (loader == null) {
            loader = callbacks.onCreateLoader(id, args);
            loader.registerListener(id, new Loader.OnLoadCompleteListener<D>() {
                @Override
                public void onLoadComplete(Loader<D> completed, D data) {
                    callbacks.onLoadFinished(completed, data);
                }
            });
            loaders.put(id, loader);
        }
        loader.startLoading();
        return loader;
    }

    public void stopLoaders() {
        for (int i = 0; i < loaders.size(); i++) {
            loaders.valueAt(i).stopLoading();
        }
    }

    public void destroyLoader(int id) {
        Loader<?> loader = loaders.get(id);
        if (loader != null) {
            loader.reset();
            loaders.remove(id);
        }
    }
}
