package com.branelix.interglobal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/** Each test: a fresh stand-in server, a fresh MyProperties and no database file left from before. */
@RunWith(RobolectricTestRunner.class)
public abstract class UjiDasar {
    HttpServer server;
    ActivityController<Main> controller;
    MyProperties model;

    @Before
    public void siapkan() throws Exception {
        server = ApiServer.start(0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
        System.setProperty("api.host", host);
        System.setProperty("vehicle.host", host);
        Field f = MyProperties.class.getDeclaredField("model");
        f.setAccessible(true);
        f.set(null, null);
        new File("/data/data/com.branelix.interglobal/databases/pentol.jpg").delete();
    }

    @After
    public void tutup() {
        server.stop(0);
    }

    Main mulai() {
        controller = Robolectric.buildActivity(Main.class).setup();
        model = MyProperties.getInstance();
        return controller.get();
    }

    /** Starts Main with a user saved with login 1, as after a sign-up, and waits for the lists. */
    Main mulaiMasuk() {
        mulai();
        model.dbHelper.qryExec("insert into pengguna(nohp,nama,password,login) values('81234567','Budi','x',1)");
        model.DATAUP = null;
        controller.recreate();
        tunggu(() -> model.DATAUP != null);
        return controller.get();
    }

    /** Registers at the stand-in directly, as another device of the user would. */
    void daftarDiServer(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.host") + "?mn=api&f=daftar").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&no_hp=%2B6281234567").getBytes());
        c.getInputStream().readAllBytes();
    }

    /** Idles the main looper until cek holds: replies come on other threads. */
    void tunggu(BooleanSupplier cek) {
        long batas = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cek.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < batas);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the list of a kind through Main's menu. */
    android.widget.ListView bukaData(int menu, String kode) {
        shadowOf(controller.get()).clickMenuItem(menu);
        tunggu(() -> layar() instanceof DataFragment && kode.equals(model.STT));
        return lihat(R.id.lstdata);
    }

    Fragment layar() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    <T extends android.view.View> T lihat(int id) {
        return controller.get().findViewById(id);
    }

    /** Waits for a MyProperties.myAlert dialog and returns "title: text". */
    String alert() {
        tunggu(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        d.dismiss();
        return ((TextView) d.findViewById(R.id.txtJudulAlert)).getText() + ": "
                + ((TextView) d.findViewById(R.id.dialog_text)).getText();
    }
}
