/*
 * Replaces Picasso's shared instance with one whose extra handler claims every http or https
 * request, logs its URL and fails it. Tests call install before building any row.
 */
package com.bellevio.randomchat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: Picasso's handler for http and https URLs, so that no test reaches the chat server.
 * It keeps every URL asked for and fails the load, as an unreachable server would.
 */
public class ChatServerRequests extends RequestHandler {

    /**
     * A thread-safe list, since loads run on Picasso's worker threads while tests read on the main
     * thread.
     */
    public static final List<String> urls = new CopyOnWriteArrayList<>();

    /** A new Picasso for each test, so that no request of an earlier test is still pending. */
    public static void install() throws Exception {
        urls.clear();
        // setSingletonInstance refuses when a singleton already exists, so the private field is
        // cleared by reflection first.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .addRequestHandler(new ChatServerRequests()).build());
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // The http prefix also covers https.
        return data.uri.getScheme().startsWith("http");
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        urls.add(request.uri.toString());
        // Every load fails, so each request ends in Picasso's error path.
        throw new IOException("the chat server is not reached in tests");
    }
}
