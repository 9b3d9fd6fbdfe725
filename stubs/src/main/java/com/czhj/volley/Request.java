package com.czhj.volley;

/** Stand-in for Sigmob's Volley request: the queue hands it its failure. */
public abstract class Request {
    private final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract void deliverError(VolleyError error);
}
