/*
 * Tests how Main starts and the model's network helpers. A fresh database leads to sign-up with
 * the toolbar hidden, and a saved user leads to home with the seven lists filled from the server.
 * It also checks the home web view and how getDataJSon and pecahDataJson handle success, failure
 * and null input. The last test runs its own HttpServer to show that a reply with status true
 * counts as success.
 */
package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

public class MainTest extends UjiDasar {
    @Test
    public void freshDatabaseShowsSignUpWithToolbarHidden() {
        Main main = mulai();
        assertTrue(layar() instanceof ProfilFragment);
        assertEquals(View.GONE, main.toolbar.getVisibility());
        assertTrue(!model.isDaftar && !model.isLogin);
    }

    @Test
    public void savedUserStartsAtHomeWithTheListsLoaded() throws Exception {
        // The test number holds a non-ASCII letter, so the mapped row also shows the text came
        // back unchanged.
        daftarDiServer("tgl=2026-12-22&jenis=NU&waktu=1&nomorken=H5678XY&nouji=SMG6789É&jbb=3500");
        Main main = mulaiMasuk();
        assertTrue(layar() instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
        String kode = model.DATANU.get(0).get("UNIX");
        assertEquals(List.of(Map.of("PLAT", "H5678XY", "NOUJI", "SMG6789É", "TGL", "2026-12-22", "WAKTU", "1", "ACC", "1",
                "UNIX", kode)), model.DATANU);
        for (List<?> l : List.of(model.DATAUP, model.DATAUB, model.DATAMM, model.DATARNU, model.DATARMK, model.DATARB))
            assertTrue(l.isEmpty());

        // with the server gone a reload brings no rows, not the earlier reply
        server.stop(0);
        // DATANU is nulled so the wait below can tell when onPostExecute has run.
        model.DATANU = null;
        main.tokkanSemuaReload(false);
        tunggu(() -> model.DATANU != null);
        assertTrue(model.DATANU.isEmpty());
    }

    @Test
    public void homeLoadsThePortalAndHidesTheProgressWhenItFinishes() {
        mulaiMasuk();
        WebView web = lihat(R.id.webview);
        assertEquals("https://portal.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, lihat(R.id.progresbar).getVisibility());
        // No page really loads, so onPageFinished is called directly to trigger hiding the
        // progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/");
        assertEquals(View.GONE, lihat(R.id.progresbar).getVisibility());
    }

    @Test
    public void getDataJSonTakesStatusTrueOr200AndPecahDataJsonMapsKeys() throws Exception {
        model = MyProperties.getInstance();
        // Port 0 lets the system choose a free port, read back later through getAddress().
        HttpServer lain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lain.createContext("/", ex -> {
            byte[] b = "{\"status\":true,\"list\":[{\"a\":\"1\",\"b\":\"2\"}]}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        lain.start();
        try {
            // A reply with status true comes back as "true". The parsed object stays in
            // hasilJsonObj for pecahDataJson below.
            assertEquals("true", model.getDataJSon("http://127.0.0.1:" + lain.getAddress().getPort() + "/", List.of("f#x"), null, "GET"));
        } finally {
            lain.stop(0);
        }
        // "A-a" maps JSON field a to key A, and "B-b" maps b to B, for each object in the named
        // array.
        assertEquals(List.of(Map.of("A", "1", "B", "2")), model.pecahDataJson(model.hasilJsonObj, "list", List.of("A-a", "B-b")));

        assertEquals("true", model.getDataJSon(model.HOST, List.of("f#biaya_tambahan"), null, "POST"));
        // An unknown f gives "false" and leaves hasilJsonObj null, which is why Main copies the
        // object right after its own request.
        assertEquals("false", model.getDataJSon(model.HOST, List.of("f#tidak_ada"), null, "GET"));
        assertNull(model.hasilJsonObj);
        assertTrue(model.pecahDataJson(null, "list", List.of("A-a")).isEmpty());
    }
}
