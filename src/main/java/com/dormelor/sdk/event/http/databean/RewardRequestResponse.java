package com.dormelor.sdk.event.http.databean;

/**
 * The server's rewarded video: the same material and tracking fields as a splash answer.
 */
public class RewardRequestResponse extends SplashRequestResponse {
}
