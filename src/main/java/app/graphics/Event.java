package app.graphics;

/**
 * What a text-input screen hands back to its EventHandler when it closes: type 4 means the user
 * entered text, which is then in text.
 */
public class Event {
    public int type;
    public String text;

    public Event(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
