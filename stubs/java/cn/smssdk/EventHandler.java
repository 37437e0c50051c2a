// Stand-in for SMSSDK: receives the results of the verification service.
package cn.smssdk;

public class EventHandler {
    /** event 2 = code sent, 3 = code checked; result -1 = done, 0 = error (data is a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
