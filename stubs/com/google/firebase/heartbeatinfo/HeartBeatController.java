package com.google.firebase.heartbeatinfo;

/**
 * Stand-in for Firebase's HeartBeatController.
 * No heartbeats are sent: the type is only handed on.
 */
public interface HeartBeatController {
}
