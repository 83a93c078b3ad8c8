package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.cache.ResourceManager;
import com.mibetra.brave.engine.loader.callback.LoadCallback;
import com.mibetra.brave.engine.resource.LoadedResource;

final class CleanupListener implements LoadCallback {
    private final LoadedResource resource;

    CleanupListener(LoadedResource resource) {
        this.resource = resource;
    }

    @Override
    public final void onLoaded(LoadedResource loaded) {
        ResourceManager.getInstance().remove(this.resource);
        LevelUpEffects.access$000(3);
    }
}
