/*
 * Serializable game message that carries an integer id plus an optional card color, card number,
 * sequence and participant ids. Each overloaded constructor fills only the fields its kind of
 * message needs.
 */
package com.lorsania.unobattle.Utilities;

import com.lorsania.unobattle.GameElements.Card;

import java.io.Serializable;

public class NetworkMessage implements Serializable
{
    /**
     * Card color and number are stored as enum ordinals, so both ends must share the same enum
     * order. Fields a constructor leaves unset stay 0 or null, and 0 is also a valid ordinal.
     */
    public int messageId, cardColor, cardNumber, sequence;
    public String participantId, otherParticipantId;

    public NetworkMessage(int _messageId) {
        messageId = _messageId;
    }

    public NetworkMessage(int _messageId, Card card, int _sequence) {
        messageId = _messageId;
        // Reads card.color and card.number, so a null card throws a NullPointerException.
        cardColor = card.color.ordinal();
        cardNumber = card.number.ordinal();
        sequence = _sequence;
    }

    public NetworkMessage(int _messageId, Card card, String _participantId, int _sequence) {
        this(_messageId, card, _sequence);
        participantId = _participantId;
    }

    /**
     * Works like the sequenced constructor but leaves sequence at 0.
     */
    public NetworkMessage(int _messageId, Card card) {
        messageId = _messageId;
        cardColor = card.color.ordinal();
        cardNumber = card.number.ordinal();
    }

    public NetworkMessage(int _messageId, Card card, String _participantId) {
        this(_messageId, card);
        participantId = _participantId;
    }

    public NetworkMessage(int _messageId, String _participantId) {
        messageId = _messageId;
        participantId = _participantId;
    }

    public NetworkMessage(int _messageId, Card.CardColor color) {
        messageId = _messageId;
        cardColor = color.ordinal();
    }

    public NetworkMessage(int _messageId, String _participantId, Card.CardColor color) {
        messageId = _messageId;
        participantId = _participantId;
        cardColor = color.ordinal();
    }

    public NetworkMessage(int _messageId, String _participantId, String _otherParticipantId) {
        messageId = _messageId;
        participantId = _participantId;
        otherParticipantId = _otherParticipantId;
    }
}
