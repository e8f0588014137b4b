/*
 * Stand-in for the app's backend server: its way to the socket stand-in, which pushes server
 * notifies to the app (standin.socket.SocketStandIn).
 */
package standin.backend;

import com.google.gson.JsonObject;

public interface Pusher {

    /**
     * Pushes a notify of the type (ExchangeDataType 7-41) with the payload's fields by name.
     *
     * @return false when the account has no registered connection
     */
    boolean push(long accountId, int type, JsonObject fields);

    /** Whether the account has a registered connection. */
    boolean connected(long accountId);

    /** Drops the account's connection. @return false when it had none */
    boolean close(long accountId);
}
