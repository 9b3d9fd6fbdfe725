package com.czhj.volley;

/** Stand-in for Sigmob's Volley error. */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
