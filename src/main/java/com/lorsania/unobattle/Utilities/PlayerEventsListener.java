/*
 * Callbacks through which a Player reports moves: drawing, passing, playing a card, choosing a
 * color, saying Uno or claiming Uno against another player. Each returns a boolean.
 */
package com.lorsania.unobattle.Utilities;

import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Player;

public interface PlayerEventsListener
{
    boolean RequestForCardFromMainDeck(Player player);

    boolean Pass(Player player);

    boolean PlayCard(Player player, Card card);

    boolean SelectColor(Player player, Card.CardColor selectedColor);

    boolean SayUno(Player player);

    boolean ClaimUno(Player playerUno, Player playerNoUno);
}
