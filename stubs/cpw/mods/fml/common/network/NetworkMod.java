// Stand-in for FML's @NetworkMod (Forge is not served): the loader registers packetHandler for each channel.
package cpw.mods.fml.common.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NetworkMod
{
    String[] channels();
    Class<? extends IPacketHandler> packetHandler();
    boolean serverSideRequired();
    boolean clientSideRequired();
}
