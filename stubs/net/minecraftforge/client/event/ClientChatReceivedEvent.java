// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.client.event;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a chat or system message reaches the client; cancelling hides it. */
public class ClientChatReceivedEvent extends Event {
    private final Component message;
    private final UUID sender;
    private final boolean system;

    public ClientChatReceivedEvent(Component message, UUID sender, boolean system) {
        this.message = message;
        this.sender = sender;
        this.system = system;
    }

    public Component getMessage() { return message; }

    public UUID getSender() { return sender; }

    public boolean isSystem() { return system; }

    @Override
    public boolean isCancelable() { return true; }
}
