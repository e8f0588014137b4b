/*
 * Holds a mix-stream reply's code, message, event id and timestamp.
 */
package cn.calvera.love.data;

public class TXMixStreamResponse {

    public int code;

    public String message;

    public String event_id;

    public long timestamp;
}
