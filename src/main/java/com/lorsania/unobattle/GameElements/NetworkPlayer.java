/*
 * A remote participant as seen from this device. Each game notification becomes a NetworkMessage
 * with its own ID, is serialised to bytes and is sent only to this player's participantId through
 * assets.playGamesActionResolver. The player makes no moves itself. The participant id arguments
 * are payload naming who acted, not the receiver.
 */
package com.lorsania.unobattle.GameElements;

import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

public class NetworkPlayer extends Player {
    /**
     * A counter stamped only on card-movement messages, post-incremented so the first is 0 and
     * each later one is one higher; turn, colour, Uno, ready and game messages carry none.
     */
    private int sequence = 0;

    public NetworkPlayer(String name, Assets assets, String participantId) {
        super(name, assets);
        this.participantId = participantId;
        unoButtonIcon = assets.manager.get(Assets.claimUnoBtn);
        isPlayerReady = false;
    }

    @Override
    public void NotifyCardMovedFromMainDeckToGamePlayDeck(Card card) {
        // Each card move sends the card and uses up one sequence value; for example, after three
        // such messages the next carries 3.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_GAME_PLAY_DECK, card, sequence++)));
    }

    @Override
    public void NotifyCardMovedToPlayer(Card card, String destinationParticipantId) {
        // destinationParticipantId names the player who received the card, while participantId
        // remains the recipient of the message.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER, card, destinationParticipantId, sequence++)));
    }

    @Override
    public void NotifyPlayerPlayedCard(Card card, String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK, card, currentParticipantId, sequence++)));
    }

    @Override
    public void NotifyCurrentPlayerChanged(String currentParticipantId) {
        // Names the new current player by participant id and takes no sequence value.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_PLAY_INDEX_CHANGED, currentParticipantId)));
    }

    @Override
    public void NotifyGamePlayColorChanged(Card.CardColor cardColor) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_PLAY_COLOR_CHANGED, cardColor)));
    }

    @Override
    public void NotifyPlayerToSelectColor() {
        // Carries only the message ID, with no card or participant.
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_ASK_PLAYER_TO_SELECT_COLOR)));
    }

    @Override
    public void NotifyUNOSaidByPlayer(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_UNO_SAID_BY_PLAYER, currentParticipantId)));
    }

    @Override
    public void NotifyGameEnded(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_ENDED, currentParticipantId)));
    }

    @Override
    public void NotifyPlayerIsReady(String currentParticipantId) {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_NOTIFY_PLAYER_READY, currentParticipantId)));
    }

    @Override
    public void NotifyGameStarted() {
        assets.playGamesActionResolver.SendMessageToParticipant(participantId, NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_STARTED)));
    }
}
