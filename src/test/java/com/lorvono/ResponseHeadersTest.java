/*
 * Wraps OkHttp Headers in ResponseHeaders and checks the lookups. Names match regardless of case,
 * and a repeated name gives its last value alone or all its values in order. Positions follow
 * insertion order.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import okhttp3.Headers;

public class ResponseHeadersTest {

    @Test
    public void readsNamesAndValuesWithoutRegardToCase() {
        ResponseHeaders headers = new ResponseHeaders(Headers.of("Set-Cookie", "a=1", "set-cookie", "b=2", "Age", "7"));
        assertEquals(3, headers.size());
        assertEquals("b=2", headers.getValue("SET-COOKIE"));
        assertEquals(Arrays.asList("a=1", "b=2"), headers.getValues("Set-Cookie"));
        assertEquals(2, headers.getNames().size());
        assertEquals("Age", headers.getNameAt(2));
        assertEquals("7", headers.getValueAt(2));
    }
}
