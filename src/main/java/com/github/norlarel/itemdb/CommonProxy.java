package com.github.norlarel.itemdb;

import cpw.mods.fml.common.event.FMLInitializationEvent;

/**
 * Общий загрузчик — выполняется и на сервере.
 */
public class CommonProxy
{
    /**
     * The server side does nothing here. ClientProxy overrides this to register rendering.
     */
    public void init(FMLInitializationEvent event)
    {
        // Серверный код, рендеринг не нужен
    }
}
