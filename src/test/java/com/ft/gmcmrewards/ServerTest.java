/*
 * Each test gets a local HTTP server whose answer is chosen by the last path segment of the
 * request. Helpers run the main looper until asynchronous callbacks have landed and bind every
 * adapter row to a view. startServer runs before each test and publishes the server's base URL in
 * the api.base.url system property. stopServer shuts the server down and clears that property.
 */
package com.ft.gmcmrewards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;

/** Runs a MockWebServer on 127.0.0.1 that answers each ASMX method with the body set for it. */
public abstract class ServerTest {
    protected MockWebServer server;
    /**
     * Keyed by method name. dispatch reads the map on every request, so a test may set or change
     * an answer at any time before the request arrives.
     */
    protected final Map<String, MockResponse> answers = new HashMap<>();

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String method = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                MockResponse answer = answers.get(method);
                // A method with no answer gets 404, which the error-path tests rely on for non-200
                // handling.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base.url", server.url("/Service.asmx/").toString());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
        System.clearProperty("api.base.url");
    }

    protected void answer(String method, String json) {
        // Wraps the JSON in an XML string element, escaping & and <, which is how an ASMX service
        // returns a string.
        answers.put(method, new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<string xmlns=\"http://tempuri.org/\">" + json.replace("&", "&amp;").replace("<", "&lt;") + "</string>"));
    }

    /** Runs the main looper until done holds or ten seconds pass. */
    protected static boolean waitUntil(BooleanSupplier done) {
        return runLooper(done, 10000);
    }

    /** Lets any answer already on its way arrive, for checks that nothing happened. */
    protected static void settle() {
        runLooper(() -> false, 1000);
    }

    /**
     * Idles the main looper before each check of done, so queued callbacks run first. It polls
     * every 20 ms and returns false once the deadline passes. settle's supplier is never true, so
     * settle always waits the full second.
     */
    private static boolean runLooper(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each row of the list as its adapter binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a holder of its own view type, so rows of different types each get the
            // view their type creates.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }
}
