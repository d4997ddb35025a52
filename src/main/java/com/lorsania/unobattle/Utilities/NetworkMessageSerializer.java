/*
 * Turns NetworkMessage objects into byte arrays with Java serialization and back again, and
 * defines the integer ids placed in messageId. The byte form matches the byte[] parameter of
 * PlayGamesActionResolver.SendMessageToParticipant. Neither direction throws: failures are logged
 * through Gdx.app.log and give an empty array or null.
 */
package com.lorsania.unobattle.Utilities;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class NetworkMessageSerializer
{
        /**
         * Consecutive ids 0 through 8, one for each game event kind.
         */
        public static final int ID_CARD_MOVED_FROM_MAIN_DECK_TO_GAME_PLAY_DECK = 0,
            ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER = 1,
            ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK = 2,
            ID_GAME_PLAY_INDEX_CHANGED = 3,
            ID_GAME_PLAY_COLOR_CHANGED = 4,
            ID_ASK_PLAYER_TO_SELECT_COLOR = 5,
            ID_UNO_SAID_BY_PLAYER = 6,
            ID_GAME_ENDED = 7,
            ID_GAME_STARTED = 8;

    /**
     * Player-request ids are multiples of 256, from 256 to 1536, so they never collide with the 0
     * to 8 range above; for example, 768 is 3 × 256.
     */
    public static final int ID_PLAYER_TRYING_TO_PLAY_CARD = 256,
            ID_PLAYER_TRYING_TO_GET_CARD = 512,
            ID_PLAYER_TRYING_TO_SELECT_COLOR = 768,
            ID_PLAYER_SAYING_UNO = 1024,
            ID_PLAYER_TRYING_TO_CLAIM_UNO = 1280,
            ID_NOTIFY_PLAYER_READY = 1536;

    private static final String TAG = "NetworkMessageSerializer";

    public static byte[] GetByteFromNetworkMessage(NetworkMessage networkMessage)
    {
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        ObjectOutput out = null;
        // Starts empty so that an IOException gives a zero-length array rather than null.
        byte[] array = new byte[0];
        try
        {
            out = new ObjectOutputStream(byteOutStream);
            out.writeObject(networkMessage);
            // ObjectOutputStream buffers data internally; without the flush, toByteArray could
            // miss the last bytes of the object.
            out.flush();
            array = byteOutStream.toByteArray();
        }
        catch (IOException e)
        {
            Gdx.app.log(TAG, "IOException GetByteFromNetworkMessage: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            try
            {
                byteOutStream.close();
            } catch (IOException ex) {
                Gdx.app.log(TAG, "IOException GetByteFromNetworkMessage::close: " + ex.getMessage());
            }
        }
        return array;
    }

    /**
     * Returns null on any failure, such as a truncated array, an unexpected class or a failed
     * cast, so callers must check for null.
     */
    public static NetworkMessage GetNetworkMessageFromByteArray(byte[] string)
    {
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(string);
        ObjectInput in = null;
        NetworkMessage obj = null;
        try
        {
            in = new ObjectInputStream(byteInStream)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    // Only NetworkMessage and String may be deserialized; any other class name in
                    // the stream stops reading with InvalidClassException before that class is
                    // loaded.
                    if (!NetworkMessage.class.getName().equals(name) && !String.class.getName().equals(name))
                        throw new InvalidClassException(name, "Unexpected class in network message");
                    return super.resolveClass(desc);
                }
            };
            obj = NetworkMessage.class.cast(in.readObject());
        }
        catch (Exception e)
        {
            // Catches every Exception, so the log text says IOException even for class or cast
            // errors.
            Gdx.app.log(TAG, "IOException GetNetworkMessageFromByteArray: " + e.getMessage());
        }
        finally
        {
            try
            {
                // in stays null if the ObjectInputStream constructor failed on a bad stream
                // header.
                if(in != null)
                    in.close();
            }
            catch (IOException ex)
            {
                Gdx.app.log(TAG, "IOException GetNetworkMessageFromByteArray::close: " + ex.getMessage());
            }
        }
        return obj;
    }
}
