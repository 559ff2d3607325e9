package heartbeat;

/**
 * Stand-in for com.google.firebase.heartbeatinfo.HeartBeatController, under the name that
 * app/auth/internal uses. No heartbeats are sent: the type is only handed on.
 */
public interface HeartbeatController {
}
