package core;

/**
 * Stand-in for the Go node library's (gomobile "core") chat listener: the node hands on each message
 * pushed to the listening user as JSON ({"type": .., "data": ..}).
 */
public interface ChatListenHandler {
    void handle(String pushJson);
}
