/*
 * Takes over the player list (tab). With the uiTab setting on, the entries the game would list (its
 * own collection: the listed players, in its order, at most 80), the name it would show for each,
 * and the header and footer the server sent go to GameUi.tab, and vanilla's render is cancelled
 * after that call returned.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.menu.GameUi;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The player list, drawn by our own UI instead of vanilla's. */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    @Shadow @Final private class_310 field_2155;
    @Shadow private class_2561 field_2153;   // footer, null when none
    @Shadow private class_2561 field_2154;   // header, null when none

    // collectPlayerEntries: the entries vanilla would draw, in its order.
    @Shadow private List<class_640> method_48213() { throw new AssertionError(); }

    // getPlayerName: the name vanilla shows for an entry.
    @Shadow public abstract class_2561 method_27538(class_640 entry);

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$render(class_332 g, int width, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        if (!Cfg.get().uiTab) return;
        try {
            GameUi.tab(g, field_2155, method_48213(), e -> method_27538(e), field_2154, field_2153);
            ci.cancel();
        } catch (Throwable ignored) {}
    }
}
