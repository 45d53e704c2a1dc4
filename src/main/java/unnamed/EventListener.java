package unnamed;

/**
 * Told when a widget is chosen: event 1 for a tap or the select key, else the widget's key code.
 */
public interface EventListener {

    void onWidgetEvent(Widget source, int event);
}
