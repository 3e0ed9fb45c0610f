package l2.commons.threading;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game server's task base: logs what the task throws.
 */
public abstract class RunnableImpl implements Runnable {
    public abstract void runImpl() throws Exception;

    @Override
    public void run() {
        try {
            runImpl();
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Task failed", e);
        }
    }
}
