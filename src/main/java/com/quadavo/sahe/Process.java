/*
 * Java front end to native code in the library "utilslib", which is loaded once when the class
 * initializes; each public final method calls one private native method.
 */
package com.quadavo.sahe;

public class Process {

    static {
        System.loadLibrary("utilslib");
    }

    private native void close();
    private native boolean process(final String[] argv);
    private native int progress();
    private native boolean set();

    public final void initialize() {
        set();
    }

    public final boolean runProcess(final String[] argv) {
        return process(argv);
    }

    public final void closeSession() {
        close();
    }

    public final int getProgress() {
        return progress();
    }

}
