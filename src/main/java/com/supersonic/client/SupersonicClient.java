/*
 * The mod's client entry point, named as "client" in fabric.mod.json. It only loads the settings;
 * everything per tick, per frame and per screen is joined by the mixins.
 */
package com.supersonic.client;

import com.supersonic.client.fx.Cfg;

import net.fabricmc.api.ClientModInitializer;

/** Loads the settings file once at start. */
public final class SupersonicClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Cfg.get();
    }
}
