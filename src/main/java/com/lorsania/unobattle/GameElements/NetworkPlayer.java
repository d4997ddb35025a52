package com.lorsania.unobattle.GameElements;

import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

public class NetworkPlayer extends Player {
    /**
     * Only the card-carrying messages (types 0, 1 and 2) take a sequence number, starting at 0 and
     * post-incremented.
     */
    private int sequence = 0;

    /**
     * The player starts not ready. participantId is set after super, and every message this object
     * sends goes to that participant alone.
     */
    public NetworkPlayer(String name, Assets assets, String participantId) {
        super(name, assets);
        this.participantId = participantId;
        unoButtonIcon = assets.manager.get(assets.claimUnoBtn);
        isPlayerReady = false;
    }

    @Override
    public void NotifyCardMovedFromMainDeckToGamePlayDeck(Card card) {
        // The first NetworkMessage argument is the message type. The receiver must decode the same
        // codes.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(0, card, sequence++)));
    }

    @Override
    public void NotifyCardMovedToPlayer(Card card, String destinationParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(1, card, destinationParticipantId, sequence++)));
    }

    @Override
    public void NotifyPlayerPlayedCard(Card card, String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(2, card, currentParticipantId, sequence++)));
    }

    @Override
    public void NotifyCurrentPlayerChanged(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(3, currentParticipantId)));
    }

    @Override
    public void NotifyGamePlayColorChanged(Card.CardColor cardColor) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(4, cardColor)));
    }

    @Override
    public void NotifyPlayerToSelectColor() {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(5)));
    }

    @Override
    public void NotifyUNOSaidByPlayer(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(6, currentParticipantId)));
    }

    @Override
    public void NotifyGameEnded(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(7, currentParticipantId)));
    }

    @Override
    public void NotifyPlayerIsReady(String currentParticipantId) {
        // The ready message uses its own code, outside the 0 to 8 range the other messages use.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(1536, currentParticipantId)));
    }

    @Override
    public void NotifyGameStarted() {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(8)));
    }
}
