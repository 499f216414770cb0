/*
 * Robolectric tests of GameCustomCommand, the receiver of commands sent by the game. Each test
 * builds an exec Bundle in the same layout the game side sends, calls onCallCustomCommand
 * directly, and then reads the handle's pushed results, success flag and failure message. An Api
 * object registered under the "demo" namespace offers a synchronous annotated method, an
 * asynchronous annotated one that answers through a CompletionHandler, and one without the
 * annotation. The first test checks both reply shapes and the built-in hasNativeMethod command;
 * the second checks each refusal message.
 */
package com.norvarel.qu.open.cocos;

import android.os.Bundle;

import com.cocos.game.CocosGameHandle.GameCustomCommandHandle;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameCustomCommandTest {
    /**
     * Built with a null argument; these tests only reach addJavascriptObject and
     * onCallCustomCommand.
     */
    private final GameCustomCommand command = new GameCustomCommand(null);

    public static class Api {
        @JavascriptApi
        public Object echo(Object arg) {
            return "echo " + arg;
        }

        @JavascriptApi
        public void later(Object arg, CompletionHandler handler) {
            handler.complete("done " + arg);
        }

        public Object plain(Object arg) {
            return arg;
        }
    }

    /** Sync and async commands reach the annotated methods under their namespace and push their results; hasNativeMethod answers by annotation and calling style. */
    @Test
    public void commandsReachRegisteredMethods() {
        command.addJavascriptObject(new Api(), "demo");
        // Gives argc 2: the name "demo.echo" and a JSON object whose data value, "hi", becomes the
        // argument.
        GameCustomCommandHandle sync = send("string", "demo.echo", "string", "{\"data\":\"hi\"}");
        // The synchronous reply is one pushed envelope holding the value under both payload and
        // data.
        assertEquals("[{\"errcode\":1,\"errmsg\":\"\",\"payload\":\"echo hi\",\"code\":0,\"msg\":\"\",\"data\":\"echo hi\"}]", sync.getResults().toString());
        assertTrue(sync.isSucceeded());
        GameCustomCommandHandle async = send("string", "demo.later", "string", "{\"data\":7}");
        // The asynchronous reply is only the completed value, written as a JSON string without the
        // envelope.
        assertEquals("[\"done 7\"]", async.getResults().toString());
        assertTrue(async.isSucceeded());
        assertNull(async.getFailure());
        // Traced: echo with "" gives true, echo with "asyn" false, later with "asyn" true, the
        // unannotated plain false, and an unknown namespace false.
        assertEquals("true,false,true,false,false", has("demo.echo", "") + "," + has("demo.echo", "asyn") + ","
                + has("demo.later", "asyn") + "," + has("demo.plain", "") + "," + has("other.echo", ""));
    }

    /** Wrong argument count or type, a non-JSON argument, an unknown namespace and an unannotated method fail with their messages. */
    @Test
    public void badCommandsFail() {
        command.addJavascriptObject(new Api(), "demo");
        // Zero pairs and three pairs are both refused, so exactly two arguments are required.
        assertEquals("cocos command called, but wrong number of arguments!", send().getFailure());
        assertEquals("cocos command called, but wrong number of arguments!", send("string", "a", "string", "b", "string", "c").getFailure());
        // Every argument type must be "string".
        assertEquals("cocos command called, but wrong type of arguments!", send("string", "demo.echo", "int", "1").getFailure());
        assertEquals("The argument of \"echo\" must be a JSON object string!", send("string", "demo.echo", "string", "x").getFailure());
        // Only the start of this message is checked.
        assertTrue(send("string", "nope.echo", "string", "{}").getFailure().startsWith("cocos custom command called, but can't find"));
        // The expected text is kept verbatim, including its double space and trailing space.
        assertEquals("Method plain is not invoked, since  it is not declared with JavascriptInterface annotation! ",
                send("string", "demo.plain", "string", "{}").getFailure());
    }

    /**
     * Asks hasNativeMethod about a name and type and keeps the word after the last "data": in the
     * first result, since the leading .* is greedy; a result ending in "data":true gives "true".
     */
    private String has(String name, String type) {
        return send("string", "hasNativeMethod", "string", "{\"data\":{\"name\":\"" + name + "\",\"type\":\"" + type + "\"}}")
                .getResults().get(0).replaceAll(".*\"data\":(\\w+).*", "$1");
    }

    /**
     * Arguments come in type and value pairs, so argc is half the count;
     * send("string","demo.echo","int","1") sets type0 "string", 0 "demo.echo", type1 "int" and 1
     * "1".
     */
    private GameCustomCommandHandle send(String... typesAndValues) {
        Bundle exec = new Bundle();
        exec.putInt("argc", typesAndValues.length / 2);
        for (int i = 0; i < typesAndValues.length / 2; i++) {
            exec.putString("type" + i, typesAndValues[2 * i]);
            exec.putString(String.valueOf(i), typesAndValues[2 * i + 1]);
        }
        GameCustomCommandHandle handle = new GameCustomCommandHandle();
        // Callers read the handle right after this returns, which relies on the reply being pushed
        // before onCallCustomCommand returns; later completes its handler at once.
        command.onCallCustomCommand(handle, exec);
        return handle;
    }
}
