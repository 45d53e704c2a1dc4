package unnamed;

/**
 * One message: its time in milliseconds since 1970 and the sender's name.
 */
public final class MessageData {

    public String id;
    public long time;
    public String sender;
    public String content;
}
