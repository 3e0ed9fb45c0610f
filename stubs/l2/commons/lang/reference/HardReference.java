package l2.commons.lang.reference;

/**
 * Stand-in for the game server's object reference: null once the object is gone.
 */
public interface HardReference<T> {
    T get();
}
