package core;

/**
 * Stand-in for the Go node library's (gomobile "core") callback for a chat message that could not be
 * delivered: the node hands on the message as JSON.
 */
public interface ChatFailMessageHandler {
    void handle(String msgJson);
}
