package app.transition;

/** A running screen transition that can be stopped (MainActivity.activeTransition, MultiActionClickListener 6). */
public interface Cancelable {
    void cancel();
}
