package com.valbeza.JExpress.Uninstaller;

import java.util.Vector;

/**
 * Holds a command's name together with its arguments.
 */
class Command {
    String name;
    Vector args;

    /**
     * Create a new command with a given name and arguments.
     */
    public Command(String name, Vector args) {
        this.name = name;
        // Keeps the caller's Vector itself, so later changes to it show here.
        this.args = args;
    }
}
