/*
 * Groups several unrelated callbacks in one class, where a task number and an untyped payload
 * decide what each entry point does. The payload is cast to the type each branch expects, so a
 * mismatched payload fails with ClassCastException. a() runs SQLite work on a p0.h_2 store, b()
 * forwards a value to a callback, sendRequest() performs a gzip JSON POST and maps the outcome to
 * a t2, and d() only sets a shared flag.
 */
package app.seedmap.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.gms.internal.ads.t2;
import com.google.android.gms.internal.ads.wa;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.jvm.internal.Ref;

/// Small callbacks and tasks, selected by a task number.
public final class LambdaTask implements t0.m_2, q0.b_2, u1.d_2 {
    /**
     * Selects the branch in a() and b(); sendRequest() and d() ignore it.
     */
    public final int task;
    /**
     * Read as a p0.h_2, o0.j_2 or o0.k_2 in a(), an s.d_2 or s.f_2 in b(), a g0.b_2 in
     * sendRequest() and a Ref.BooleanRef in d().
     */
    public final Object payload;

    public LambdaTask(int i, Object v) {
        this.task = i;
        this.payload = v;
    }

    /**
     * Only 4, 5 and 6 are handled explicitly; any other number takes the default branch and
     * expects an o0.k_2 payload.
     */
    @Override
    public Object a() {
        int i = this.task;
        Object v = this.payload;
        switch (i) {
            case 4: {
                p0.h_2 store = (p0.h_2) ((p0.c_2) v);
                int metricsConstant = l0.a_2.e;
                Cd state = new Cd(21);
                state.k = null;
                ArrayList list = new ArrayList();
                state.l = list;
                state.m = null;
                state.n = "";
                HashMap temp = new HashMap();
                SQLiteDatabase db = store.a();
                db.beginTransaction();
                try {
                    Cursor cursor = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]);
                    // p0.h_2.i consumes the cursor through the n0.a_2 callback, which gets the
                    // store, an empty map and the reset Cd state; the transaction commits only if
                    // that call returns normally.
                    l0.a_2 obj = (l0.a_2) p0.h_2.i(cursor, new n0.a_2(store, temp, state, 3));
                    db.setTransactionSuccessful();
                    return obj;
                } finally {
                    db.endTransaction();
                }
            }
            case 5: {
                p0.h_2 store = (p0.h_2) ((p0.d_2) v);
                // Task 5 passes the difference store.k.c() minus store.m.d into p0.e_2; for
                // example, 10000 and 3000 give 7000.
                long stale = store.k.c() - store.m.d;
                Integer obj = (Integer) store.d(new p0.e_2(store, stale));
                return obj;
            }
            case 6: {
                // The delete and the update share one transaction, so if either statement throws,
                // both are rolled back.
                SQLiteDatabase db = ((p0.h_2) ((o0.j_2) v).i).a();
                db.beginTransaction();
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + ((p0.h_2) ((o0.j_2) v).i).k.c()).execute();
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                o0.k_2 task = (o0.k_2) v;
                p0.h_2 store = (p0.h_2) task.b;
                final SQLiteDatabase db = store.a();
                db.beginTransaction();
                ArrayList list;
                try {
                    // The join keeps only contexts referenced by at least one event, and distinct
                    // drops repeats when a context has several events.
                    Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        list = new ArrayList();
                        while (cursor.moveToNext()) {
                            l1.e_2 event = i0.i_2.a();
                            event.l(cursor.getString(1));
                            event.m = s0.a_2.b(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // A null extras column stays null instead of being decoded.
                            event.l = extras == null ? null : Base64.decode(extras, 0);
                            list.add(event.d());
                        }
                    } finally {
                        cursor.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Contexts are handed to task.c.a only after endTransaction, so the transaction is
                // not held open during those calls; a failed query hands on none.
                int size = list.size();
                for (int n = 0; n < size; n++) {
                    i0.i_2 ctx = (i0.i_2) list.get(n);
                    task.c.a(ctx, 1, false);
                }

                return null;
            }
        }
    }

    /**
     * Task 8 delegates to the credential provider lambda with the s.d_2 payload; every other
     * number passes obj unchanged to the s.f_2 payload's f.
     */
    @Override
    public void b(Object obj) {
        int i = this.task;
        Object v = this.payload;
        switch (i) {
            case 8:
                CredentialProviderPlayServicesImpl.$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg((s.d_2) v, obj);
                return;
            case 9: {
                s.f_2 callback = (s.f_2) v;
                int hiddenActivityField = HiddenActivity.l;
                callback.f(obj);
                return;
            }
            case 10: {
                s.f_2 callback = (s.f_2) v;
                int hiddenActivityField = HiddenActivity.l;
                callback.f(obj);
                return;
            }
            case 11: {
                s.f_2 callback = (s.f_2) v;
                int hiddenActivityField = HiddenActivity.l;
                callback.f(obj);
                return;
            }
            default: {
                s.f_2 callback = (s.f_2) v;
                int hiddenActivityField = HiddenActivity.l;
                callback.f(obj);
                return;
            }
        }
    }

    /**
     * Write failures while connecting or encoding come back as synthetic 500 or 400 results, while
     * failures after the body is sent propagate as IOException.
     */
    public t2 sendRequest(l1.e_2 request) throws IOException {
        g0.b_2 backend = (g0.b_2) payload;
        URL url = (URL) request.k;
        // Level 4 is Log.INFO, so the message is built only when INFO logging is on for this tag.
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            Log.i("TRuntime.".concat("CctTransportBackend"), String.format("Making request to: %s", url));
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed automatically; the 301, 302 and 307 branch below returns them
        // to the caller instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.m;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // The request body is written as gzip-compressed JSON.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream stream = new GZIPOutputStream(outputStream)) {
            a0.f_2 encoder = backend.a;
            h0.i_2 body = (h0.i_2) request.l;
            // This writer is not a managed resource, so its buffered text must be flushed inside
            // this block before the gzip stream closes and writes its trailer.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            z1.c_2 config = (z1.c_2) encoder.j;
            z1.d_2 context = new z1.d_2(writer, config.a, config.b, config.c, config.d);
            context.e(body);
            context.g();
            context.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            e2.b_2.g("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new t2(500, null, 0L);
        } catch (x1.b_2 | IOException e) {
            e2.b_2.g("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new t2(400, null, 0L);
        }

        // The response is read only after the body stream has closed, so the compressed body is
        // complete.
        int responseCode = connection.getResponseCode();
        Integer statusCode = responseCode;
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            Log.i("TRuntime.".concat("CctTransportBackend"), String.format("Status Code: %d", statusCode));
        }

        e2.b_2.e(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
        e2.b_2.e(connection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
        // Any code that is neither a redirect nor 200 returns without reading a body, for example
        // 503 gives t2(503, null, 0).
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new t2(responseCode, null, 0L);
            }
            // The body is gunzipped only when Content-Encoding is exactly gzip, and field a of the
            // parsed result becomes the t2's long value.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {
                long parsedValue = h0.n_2.a(new BufferedReader(new InputStreamReader(stream))).a;
                return new t2(responseCode, null, parsedValue);
            }
        }
        // The Location header becomes the t2's URL, with the long value 0.
        String location = connection.getHeaderField("Location");
        return new t2(responseCode, new URL(location), 0L);
    }

    /**
     * Ignores the result and sets the shared flag, which every holder of the same Ref.BooleanRef
     * sees.
     */
    @Override
    public void d(wa result) {
        ((Ref.BooleanRef) payload).element = true;
    }
}
