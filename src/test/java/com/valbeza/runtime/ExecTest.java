package com.valbeza.runtime;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class ExecTest {

    @Test
    public void execCommandReturnsTheExitCode() throws Exception {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertEquals(3, Exec.execCommand(new String[] {"sh", "-c", "echo out; echo err >&2; exit 3"}));
        } finally {
            System.setIn(stdin);
        }
    }
}
