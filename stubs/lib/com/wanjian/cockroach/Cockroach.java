// Stand-in for Cockroach (not served here): uncaught exceptions go to the handler instead of
// ending the process.
package com.wanjian.cockroach;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    public static void install(ExceptionHandler handler) {
        // The throwing thread still ends here, while Cockroach keeps the main looper running.
        Thread.setDefaultUncaughtExceptionHandler(handler::handlerException);
    }
}
