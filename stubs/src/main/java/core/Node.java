package core;

/**
 * Stand-in for the Go node library's (gomobile "core") running node handle: the API address it serves.
 */
public final class Node {
    private final String apiAddress;

    public Node(String apiAddress) {
        this.apiAddress = apiAddress;
    }

    public String getApiAddress() {
        return apiAddress;
    }
}
