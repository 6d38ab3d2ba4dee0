package com.melsabex.assistant.support;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;

/**
 * A named channel that runs support Loaders outside an Activity (what a LoaderManager does inside one).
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
     * Creates the loader for id through the callbacks when it does not exist yet, and starts it.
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
