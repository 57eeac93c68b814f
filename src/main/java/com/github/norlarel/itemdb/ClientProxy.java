/*
 * On the client, init replaces the empty CommonProxy hook by registering a MessageOverlayRenderer
 * on the Forge event bus, so it receives overlay render events.
 */
package com.github.norlarel.itemdb;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.common.MinecraftForge;

/**
 * Клиентский загрузчик — регистрация рендерера и прочего клиентского кода.
 */
@SideOnly(Side.CLIENT)
public class ClientProxy extends CommonProxy
{
    @Override
    public void init(FMLInitializationEvent event)
    {
        MinecraftForge.EVENT_BUS.register(new MessageOverlayRenderer());
    }
}
